/*
 * Builds a snow-imprint editor panel: a square snow canvas on the right and a column of controls
 * on the left (clear, resolution slider, brush-size slider, debug-texture toggle and a confirmable
 * reset). Mouse presses go first to whichever control accepts them. Otherwise a left press becomes
 * a stroke, with widget coordinates turned into preview-world positions and passed to
 * ConfigPreviewSession. Anything left goes to the canvas itself and then to overridable hooks. On
 * each stroke step, settings change and frame, the session is reconfigured, and its snapshot is
 * copied into the canvas only when its revision differs from the last one copied. Setting changes
 * are reported through optional listeners, and addControls hands the controls to the host through
 * widgetAdder; renderWidget draws only the frame and canvas.
 */
package com.obvelix.softimprints.client.ui.screen.component;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.interaction.ImprintInteraction;
import com.obvelix.softimprints.client.ui.constant.SITextures;
import com.obvelix.softimprints.client.ui.preview.ConfigPreviewSession;
import com.obvelix.softimprints.client.util.UIUtils;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

/**
 * Editor shell for snow imprints.
 * Layout: snow canvas on the right, controls on the left.
 */
public class SnowImprintEditorWidget extends AbstractWidget {

    /**
     * Height of the top and bottom separator strips and width of the vertical separator, in
     * pixels.
     */
    private static final int FRAME_THICKNESS = 2;
    private static final int CONTROL_MARGIN = 6;
    private static final int CONTROL_HEIGHT = 20;
    private static final int CONTROL_SPACING = 6;
    /**
     * setPreviewResolution and the resolution slider clamp to this 16..64 range. The canvas is
     * first built at 64 and then set from mapResolution at the end of the constructor.
     */
    private static final int MIN_PREVIEW_RESOLUTION = 16;
    private static final int MAX_PREVIEW_RESOLUTION = 64;
    /**
     * The constructor and setUniformBrushSize clamp brush size to 1..24 cells, but
     * setBrushSizeCells only enforces a minimum of 1.
     */
    private static final int MIN_BRUSH_SIZE = 1;
    private static final int MAX_BRUSH_SIZE = 24;
    private static final Component CLEAR_TOOLTIP = Component.translatable("tooltip.softimprints.editor.clear");
    private static final Component BRUSH_TOOLTIP = Component.translatable("tooltip.softimprints.editor.brush_size");
    private static final Component DEBUG_TOOLTIP = Component.translatable("tooltip.softimprints.editor.debug");
    private static final Component RESET_TOOLTIP = Component.translatable("tooltip.softimprints.editor.reset");

    private final ConfigPreviewSession previewSession;
    private final Supplier<ImprintGenerationConfig> generationConfigSupplier;
    /**
     * Receives each control in addControls; renderWidget never draws the controls, so they appear
     * only once handed over here, while mouse routing to them still happens in this class.
     */
    private final Consumer<AbstractWidget> widgetAdder;
    private final Runnable resetDraftAction;
    /**
     * resolveLayerTexture picks between this resolver and the debug one on every lookup, based on
     * the current debug flag.
     */
    private final IntFunction<Identifier> standardLayerTextureResolver;
    private final IntFunction<Identifier> debugLayerTextureResolver;
    private final IntConsumer resolutionChangedListener;
    private final IntConsumer brushSizeChangedListener;
    private final Consumer<Boolean> debugTexturesChangedListener;

    private final SnowImprintWidget snowWidget;
    private final Button resetButton;
    private final ResolutionSlider resolutionSlider;
    private final BrushSizeSlider brushSizeSlider;
    private final Button debugTexturesButton;
    private final ConfirmButton resetDraftButton;

    /**
     * Offset of the vertical separator from the widget's left edge, not an absolute x, fixed at
     * construction; layoutControls and renderBoxBackground add the current getX() to it.
     */
    private final int separatorLeftX;

