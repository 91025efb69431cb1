/*
 * Describes one stamp layer and rejects invalid settings with IllegalArgumentException when
 * constructed. The value must be positive because 0 marks a clear cell in composed snapshots.
 * expandCells widens the base box in grid cells, while edgeNoise and edgeErosion are fractions
 * from 0 to 1.
 */
package com.obvelix.softimprints.client.interaction;

public record LayerSpec(short value, int expandCells, int gridSize, double edgeNoise, double edgeErosion) {
    public LayerSpec(short value, int expandCells, int gridSize, double edgeNoise, double edgeErosion) {
        if (value <= 0) {
            throw new IllegalArgumentException("layer value must be > 0");
        }
        if (expandCells < 0) {
            throw new IllegalArgumentException("expandCells must be >= 0");
        }
        // gridSize is the number of cells per block side.
        if (gridSize < 1 || gridSize > 64) {
            throw new IllegalArgumentException("gridSize must be in [1,64]");
        }
        if (edgeNoise < 0.0D || edgeNoise > 1.0D) {
            throw new IllegalArgumentException("edgeNoise must be in [0,1]");
        }
        if (edgeErosion < 0.0D || edgeErosion > 1.0D) {
            throw new IllegalArgumentException("edgeErosion must be in [0,1]");
        }
        this.value = value;
        this.expandCells = expandCells;
        this.gridSize = gridSize;
        this.edgeNoise = edgeNoise;
        this.edgeErosion = edgeErosion;
    }
}
