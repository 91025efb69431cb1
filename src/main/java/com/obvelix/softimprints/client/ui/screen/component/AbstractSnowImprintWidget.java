/*
 * Widget that stores a square grid of snow layer heights clamped to 0..4 and draws it scaled to
 * its pixel bounds. The grid is a row-major short array of resolutionSize squared cells. Each
 * mutator clamps incoming values, skips the work when nothing changes, and otherwise calls the
 * onMaskChanged hook that subclasses override. The resolution changes either by nearest-neighbour
 * resampling or by loading a mask of another size. Rendering draws a base texture over the whole
 * grid, then for each layer from 1 to 4 the cells holding exactly that value, each on a new
 * stratum so higher layers sit on top. sampleFromWidget maps mouse positions back to cells.
 */
package com.obvelix.softimprints.client.ui.screen.component;

import com.obvelix.softimprints.client.map.IImprintMap;
import com.obvelix.softimprints.client.util.SnowLayerTextureResolver;
import com.obvelix.softimprints.client.util.UIUtils;

import java.util.Arrays;
import java.util.function.IntFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public abstract class AbstractSnowImprintWidget extends AbstractWidget {

  private static final int MIN_LAYER = 0;
  private static final int MAX_LAYER = 4;
  private static final float LAYER_Z_STEP = 0.01f;
  private static final int LAYER_TEXTURE_SIZE = 16;
  private static final short BASE_LAYER = 0;
  /**
   * The base texture ignores the injected resolver and comes from the value-0 texture, so only
   * overlay layers 1 to 4 follow a custom resolver.
   */
  private static final Identifier VANILLA_GUI_TEXTURE =
      toGuiTexture(SnowLayerTextureResolver.textureForValue(BASE_LAYER));
  private static final IntFunction<Identifier> DEFAULT_LAYER_TEXTURE_RESOLVER =
      layer -> SnowLayerTextureResolver.textureForValue((short) layer);

  /**
   * Maps a layer value to its texture identifier; the result is turned into a GUI texture path at
   * render time.
   */
  private final IntFunction<Identifier> layerTextureResolver;

  private int resolutionSize;
  /**
   * Row-major, index y * resolutionSize + x; the write methods here clamp every value into 0..4.
   */
  private short[] mask;

  public AbstractSnowImprintWidget(int x, int y, int width, int height, int resolutionSize) {
    this(x, y, width, height, resolutionSize, DEFAULT_LAYER_TEXTURE_RESOLVER);
  }

  public AbstractSnowImprintWidget(
      int x,
      int y,
      int width,
      int height,
      int resolutionSize,
      IntFunction<Identifier> layerTextureResolver
  ) {
    super(x, y, width, height, Component.empty());
    this.width = width;
    this.height = height;
    // A null resolver falls back to the plain value-to-texture mapping.
    this.layerTextureResolver = layerTextureResolver != null ? layerTextureResolver : DEFAULT_LAYER_TEXTURE_RESOLVER;
    this.resolutionSize = resolutionSize;
    this.mask = new short[this.resolutionSize * this.resolutionSize];
  }

  public AbstractSnowImprintWidget(int x, int y, int width, int height) {
    // Defaults to one cell per pixel of the shorter side, at least 1; for example, 100x60 gives a
    // 60x60 grid.
    this(x, y, width, height, Math.max(1, Math.min(width, height)));
  }

  public int getResolutionSize() {
    return resolutionSize;
  }

  public void setObjectSize(int width, int height) {
    // Changes only the on-screen size, clamped to at least 1 px; the grid resolution and contents
    // are untouched, and the cells just scale.
    setWidth(Math.max(1, width));
    setHeight(Math.max(1, height));
  }

  public void setObjectSize(int size) {
    setObjectSize(size, size);
  }

  public void setResolutionSize(int resolutionSize) {
    int nextResolution = sanitizeResolution(resolutionSize);
    if (nextResolution == this.resolutionSize) {
      return;
    }

    // Resampling happens before resolutionSize is updated because remapMask needs the old size to
    // read the old array.
    this.mask = remapMask(this.mask, this.resolutionSize, nextResolution);
    this.resolutionSize = nextResolution;
    onMaskChanged();
  }

  public short getValue(int x, int y) {
    return this.mask[indexOf(x, y)];
  }

  public void setValue(int x, int y, short value) {
    int index = indexOf(x, y);
    // Out-of-range values are clamped, so 7 becomes 4 and -2 becomes 0, and no change event fires
    // if the cell already holds the result.
    short clamped = clampLayer(value);
    if (this.mask[index] == clamped) {
      return;
    }

    this.mask[index] = clamped;
    onMaskChanged();
  }

  public void addValue(int x, int y, int delta) {
    int index = indexOf(x, y);
    // Adds, then clamps, so 3 + 5 stores 4; pushing a cell already at 4 further up changes nothing
    // and fires no event.
    short next = (short) (this.mask[index] + delta);
    short clamped = clampLayer(next);
    if (this.mask[index] == clamped) {
      return;
    }

    this.mask[index] = clamped;
    onMaskChanged();
  }

  public void fill(short value) {
    short clamped = clampLayer(value);
    // A fill that changes nothing is skipped so onMaskChanged does not fire; an empty mask also
    // counts as all equal.
    if (allEquals(clamped)) {
      return;
    }

    Arrays.fill(this.mask, clamped);
    onMaskChanged();
  }

  public void clearMask() {
    fill(BASE_LAYER);
  }

  public void setMask(short[] sourceMask) {
    int expectedLength = this.resolutionSize * this.resolutionSize;
    // A wrong length is rejected before anything is written, so a failed call leaves the mask
    // unchanged.
    if (sourceMask.length != expectedLength) {
      throw new IllegalArgumentException("mask length must be " + expectedLength + ", got " + sourceMask.length);
    }

    boolean changed = false;
    for (int i = 0; i < sourceMask.length; i++) {
      short clamped = clampLayer(sourceMask[i]);
      if (this.mask[i] != clamped) {
        this.mask[i] = clamped;
        changed = true;
      }
    }

    if (changed) {
      onMaskChanged();
    }
  }

  public void setMask(short[] sourceMask, int mapSize) {
    int nextResolution = sanitizeResolution(mapSize);
    int expectedLength = nextResolution * nextResolution;
    if (sourceMask.length != expectedLength) {
      throw new IllegalArgumentException("mask length must be " + expectedLength + ", got " + sourceMask.length);
    }

    // A new resolution always fires the event, because a fresh zeroed array replaces the old one;
    // the loop below then copies the clamped values in.
    boolean changed = nextResolution != this.resolutionSize;
    if (changed) {
      this.resolutionSize = nextResolution;
      this.mask = new short[expectedLength];
    }

    for (int i = 0; i < sourceMask.length; i++) {
      short clamped = clampLayer(sourceMask[i]);
      if (this.mask[i] != clamped) {
        this.mask[i] = clamped;
        changed = true;
      }
    }

    if (changed) {
      onMaskChanged();
    }
  }

  public void setMask(IImprintMap map) {
    setMask(map.data(), map.size());
  }

  /**
   * Returns the live array, not a copy. Writes through it skip clamping and onMaskChanged, so call
   * markDirty afterwards. A later resolution change replaces the array, and an old reference then
   * no longer reaches the widget.
   */
  public short[] mutableMask() {
    return this.mask;
  }

  public short[] copyMask() {
    // An independent copy that later edits to the widget do not affect.
    return Arrays.copyOf(this.mask, this.mask.length);
  }

  public void markDirty() {
    onMaskChanged();
  }

  public Cell sampleFromWidget(double mouseX, double mouseY) {
    if (getWidth() <= 0 || getHeight() <= 0) {
      return null;
    }

    if (!isMouseOver(mouseX, mouseY)) {
      return null;
    }

    // The mouse position is made relative to the widget, then scaled to cells; with width 100 and
    // resolution 32, localX 50 gives 50 * 32 / 100 = 16. The clamp keeps the far edge inside the
    // last cell.
    int localX = Mth.floor(mouseX - getX());
    int localY = Mth.floor(mouseY - getY());
    int cellX = Mth.clamp((localX * this.resolutionSize) / getWidth(), 0, this.resolutionSize - 1);
    int cellY = Mth.clamp((localY * this.resolutionSize) / getHeight(), 0, this.resolutionSize - 1);
    return new Cell(cellX, cellY);
  }

  @Override
  protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    // The base is drawn first over the whole grid so every cell has a background, then the
    // overlays go above it.
    renderBaseLayer(graphics);
    renderOverlayLayers(graphics);
  }

  @Override
  protected void updateWidgetNarration(NarrationElementOutput output) {
    this.defaultButtonNarrationText(output);
  }

  protected void onMaskChanged() {
  }

  public record Cell(int x, int y) {

  }

  private void renderBaseLayer(GuiGraphics graphics) {
    renderMappedTexture(graphics, VANILLA_GUI_TEXTURE, 0, 0, this.resolutionSize, this.resolutionSize);
  }

  private void renderOverlayLayers(GuiGraphics graphics) {
    // Each pass draws only the cells whose value equals this layer, not all cells at or above it,
    // so a cell at 3 shows only the base texture and the layer-3 texture. nextStratum puts each
    // pass above the previous one.
    for (short layer = (short) (BASE_LAYER + 1); layer <= MAX_LAYER; layer++) {
      Identifier texture = resolveGuiTexture(layer);
      graphics.nextStratum();
      renderCellsWithLayer(graphics, texture, layer);
    }
  }

  private void renderCellsWithLayer(GuiGraphics graphics, Identifier texture, short layer) {
    for (int cellY = 0; cellY < this.resolutionSize; cellY++) {
      for (int cellX = 0; cellX < this.resolutionSize; cellX++) {
        // Values are clamped on read because mutableMask lets callers store values outside 0..4;
        // such values draw as layer 0 or layer 4.
        short value = clampLayer(this.mask[indexOf(cellX, cellY)]);
        if (value == layer) {
          renderMappedTexture(graphics, texture, cellX, cellY, cellX + 1, cellY + 1);
        }
      }
    }
  }

  // Draws the cell range with the texture tiled every LAYER_TEXTURE_SIZE cells, one texel per cell.
  private void renderMappedTexture(GuiGraphics graphics, Identifier texture, int startCellX, int startCellY,
                                   int endCellX, int endCellY) {
    if (startCellX >= endCellX || startCellY >= endCellY) {
      return;
    }

    // Aligns to the start of the 16-cell texture tile that holds startCellY. For a single cell at
    // (5, 20), tileStartY is 16 and vOffset is 4, while tileStartX is 0 and uOffset is 5, so one
    // texel at (5, 4) is drawn.
    int tileStartY = startCellY - Math.floorMod(startCellY, LAYER_TEXTURE_SIZE);

    for (int textureCellY = tileStartY; textureCellY < endCellY; textureCellY += LAYER_TEXTURE_SIZE) {
      int drawStartCellY = Math.max(startCellY, textureCellY);
      int drawEndCellY = Math.min(endCellY, textureCellY + LAYER_TEXTURE_SIZE);
      int drawY = pixelYForCell(drawStartCellY);
      // Pixel edges come from the shared cell-to-pixel mapping, so neighbouring cells meet without
      // gaps; a span that rounds to zero pixels, when the widget is smaller than the grid, is
      // skipped.
      int drawHeight = pixelYForCell(drawEndCellY) - drawY;
      if (drawHeight <= 0) {
        continue;
      }

      int vOffset = drawStartCellY - textureCellY;
      int sourceHeight = drawEndCellY - drawStartCellY;
      int tileStartX = startCellX - Math.floorMod(startCellX, LAYER_TEXTURE_SIZE);

      for (int textureCellX = tileStartX; textureCellX < endCellX; textureCellX += LAYER_TEXTURE_SIZE) {
        int drawStartCellX = Math.max(startCellX, textureCellX);
        int drawEndCellX = Math.min(endCellX, textureCellX + LAYER_TEXTURE_SIZE);
        int drawX = pixelXForCell(drawStartCellX);
        int drawWidth = pixelXForCell(drawEndCellX) - drawX;
        if (drawWidth <= 0) {
          continue;
        }

        int uOffset = drawStartCellX - textureCellX;
        int sourceWidth = drawEndCellX - drawStartCellX;
        UIUtils.blitTextured(
            graphics,
            texture,
            drawX,
            drawY,
            drawWidth,
            drawHeight,
            uOffset,
            vOffset,
            sourceWidth,
            sourceHeight,
            LAYER_TEXTURE_SIZE,
            LAYER_TEXTURE_SIZE
        );
      }
    }
  }

  private int pixelXForCell(int cellX) {
    // Integer scaling from cell index to pixel; with x=10, width 100 and resolution 32, cell 16
    // maps to 10 + 1600 / 32 = 60.
    return getX() + (cellX * getWidth()) / this.resolutionSize;
  }

  private int pixelYForCell(int cellY) {
    return getY() + (cellY * getHeight()) / this.resolutionSize;
  }

  private int indexOf(int x, int y) {
    checkBounds(x, y);
    // Each cell access through the index methods goes here, so out-of-range coordinates throw
    // IndexOutOfBoundsException instead of wrapping into another row.
    return y * this.resolutionSize + x;
  }

  private static short clampLayer(short value) {
    return (short) Mth.clamp(value, MIN_LAYER, MAX_LAYER);
  }

  private static int sanitizeResolution(int resolutionSize) {
    // Resolutions below 1 become 1, so resizes and loaded masks keep at least one cell.
    return Math.max(1, resolutionSize);
  }

  // Nearest-neighbour resampling of a square mask to a new resolution.
  private static short[] remapMask(short[] sourceMask, int sourceResolution, int targetResolution) {
    short[] result = new short[targetResolution * targetResolution];
    for (int y = 0; y < targetResolution; y++) {
      // Nearest-neighbour sampling by integer division: shrinking from 4 to 2 maps target 1 to
      // source 2, and growing from 2 to 4 maps targets 2 and 3 to source 1.
      int sourceY = (y * sourceResolution) / targetResolution;
      int targetRowStart = y * targetResolution;
      int sourceRowStart = sourceY * sourceResolution;
      for (int x = 0; x < targetResolution; x++) {
        int sourceX = (x * sourceResolution) / targetResolution;
        result[targetRowStart + x] = clampLayer(sourceMask[sourceRowStart + sourceX]);
      }
    }
    return result;
  }

  private Identifier resolveGuiTexture(short layer) {
    return toGuiTexture(this.layerTextureResolver.apply(layer));
  }

  private static Identifier toGuiTexture(Identifier atlasTexture) {
    String path = atlasTexture.getPath();
    // Turns a resource-style path into a full texture file path, so block/snow becomes
    // textures/block/snow.png; a path that already has the prefix or the suffix keeps it, and the
    // namespace is unchanged.
    if (!path.startsWith("textures/")) {
      path = "textures/" + path;
    }
    if (!path.endsWith(".png")) {
      path = path + ".png";
    }
    return Identifier.fromNamespaceAndPath(atlasTexture.getNamespace(), path);
  }

  private void checkBounds(int x, int y) {
    if (x >= 0 && x < this.resolutionSize && y >= 0 && y < this.resolutionSize) {
      return;
    }

    throw new IndexOutOfBoundsException(
        "Cell out of bounds: x=" + x + ", y=" + y + ", size=" + this.resolutionSize
    );
  }

  private boolean allEquals(short value) {
    for (short cell : this.mask) {
      if (cell != value) {
        return false;
      }
    }
    return true;
  }
}