    /**
     * The constructor and setUniformBrushSize keep width and height equal; only setBrushSizeCells
     * can make them differ, in which case the slider shows the larger one.
     */
    private int brushWidthCells;
    private int brushHeightCells;
    /**
     * True while a left-button interaction on the canvas is in progress, either a session stroke
     * or a press the canvas itself accepted; mouseReleased ends the stroke and clears it.
     */
    private boolean draggingPrimary;
    private boolean debugTexturesEnabled;
    /**
     * Revision of the session snapshot last copied into the canvas. Setting it to Long.MIN_VALUE
     * makes the next syncPreviewMask see a mismatch (unless the session reports that exact value)
     * and copy the snapshot again.
     */
    private long syncedSnapshotRevision = Long.MIN_VALUE;
    /**
     * Control that accepted the last press; drags and releases go to it first, and a left-button
     * release that it handles clears it.
     */
    private AbstractWidget activeControl;

    /**
     * The generation config supplier, widget adder and standard layer resolver are required. The
     * reset action and all three listeners fall back to no-ops, and the debug resolver falls back
     * to the standard one; previewSession is stored as given.
     */
    public SnowImprintEditorWidget(ConfigPreviewSession previewSession,
                                   Supplier<ImprintGenerationConfig> generationConfigSupplier,
                                   Consumer<AbstractWidget> widgetAdder,
                                   Runnable resetDraftAction,
                                   int x, int y, int width, int height,
                                   int mapWidth, int mapHeight, int mapResolution,
                                   int brushWidthCells, int brushHeightCells, boolean debugTexturesEnabled,
                                   IntConsumer resolutionChangedListener,
                                   IntConsumer brushSizeChangedListener,
                                   Consumer<Boolean> debugTexturesChangedListener,
                                   IntFunction<Identifier> layerTextureResolver,
                                   IntFunction<Identifier> debugLayerTextureResolver) {
        super(x, y, width, height, Component.empty());
        this.previewSession = previewSession;
        this.generationConfigSupplier = Objects.requireNonNull(generationConfigSupplier, "generationConfigSupplier");
        this.widgetAdder = Objects.requireNonNull(widgetAdder, "widgetAdder");
        this.resetDraftAction = resetDraftAction != null ? resetDraftAction : () -> {};
        this.standardLayerTextureResolver = Objects.requireNonNull(layerTextureResolver, "layerTextureResolver");
        this.debugLayerTextureResolver = debugLayerTextureResolver != null
                ? debugLayerTextureResolver
                : this.standardLayerTextureResolver;
        this.resolutionChangedListener = resolutionChangedListener != null ? resolutionChangedListener : rs -> {};
        this.brushSizeChangedListener = brushSizeChangedListener != null ? brushSizeChangedListener : size -> {};
        this.debugTexturesChangedListener = debugTexturesChangedListener != null ? debugTexturesChangedListener : enabled -> {};
        this.debugTexturesEnabled = debugTexturesEnabled;

        // The canvas is a square inset 4 px from the top, bottom and right. For example, x=0,
        // width=300, height=200 gives a 192 px canvas at x=104, separatorLeftX=98 and control
        // width max(40, 98-12)=86.
        int swSize = height - 8;
        int swX = x + width - swSize - 4;
        int swY = y + 4;
        this.separatorLeftX = swX - x - CONTROL_SPACING;

        this.snowWidget = new SnowImprintWidget(swX, swY, swSize, swSize, MAX_PREVIEW_RESOLUTION, this::resolveLayerTexture);
        // These bounds are only initial; layoutControls, called at the end of the constructor and
        // before every render and mouse event, sets the positions that take effect.
        this.resetButton = Button.builder(Component.translatable("gui.softimprints.editor.clear"), btn -> resetPreviewMask())
                .bounds(x + CONTROL_MARGIN, y + CONTROL_MARGIN, Math.max(40, separatorLeftX - CONTROL_MARGIN * 2), CONTROL_HEIGHT)
                .build();
        this.resetButton.setTooltip(Tooltip.create(CLEAR_TOOLTIP));

        this.resolutionSlider = new ResolutionSlider(
                x + CONTROL_MARGIN,
                y + CONTROL_MARGIN * 2 + CONTROL_HEIGHT,
                Math.max(40, separatorLeftX - CONTROL_MARGIN * 2),
                CONTROL_HEIGHT,
                MIN_PREVIEW_RESOLUTION,
                MAX_PREVIEW_RESOLUTION,
                mapResolution,
                this::setPreviewResolution
        );
        this.brushSizeSlider = new BrushSizeSlider(
                x + CONTROL_MARGIN,
                y + CONTROL_MARGIN * 3 + CONTROL_HEIGHT * 2 + CONTROL_SPACING,
                Math.max(40, separatorLeftX - CONTROL_MARGIN * 2),
                CONTROL_HEIGHT,
                MIN_BRUSH_SIZE,
                MAX_BRUSH_SIZE,
                Mth.clamp(Math.max(brushWidthCells, brushHeightCells), MIN_BRUSH_SIZE, MAX_BRUSH_SIZE),
                this::setUniformBrushSize
        );
        this.brushSizeSlider.setTooltip(Tooltip.create(BRUSH_TOOLTIP));
        this.debugTexturesButton = Button.builder(Component.empty(), btn -> toggleDebugTextures())
                .bounds(
                        x + CONTROL_MARGIN,
                        y + CONTROL_MARGIN * 4 + CONTROL_HEIGHT * 3 + CONTROL_SPACING * 2,
                        Math.max(40, separatorLeftX - CONTROL_MARGIN * 2),
                        CONTROL_HEIGHT
                )
                .build();
        this.debugTexturesButton.setTooltip(Tooltip.create(DEBUG_TOOLTIP));
        // Must run after the button exists and after debugTexturesEnabled is set, since the label
        // reads that flag.
        updateDebugTexturesButtonMessage();
        this.resetDraftButton = new ConfirmButton(
                Component.translatable("gui.softimprints.editor.reset"),
                Component.translatable("gui.softimprints.editor.reset_confirm"),
                this.resetDraftAction::run,
                x + CONTROL_MARGIN,
                y + height - CONTROL_MARGIN - CONTROL_HEIGHT,
                Math.max(40, separatorLeftX - CONTROL_MARGIN * 2),
                CONTROL_HEIGHT
        );
        this.resetDraftButton.setTooltip(Tooltip.create(RESET_TOOLTIP));

        // The brush fields are set before setPreviewResolution because it reads them to refresh
        // the brush slider and to configure the session. That call also fires
        // resolutionChangedListener once during construction.
        this.snowWidget.clearMask();
        this.brushWidthCells = Mth.clamp(Math.max(brushWidthCells, brushHeightCells), MIN_BRUSH_SIZE, MAX_BRUSH_SIZE);
        this.brushHeightCells = this.brushWidthCells;
        layoutControls();
        setPreviewResolution(mapResolution);
    }

