/*
 * Builds the settings screen: a grouped option list fills the left 40% of the screen and a snow
 * imprint preview fills the right 60%. Both read and write one ConfigDraft, and only Done, or
 * closing the screen another way, commits that draft to the live config. The reset callbacks given
 * to the group populators and to the preview change the draft and then rebuild the widgets. The
 * rebuild runs init again but keeps the same draft. Static caches keep the chosen group and the
 * preview settings between openings. The reload-required flag is recorded on first open so Cancel
 * can drop a flag raised while the screen was open.
 */
package com.obvelix.softimprints.client.ui.screen;

import com.obvelix.softimprints.client.interaction.ImprintGenerationConfig;
import com.obvelix.softimprints.client.ui.preview.ConfigPreviewSession;
import com.obvelix.softimprints.client.ui.screen.component.ConfigList;
import com.obvelix.softimprints.client.ui.screen.component.SnowImprintEditorWidget;
import com.obvelix.softimprints.client.ui.screen.group.FiltersGroupPopulator;
import com.obvelix.softimprints.client.ui.screen.group.GeneralGroupPopulator;
import com.obvelix.softimprints.client.ui.screen.group.LayerGroupPopulator;
import com.obvelix.softimprints.client.util.ReloadRequiredFlag;
import com.obvelix.softimprints.client.util.SnowLayerTextureResolver;
import com.obvelix.softimprints.client.util.UIUtils;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;
import com.obvelix.softimprints.config.SIConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class ConfigScreen extends Screen {

  private static final int LIST_TOP_MARGIN = 20;
  private static final int LIST_TO_BUTTON_GAP = 8;
  private static final int BOTTOM_BUTTON_WIDTH = 100;
  private static final int BOTTOM_BUTTON_HEIGHT = 20;
  private static final int BOTTOM_BUTTON_GAP = 4;
  private static final int PREVIEW_OBJECT_SIZE = 100;
  private static final int PREVIEW_MAP_RESOLUTION = 32;
  private static final int PREVIEW_BRUSH_SIZE_CELLS = 5;

  /**
   * Static, so the last active group survives closing and reopening the screen; it starts at 1 and
   * is clamped to the current group count when applied.
   */
  private static int cachedGroupIndex = 1;
  /**
   * Preview settings written back by the preview widget's callbacks and read when it is next
   * created, so they survive widget rebuilds and reopening the screen.
   */
  private static int cachedPreviewResolution = PREVIEW_MAP_RESOLUTION;
  private static int cachedPreviewBrushSize = PREVIEW_BRUSH_SIZE_CELLS;
  private static boolean cachedPreviewDebugTextures = false;

  private final Screen parent;
  private ConfigList configList;
  private SnowImprintEditorWidget previewWidget;
  private ConfigDraft configDraft;
  /**
   * Whether the reload flag was already set when the draft was created; Cancel uses it to decide
   * whether to clear the flag.
   */
  private boolean reloadRequiredOnOpen;

  public ConfigScreen(Screen parent) {
    super(Component.translatable("screen.softimprints.config.title"));
    this.parent = parent;
  }

  @Override
  protected void init() {
    super.init();
    SIConfig.init();

    // init runs again on every rebuildWidgets and on resize, so the draft and the reload snapshot
    // are made only the first time; later runs rebuild the widgets around the same edited draft.
    if (configDraft == null) {
      configDraft = ConfigDraft.create();
      reloadRequiredOnOpen = ReloadRequiredFlag.isSet();
    }

    // The bottom buttons sit 28 px above the screen bottom, and both the list and the preview are
    // sized from this y.
    int doneButtonY = this.height - 28;
    this.configList = createConfigList(doneButtonY);
    this.addRenderableWidget(configList);
    this.previewWidget = createPreviewWidget(doneButtonY);
    this.addRenderableWidget(previewWidget);
    previewWidget.addControls();
    addBottomButtons(doneButtonY);
  }

  private ConfigList createConfigList(int doneButtonY) {
    // The list sits between the two margins. For example, height 240 gives
    // doneButtonY 212 and a list 184 tall from y=20, ending 8 px above the buttons.
    int listHeight = doneButtonY - LIST_TO_BUTTON_GAP - LIST_TOP_MARGIN;
    // Left 40% of the screen; the preview takes the remaining 60%, starting at the x where the
    // list ends.
    int listWidth = (int) (this.width * 0.4);
    ConfigList list = new ConfigList(
        this.minecraft,
        0,
        LIST_TOP_MARGIN,
        listWidth,
        listHeight
    );

    int layerGroup = list.addGroup(Component.translatable("gui.softimprints.tab.layers"));
    int generalGroup = list.addGroup(Component.translatable("gui.softimprints.tab.general"));
    int filtersGroup = list.addGroup(Component.translatable("gui.softimprints.tab.filters"));

    // Each populator gets a reset callback for its own section, so a section's reset touches only
    // that section's values.
    new LayerGroupPopulator(list, configDraft, this::resetLayersSectionToDefaults).populate(layerGroup);
    new GeneralGroupPopulator(list, configDraft, this::resetGeneralSectionToDefaults).populate(generalGroup);
    new FiltersGroupPopulator(list, configDraft, this::resetFiltersSectionToDefaults).populate(filtersGroup);

    // Stores the user's group choice in the static cache; the clamp below guards against a cached
    // index beyond the groups now present.
    list.setActiveGroupChangeListener(groupIndex -> cachedGroupIndex = groupIndex);

    if (list.getGroupCount() > 0) {
      list.setActiveGroup(Mth.clamp(cachedGroupIndex, 0, list.getGroupCount() - 1));
    }

    return list;
  }

  private SnowImprintEditorWidget createPreviewWidget(int doneButtonY) {
    // The preview runs from y=40 to 8 px above the buttons; with height 240, doneButtonY is 212
    // and the preview is 164 tall, ending at y=204.
    int previewHeight = doneButtonY - 8 - 20 - 20;
    int previewWidth = (int) (this.width * 0.6);
    int previewY = 40;
    // Generation settings are built from the current draft each time they are asked for, so the
    // preview shows unsaved edits. The same cached brush size is passed for both brush arguments.
    // The three callbacks that follow copy changes back into the static caches, and a null debug
    // flag is stored as false.
    return new SnowImprintEditorWidget(
        ConfigPreviewSession.instance(),
        () -> ImprintGenerationConfig.fromDraft(configDraft),
        renderable -> this.addRenderableWidget(renderable),
        this::resetDraftToDefaults,
        (int) (this.width * 0.4),
        previewY,
        previewWidth,
        previewHeight,
        PREVIEW_OBJECT_SIZE,
        PREVIEW_OBJECT_SIZE,
        cachedPreviewResolution,
        cachedPreviewBrushSize,
        cachedPreviewBrushSize,
        cachedPreviewDebugTextures,
        resolution -> cachedPreviewResolution = resolution,
        brushSize -> cachedPreviewBrushSize = brushSize,
        enabled -> cachedPreviewDebugTextures = Boolean.TRUE.equals(enabled),
        this::resolvePreviewLayerTexture,
        SnowLayerTextureResolver::debugTextureForLayer);
  }

  private void addBottomButtons(int y) {
    // Cancel and Done are centred as a pair: width 320 gives totalW 204 and startX 58, so Cancel
    // is at x=58 and Done is at x=162.
    int totalW = BOTTOM_BUTTON_WIDTH * 2 + BOTTOM_BUTTON_GAP;
    int startX = (this.width - totalW) / 2;

    this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, btn -> cancelAndClose())
        .bounds(startX, y, BOTTOM_BUTTON_WIDTH, BOTTOM_BUTTON_HEIGHT)
        .build());

    this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, btn -> applyAndClose())
        .bounds(startX + BOTTOM_BUTTON_WIDTH + BOTTOM_BUTTON_GAP, y, BOTTOM_BUTTON_WIDTH, BOTTOM_BUTTON_HEIGHT)
        .build());
  }

  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    super.render(graphics, mouseX, mouseY, partialTick);
    // Drawn after super.render so the title sits over the widgets, centred at y=8 in opaque white
    // (-1 as ARGB).
    UIUtils.centeredText(graphics, this.font, this.title, this.width / 2, 8, -1);
  }

  @Override
  public void onClose() {
    // Closing without a button, such as with Escape, commits the draft like Done rather than
    // discarding it like Cancel.
    applyAndClose();
  }

  private void applyAndClose() {
    if (configDraft != null) {
      // Only commit writes the draft into the live config; until then, edits exist only in the
      // draft.
      configDraft.commit();
    }
    closeToParent();
  }

  /**
   * Cancel drops the draft, so a reload that only this draft's surface blocks asked for is dropped
   * too.
   */
  private void cancelAndClose() {
    // A flag that was already set on open is left alone; otherwise it is cleared, dropping any
    // reload request raised while the screen was open.
    if (!reloadRequiredOnOpen) {
      ReloadRequiredFlag.onResourcesReloaded();
    }
    closeToParent();
  }

  /**
   * Resets every value in the draft, not the saved config, then rebuilds the widgets so they show
   * the defaults. Unlike the filters reset, it never touches the reload flag, even if the default
   * surface blocks add new ids.
   */
  private void resetDraftToDefaults() {
    if (configDraft == null) {
      return;
    }

    configDraft.resetAllToDefaults();
    rebuildWidgets();
  }

  private void resetGeneralSectionToDefaults() {
    resetSectionToDefaults(
        SIConfig.ENABLE_IMPRINTS,
        SIConfig.IMPRINT_STEP_DISTANCE,
        SIConfig.IMPRINT_MODEL_CONTACT,
        SIConfig.IMPRINT_SNAPSHOT_INTERVAL,
        SIConfig.IMPRINT_ACCUMULATE_SNAPSHOTS,
        SIConfig.IMPRINT_CONTACT_BAND_HEIGHT,
        SIConfig.IMPRINT_ROTATION_STEP_DEGREES,
        SIConfig.IMPRINT_ROTATION_STEP_COOLDOWN_TICKS,
        SIConfig.IMPRINT_WRITE_CHECK_TICKRATE,
        SIConfig.IMPRINT_CHUNK_REBUILD_TICKRATE,
        SIConfig.IMPRINT_ENABLE_TIME_DECAY,
        SIConfig.IMPRINT_DECAY_TICKS,
        SIConfig.IMPRINT_ENABLE_LIMIT,
        SIConfig.IMPRINT_BLOCK_LIMIT,
        SIConfig.ENABLE_ECLIPTIC_SEASONS_COMPAT
    );
  }

  private void resetLayersSectionToDefaults() {
    resetSectionToDefaults(
        SIConfig.IMPRINT_BASE_SCALE,
        SIConfig.IMPRINT_ENABLE_LAYER_1,
        SIConfig.IMPRINT_RING_1_MAP_SIZE,
        SIConfig.IMPRINT_LAYER_1_VARIANT,
        SIConfig.IMPRINT_ENABLE_LAYER_2,
        SIConfig.IMPRINT_RING_2_MAP_SIZE,
        SIConfig.IMPRINT_RING_2_EXPAND_CELLS,
        SIConfig.IMPRINT_RING_2_EDGE_NOISE,
        SIConfig.IMPRINT_RING_2_EDGE_EROSION,
        SIConfig.IMPRINT_LAYER_2_VARIANT,
        SIConfig.IMPRINT_ENABLE_LAYER_3,
        SIConfig.IMPRINT_RING_3_MAP_SIZE,
        SIConfig.IMPRINT_RING_3_EXPAND_CELLS,
        SIConfig.IMPRINT_RING_3_EDGE_NOISE,
        SIConfig.IMPRINT_RING_3_EDGE_EROSION,
        SIConfig.IMPRINT_LAYER_3_VARIANT
    );
  }

  private void resetFiltersSectionToDefaults() {
    // This compares against the saved config, not the draft. Only an id missing from the saved
    // list sets the flag, and removals never do. The flag is set here at reset time, before any
    // commit; Cancel clears it again.
    boolean shouldSetReloadFlag = hasNewSurfaceBlocks(SIConfig.IMPRINT_SURFACE_BLOCKS.defaultValue());

    if (shouldSetReloadFlag) {
      ReloadRequiredFlag.set();
    }

    resetSectionToDefaults(
        SIConfig.ENABLE_IMPRINTS_FOR_ALL_ENTITIES,
        SIConfig.IMPRINT_TARGET_BLACKLIST,
        SIConfig.IMPRINT_CUSTOM_ENTITIES,
        SIConfig.IMPRINT_SURFACE_BLOCKS
    );
  }

  @SafeVarargs
  private final void resetSectionToDefaults(ConfigValue<?>... configValues) {
    if (configDraft == null) {
      return;
    }

    for (ConfigValue<?> configValue : configValues) {
      resetDraftValueToDefault(configValue);
    }

    rebuildWidgets();
  }

  /**
   * True when nextIds holds any id the saved list lacks. With saved [a, b] and next [b, c] the
   * result is true because of c; with next [a] it is false. A null saved list counts any non-empty
   * next list as new, and a null next list never does.
   */
  private boolean hasNewSurfaceBlocks(List<String> nextIds) {
    List<String> savedIds = SIConfig.IMPRINT_SURFACE_BLOCKS.get();
    if (savedIds == null) {
      return nextIds != null && !nextIds.isEmpty();
    }
    if (nextIds == null) {
      return false;
    }
    return nextIds.stream().anyMatch(id -> !savedIds.contains(id));
  }

  /**
   * Binds the wildcard to T so the default value type-checks against set; resetSectionToDefaults
   * only has ConfigValue<?>.
   */
  private <T> void resetDraftValueToDefault(ConfigValue<T> configValue) {
    configDraft.set(configValue, configValue.defaultValue());
  }

  private void closeToParent() {
    this.minecraft.setScreen(this.parent);
  }

  private Identifier resolvePreviewLayerTexture(int layer) {
    // Uses the draft's variant, so the preview shows an unsaved variant choice immediately.
    return SnowLayerTextureResolver.textureForLayerVariant(layer, resolveDraftLayerVariant(layer));
  }

  private int resolveDraftLayerVariant(int layer) {
    return switch (layer) {
      case 1 -> configDraft.get(SIConfig.IMPRINT_LAYER_1_VARIANT);
      case 2 -> configDraft.get(SIConfig.IMPRINT_LAYER_2_VARIANT);
      case 3 -> configDraft.get(SIConfig.IMPRINT_LAYER_3_VARIANT);
      // Layers outside 1 to 3 fall back to variant 0.
      default -> 0;
    };
  }
}
