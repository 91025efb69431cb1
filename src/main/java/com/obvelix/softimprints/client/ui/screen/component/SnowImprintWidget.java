/*
 * Final snow canvas that adds no behaviour and forwards every constructor to
 * AbstractSnowImprintWidget. The three-int form makes a square whose resolution equals its side;
 * the four-int form uses objectSize for both width and height.
 */
package com.obvelix.softimprints.client.ui.screen.component;

import java.util.function.IntFunction;

import net.minecraft.resources.Identifier;

public final class SnowImprintWidget extends AbstractSnowImprintWidget {

    public SnowImprintWidget(int x, int y, int size) {
        this(x, y, size, size);
    }

    public SnowImprintWidget(int x, int y, int objectSize, int resolutionSize) {
        super(x, y, objectSize, objectSize, resolutionSize);
    }

    public SnowImprintWidget(int x, int y, int width, int height, int resolutionSize) {
        super(x, y, width, height, resolutionSize);
    }

    public SnowImprintWidget(int x, int y, int width, int height, int resolutionSize, IntFunction<Identifier> layerTextureResolver) {
        super(x, y, width, height, resolutionSize, layerTextureResolver);
    }
}