    /**
     * Hands every control to the host in top-to-bottom order, with the reset-draft button last at
     * the bottom edge.
     */
    public void addControls() {
        widgetAdder.accept(resetButton);
        widgetAdder.accept(resolutionSlider);
        widgetAdder.accept(brushSizeSlider);
        widgetAdder.accept(debugTexturesButton);
        widgetAdder.accept(resetDraftButton);
    }

    public AbstractSnowImprintWidget getImprintWidget() {
        return snowWidget;
    }

    /**
     * Unlike setPreviewResolution, this only enforces a minimum of 1, leaves the resolution slider
     * and listener untouched and does not sync immediately; the cleared revision makes the next
     * render copy the mask again.
     */
    public void setSnowWidgetResolution(int resolutionSize) {
        snowWidget.setResolutionSize(Math.max(1, resolutionSize));
        syncedSnapshotRevision = Long.MIN_VALUE;
    }

    /**
     * Clamps to 16..64 and then updates canvas, slider and brush slider before syncing and
     * notifying. For example, 100 becomes 64. The resolution slider calls this from applyValue,
     * and setResolution does not call back, so the two do not loop.
     */
    public void setPreviewResolution(int resolutionSize) {
        int clamped = Mth.clamp(resolutionSize, MIN_PREVIEW_RESOLUTION, MAX_PREVIEW_RESOLUTION);
        snowWidget.setResolutionSize(clamped);
        resolutionSlider.setResolution(clamped);
        brushSizeSlider.setBrushSize(Math.max(brushWidthCells, brushHeightCells));
        syncedSnapshotRevision = Long.MIN_VALUE;
        syncPreviewMask();
        resolutionChangedListener.accept(clamped);
    }

