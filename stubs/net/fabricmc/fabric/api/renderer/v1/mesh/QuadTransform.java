// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.renderer.v1.mesh;

@FunctionalInterface
public interface QuadTransform {
    /** Edits the quad; false drops it. */
    boolean transform(MutableQuadView quad);
}