    /**
     * Does not notify brushSizeChangedListener. The revision reset forces the next sync to
     * reconfigure the session with the new brush and copy its snapshot.
     */
    public void setBrushSizeCells(int widthCells, int heightCells) {
        brushWidthCells = Math.max(1, widthCells);
        brushHeightCells = Math.max(1, heightCells);
        brushSizeSlider.setBrushSize(Math.max(brushWidthCells, brushHeightCells));
        syncedSnapshotRevision = Long.MIN_VALUE;
    }

    /**
     * Path taken by the brush slider: clamps to 1..24, applies the value to both dimensions, then
     * reports the clamped value.
     */
    public void setUniformBrushSize(int brushSizeCells) {
        int clamped = Mth.clamp(brushSizeCells, MIN_BRUSH_SIZE, MAX_BRUSH_SIZE);
        setBrushSizeCells(clamped, clamped);
        brushSizeChangedListener.accept(clamped);
    }

    /**
     * Notifies the listener even when the value does not change. Canvas textures follow the flag
     * because resolveLayerTexture reads it on each lookup.
     */
    public void setDebugTexturesEnabled(boolean debugTexturesEnabled) {
        this.debugTexturesEnabled = debugTexturesEnabled;
        updateDebugTexturesButtonMessage();
        debugTexturesChangedListener.accept(debugTexturesEnabled);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Relayout and sync run every frame, so controls follow changes to this widget's position
        // and the canvas picks up session changes made elsewhere.
        layoutControls();
        syncPreviewMask();

        int left = getX();
        int top = getY();

        renderBoxBackground(graphics, left, top, getWidth(), getHeight());
        // The canvas is drawn after the background so it sits on top of the fill.
        UIUtils.extractRenderState(snowWidget, graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        this.defaultButtonNarrationText(narrationElementOutput);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Only presses go through this guard; release and drag events are routed even when the
        // widget is inactive, hidden or not under the mouse.
        if (!this.active || !this.visible || !this.isMouseOver(mouseX, mouseY)) {
            return false;
        }
        layoutControls();

        // Controls get first claim so a press on a slider never starts a stroke. The accepting
        // control is remembered for the drags and release that follow.
        AbstractWidget clickedControl = handleControlClick(mouseX, mouseY, button);
        if (clickedControl != null) {
            activeControl = clickedControl;
            return true;
        }
        // A press that no control accepted drops any control left over from an earlier press, so
        // later drags are not routed to it.
        activeControl = null;

        // A left press over the canvas starts a session stroke. It fails when the pointer is
        // outside the canvas or the session refuses, and then falls through.
        if (button == 0 && beginPrimaryStroke(mouseX, mouseY)) {
            draggingPrimary = true;
            return true;
        }

        // The canvas's own handling is next; only a left press it accepts counts as primary
        // dragging.
        if (UIUtils.mouseClicked(snowWidget, mouseX, mouseY, button)) {
            draggingPrimary = button == 0;
            return true;
        }

        // Last resort: the press is mapped to a canvas cell and offered to onSnowWidgetClicked,
        // which returns false unless overridden.
        AbstractSnowImprintWidget.Cell cell = snowWidget.sampleFromWidget(mouseX, mouseY);
        if (cell == null) {
            return false;
        }

        boolean handled = onSnowWidgetClicked(cell, button);
        if (handled && button == 0) {
            draggingPrimary = true;
        }
        return handled;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        layoutControls();

        // A release on the active control ends its interaction; other buttons leave it active so
        // the left-button interaction can still finish.
        if (handleControlRelease(mouseX, mouseY, button)) {
            if (button == 0) {
                activeControl = null;
            }
            return true;
        }

        if (button == 0 && draggingPrimary) {
            // The release point is applied as a final stroke step before the stroke ends, so the
            // last segment is not lost.
            continuePrimaryStroke(mouseX, mouseY);
            draggingPrimary = false;
            previewSession.endStroke();
            activeControl = null;
            // The cell may be null when released outside the canvas and is passed on as is. The
            // release counts as handled whatever the hook returns.
            AbstractSnowImprintWidget.Cell cell = snowWidget.sampleFromWidget(mouseX, mouseY);
            onSnowWidgetReleased(cell, button);
            return true;
        }

        // Releases that were not part of a left stroke go to the canvas, then to
        // onSnowWidgetReleased if they land on a cell.
        if (UIUtils.mouseReleased(snowWidget, mouseX, mouseY, button)) {
            return true;
        }
        AbstractSnowImprintWidget.Cell cell = snowWidget.sampleFromWidget(mouseX, mouseY);
        if (cell == null) {
            return false;
        }
        return onSnowWidgetReleased(cell, button);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        layoutControls();
        // A dragged slider keeps receiving drags even when the pointer leaves it, because routing
        // is by activeControl rather than position.
        if (handleControlDrag(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }

        // While a stroke is active, each drag extends it. If the pointer is off the canvas or the
        // session refuses, the canvas and then the hook get the event.
        if (button == 0 && draggingPrimary) {
            if (continuePrimaryStroke(mouseX, mouseY)) {
                return true;
            }
        }

        if (UIUtils.mouseDragged(snowWidget, mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        if (button == 0 && draggingPrimary) {
            AbstractSnowImprintWidget.Cell cell = snowWidget.sampleFromWidget(mouseX, mouseY);
            if (cell == null) {
                return false;
            }
            return onSnowWidgetDragged(cell, button, dragX, dragY);
        }
        return false;
    }

    /**
     * Overridable hooks for canvas cells not consumed by strokes or the canvas itself; each
     * returns false here, which leaves the event unhandled.
     */
    protected boolean onSnowWidgetClicked(AbstractSnowImprintWidget.Cell cell, int button) {
        return false;
    }

    protected boolean onSnowWidgetDragged(AbstractSnowImprintWidget.Cell cell, int button, double dragX, double dragY) {
        return false;
    }

    protected boolean onSnowWidgetReleased(AbstractSnowImprintWidget.Cell cell, int button) {
        return false;
    }

    /**
     * Offers the press to each control in fixed order and returns the first that accepts it, or
     * null.
     */
    private AbstractWidget handleControlClick(double mouseX, double mouseY, int button) {
        if (UIUtils.mouseClicked(resetButton, mouseX, mouseY, button)) {
            return resetButton;
        }
        if (UIUtils.mouseClicked(resolutionSlider, mouseX, mouseY, button)) {
            return resolutionSlider;
        }
        if (UIUtils.mouseClicked(brushSizeSlider, mouseX, mouseY, button)) {
            return brushSizeSlider;
        }
        if (UIUtils.mouseClicked(debugTexturesButton, mouseX, mouseY, button)) {
            return debugTexturesButton;
        }
        if (UIUtils.mouseClicked(resetDraftButton, mouseX, mouseY, button)) {
            return resetDraftButton;
        }
        return null;
    }

    /**
     * Releases go only to the control that accepted the press, not to whatever lies under the
     * pointer.
     */
    private boolean handleControlRelease(double mouseX, double mouseY, int button) {
        return activeControl != null && UIUtils.mouseReleased(activeControl, mouseX, mouseY, button);
    }

    private boolean handleControlDrag(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return activeControl != null && UIUtils.mouseDragged(activeControl, mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Stacks controls down the left column in steps of CONTROL_HEIGHT + CONTROL_SPACING from the
     * top margin. For example, with y=0: clear at 6, resolution at 32, brush at 58, debug at 84.
     * The reset-draft button is pinned to the bottom margin at height-26.
     */
    private void layoutControls() {
        int controlWidth = Math.max(40, separatorLeftX - CONTROL_MARGIN * 2);
        int controlX = getX() + CONTROL_MARGIN;
        int buttonY = getY() + CONTROL_MARGIN;
        int sliderY = buttonY + CONTROL_HEIGHT + CONTROL_SPACING;
        int brushSliderY = sliderY + CONTROL_HEIGHT + CONTROL_SPACING;
        int debugButtonY = brushSliderY + CONTROL_HEIGHT + CONTROL_SPACING;
        int resetDraftButtonY = getY() + getHeight() - CONTROL_MARGIN - CONTROL_HEIGHT;

        resetButton.setX(controlX);
        resetButton.setY(buttonY);
        resetButton.setWidth(controlWidth);

        resolutionSlider.setX(controlX);
        resolutionSlider.setY(sliderY);
        resolutionSlider.setWidth(controlWidth);

        brushSizeSlider.setX(controlX);
        brushSizeSlider.setY(brushSliderY);
        brushSizeSlider.setWidth(controlWidth);

        debugTexturesButton.setX(controlX);
        debugTexturesButton.setY(debugButtonY);
        debugTexturesButton.setWidth(controlWidth);
        resetDraftButton.setX(controlX);
        resetDraftButton.setY(resetDraftButtonY);
        resetDraftButton.setWidth(controlWidth);
    }

    /**
     * Clears the session, cancels any stroke in progress and forces an immediate copy of the
     * cleared snapshot into the canvas.
     */
    private void resetPreviewMask() {
        previewSession.reset();
        draggingPrimary = false;
        syncedSnapshotRevision = Long.MIN_VALUE;
        syncPreviewMask();
    }

    /**
     * The session is reconfigured with the current resolution, brush and config before every
     * stroke step, so setting changes take effect mid-drag. The mask is synced with the same
     * config instance used for the stroke.
     */
    private boolean beginPrimaryStroke(double mouseX, double mouseY) {
        ImprintGenerationConfig generationConfig = resolveGenerationConfig();
        previewSession.configure(Math.max(1, snowWidget.getResolutionSize()), brushWidthCells, brushHeightCells, generationConfig);
        PreviewPointer previewPointer = samplePreviewPointer(mouseX, mouseY, generationConfig);
        if (previewPointer == null) {
            return false;
        }
        if (!previewSession.beginStroke(previewPointer.centerX(), previewPointer.centerZ(), generationConfig)) {
            return false;
        }
        syncPreviewMask(generationConfig);
        return true;
    }

    /**
     * Same sequence as beginPrimaryStroke but extends the current stroke; returns false, leaving
     * the stroke open, when the pointer is off the canvas or the session refuses.
     */
    private boolean continuePrimaryStroke(double mouseX, double mouseY) {
        ImprintGenerationConfig generationConfig = resolveGenerationConfig();
        previewSession.configure(Math.max(1, snowWidget.getResolutionSize()), brushWidthCells, brushHeightCells, generationConfig);
        PreviewPointer previewPointer = samplePreviewPointer(mouseX, mouseY, generationConfig);
        if (previewPointer == null) {
            return false;
        }
        if (!previewSession.continueStroke(previewPointer.centerX(), previewPointer.centerZ(), generationConfig)) {
            return false;
        }
        syncPreviewMask(generationConfig);
        return true;
    }

    private void syncPreviewMask() {
        syncPreviewMask(resolveGenerationConfig());
    }

    /**
     * Configures the session first because the revision and snapshot are read under the current
     * settings. The full mask is copied only when the revision changed, so an idle frame costs one
     * comparison.
     */
    private void syncPreviewMask(ImprintGenerationConfig generationConfig) {
        previewSession.configure(Math.max(1, snowWidget.getResolutionSize()), brushWidthCells, brushHeightCells, generationConfig);
        long snapshotRevision = previewSession.snapshotRevision(generationConfig);
        if (snapshotRevision == syncedSnapshotRevision) {
            return;
        }

        snowWidget.setMask(previewSession.snapshotData(generationConfig), previewSession.resolution());
        syncedSnapshotRevision = snapshotRevision;
    }

    /**
     * Returns null unless the pointer is over the canvas; the bounds check and the 0..1 clamp keep
     * positions inside the preview world.
     */
    private PreviewPointer samplePreviewPointer(double mouseX, double mouseY, ImprintGenerationConfig generationConfig) {
        if (!snowWidget.isMouseOver(mouseX, mouseY)) {
            return null;
        }

        // Maps the pointer to a 0..1 fraction of the canvas, with Math.max(1, …) avoiding division
        // by zero for an empty canvas. For example, canvas x=104, width=192 and mouseX=200 give
        // u=0.5; with a preview world width of 4.0, centerX=2.0.
        double u = (mouseX - snowWidget.getX()) / Math.max(1, snowWidget.getWidth());
        double v = (mouseY - snowWidget.getY()) / Math.max(1, snowWidget.getHeight());
        double centerX = Mth.clamp(u, 0.0, 1.0) * previewSession.previewWorldWidth();
        double centerZ = Mth.clamp(v, 0.0, 1.0) * previewSession.previewWorldHeight();
        // Builds the contact box around the centre using the preview entity's width and depth, a
        // 0.0 third argument and the config's base scale.
        AABB worldBox = ImprintInteraction.buildContactBox(
                centerX,
                centerZ,
                previewSession.previewBbWidth(),
                previewSession.previewBbDepth(),
                0.0,
                generationConfig.baseScale()
        );
        return new PreviewPointer(centerX, centerZ, toNormalizedBox(worldBox));
    }

    /**
     * Scales the x and z extents into 0..1 canvas space by the preview world size, and leaves y as
     * is. For example, minX 1.5 in a world 4.0 wide becomes 0.375.
     */
    private AABB toNormalizedBox(AABB worldBox) {
        double worldWidth = previewSession.previewWorldWidth();
        double worldHeight = previewSession.previewWorldHeight();
        return new AABB(
                worldBox.minX / worldWidth,
                worldBox.minY,
                worldBox.minZ / worldHeight,
                worldBox.maxX / worldWidth,
                worldBox.maxY,
                worldBox.maxZ / worldHeight
        );
    }

    /**
     * Draws the top separator strip across the full width, the vertical separator at
     * separatorLeftX between the strips, and the bottom strip, then fills the areas on both sides
     * of the separator.
     */
    private void renderBoxBackground(GuiGraphics graphics, int x, int y, int width, int height) {
        UIUtils.blitTextured(
                graphics,
                Screen.HEADER_SEPARATOR,
                x,
                y,
                0.0F,
                0.0F,
                width,
                FRAME_THICKNESS,
                32,
                FRAME_THICKNESS
        );
        UIUtils.blitTextured(
                graphics,
                SITextures.RIGHT_SEPARATOR,
                x + separatorLeftX,
                y + FRAME_THICKNESS,
                0.0F,
                0.0F,
                FRAME_THICKNESS,
                height - FRAME_THICKNESS * 2,
                FRAME_THICKNESS,
                32
        );
        UIUtils.blitTextured(
                graphics,
                Screen.FOOTER_SEPARATOR,
                x,
                y + height - FRAME_THICKNESS,
                0.0F,
                0.0F,
                width,
                FRAME_THICKNESS,
                32,
                FRAME_THICKNESS
        );
        // The left fill covers separatorLeftX pixels and the right one starts just past the
        // separator. For width 300 and separatorLeftX 98, that is 98 px on the left and
        // 300-98-2=200 px on the right; Math.max keeps narrow layouts from giving negative widths.
        Screen.renderMenuBackgroundTexture(
                graphics,
                Screen.MENU_BACKGROUND,
                x,
                y + FRAME_THICKNESS,
                0.0F,
                0.0F,
                Math.max(0, separatorLeftX),
                height - FRAME_THICKNESS * 2
        );
        Screen.renderMenuBackgroundTexture(
                graphics,
                Screen.MENU_BACKGROUND,
                x + separatorLeftX + FRAME_THICKNESS,
                y + FRAME_THICKNESS,
                0.0F,
                0.0F,
                Math.max(0, width - separatorLeftX - FRAME_THICKNESS),
                height - FRAME_THICKNESS * 2
        );
    }

    private ImprintGenerationConfig resolveGenerationConfig() {
        return generationConfigSupplier.get();
    }

    private void toggleDebugTextures() {
        setDebugTexturesEnabled(!debugTexturesEnabled);
    }

    /**
     * Passed to the canvas as its texture source, so the active resolver is chosen at each call
     * rather than fixed when the canvas was built.
     */
    private Identifier resolveLayerTexture(int layer) {
        IntFunction<Identifier> resolver = debugTexturesEnabled
                ? debugLayerTextureResolver
                : standardLayerTextureResolver;
        return resolver.apply(layer);
    }

    private void updateDebugTexturesButtonMessage() {
        debugTexturesButton.setMessage(Component.translatable(
                debugTexturesEnabled
                        ? "gui.softimprints.editor.debug_on"
                        : "gui.softimprints.editor.debug_off"
        ));
    }

    /**
     * Integer slider over min..max resolution. The base class's 0..1 value is mapped to whole
     * steps, and onChanged is called only when the step changes.
     */
    private static final class ResolutionSlider extends AbstractSliderButton {
        private final int minResolution;
        private final int maxResolution;
        private final IntConsumer onChanged;
        private int resolution;

        private ResolutionSlider(int x, int y, int width, int height,
                                 int minResolution, int maxResolution, int initialResolution,
                                 IntConsumer onChanged) {
            super(x, y, width, height, CommonComponents.EMPTY, 0.0);
            this.minResolution = minResolution;
            this.maxResolution = maxResolution;
            this.onChanged = onChanged;
            setResolution(initialResolution);
        }

        private void setResolution(int resolution) {
            this.resolution = Mth.clamp(resolution, minResolution, maxResolution);
            // Sets the handle to the exact step. For example, 40 in 16..64 gives (40-16)/48 = 0.5.
            // This does not call onChanged, so programmatic updates do not echo back.
            this.value = (this.resolution - minResolution) / (double) (maxResolution - minResolution);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("gui.softimprints.editor.resolution", String.valueOf(resolution)));
        }

        @Override
        protected void applyValue() {
            // Rounds the handle to the nearest step: value 0.5 gives 16 + round(24.0) = 40, and
            // value 0.51 gives 16 + round(24.48) = 40 as well, so no change is reported.
            int nextResolution = Mth.clamp(
                    minResolution + (int) Math.round(this.value * (maxResolution - minResolution)),
                    minResolution,
                    maxResolution
            );
            if (nextResolution == resolution) {
                return;
            }

            resolution = nextResolution;
            updateMessage();
            // The callback is setPreviewResolution, which calls setResolution and snaps the handle
            // to the chosen step during the drag.
            onChanged.accept(nextResolution);
        }
    }

    /**
     * Integer brush-size slider that works like ResolutionSlider; its callback is
     * setUniformBrushSize, which snaps the handle back through setBrushSize.
     */
    private static final class BrushSizeSlider extends AbstractSliderButton {
        private int minBrushSize;
        private int maxBrushSize;
        private final IntConsumer onChanged;
        private int brushSize;

        private BrushSizeSlider(int x, int y, int width, int height,
                                int minBrushSize, int maxBrushSize, int initialBrushSize,
                                IntConsumer onChanged) {
            super(x, y, width, height, CommonComponents.EMPTY, 0.0);
            this.minBrushSize = minBrushSize;
            // The maximum is raised to at least the minimum, so the clamps below always have a
            // valid range.
            this.maxBrushSize = Math.max(minBrushSize, maxBrushSize);
            this.onChanged = onChanged;
            setBrushSize(initialBrushSize);
        }

        private void setBrushSize(int brushSize) {
            this.brushSize = Mth.clamp(brushSize, minBrushSize, maxBrushSize);
            // A range of at least 1 avoids dividing by zero when min equals max. For example, size
            // 12 in 1..24 gives 11/23 ≈ 0.478.
            int range = Math.max(1, maxBrushSize - minBrushSize);
            this.value = (this.brushSize - minBrushSize) / (double) range;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("gui.softimprints.editor.brush_size", String.valueOf(brushSize)));
        }

        @Override
        protected void applyValue() {
            int range = Math.max(1, maxBrushSize - minBrushSize);
            // For value 0.478 and range 23: 1 + round(10.99) = 12. The clamp keeps rounding at the
            // ends inside 1..24.
            int nextBrushSize = Mth.clamp(
                    minBrushSize + (int) Math.round(this.value * range),
                    minBrushSize,
                    maxBrushSize
            );
            if (nextBrushSize == brushSize) {
                return;
            }

            brushSize = nextBrushSize;
            updateMessage();
            onChanged.accept(nextBrushSize);
        }
    }

    /**
     * Pointer position in preview-world units (x across, z down the canvas) together with the
     * contact box scaled to canvas fractions.
     */
    private record PreviewPointer(double centerX, double centerZ, AABB normalizedBox) {
    }
}
