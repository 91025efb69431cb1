/*
 * Builds the filters group of the config screen. It adds a global entity toggle, then three
 * collapsible search lists (entity blacklist, custom entities, surface blocks), then a reset
 * button. Each list is seeded from id strings held in the draft and resolved against the built-in
 * registry. Each selection change turns the chosen set back into id strings and writes it to the
 * draft. The surface-block list also compares the new ids with the saved config and raises the
 * reload-required flag when a block is added that the saved config lacks.
 */
package com.obvelix.softimprints.client.ui.screen.group;

import com.obvelix.softimprints.client.ui.screen.component.ConfigList;
import com.obvelix.softimprints.client.ui.screen.component.list.search.BlockSearchEntry;
import com.obvelix.softimprints.client.ui.screen.component.list.search.EntitySearchEntry;
import com.obvelix.softimprints.client.ui.screen.component.list.search.SearchListBuilder;
import com.obvelix.softimprints.client.ui.screen.component.list.search.SearchListElement;
import com.obvelix.softimprints.client.util.ReloadRequiredFlag;
import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;
import com.obvelix.softimprints.config.SIConfig;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/**
 * Filters configuration group: entity/block target filtering settings.
 * <ul>
 *   <li>Entity blacklist (always skip these entities)</li>
 *   <li>Custom entities (whitelist when global is disabled)</li>
 *   <li>Surface blocks (which blocks receive imprints)</li>
 * </ul>
 */
public final class FiltersGroupPopulator extends ConfigGroupPopulator {

        /**
         * Handed to the reset button at the end of the group; the base class turns null into a
         * no-op.
         */
        private final Runnable resetSectionAction;

        public FiltersGroupPopulator(ConfigList configList, ConfigDraft configDraft, Runnable resetSectionAction) {
                super(configList, configDraft);
                this.resetSectionAction = resetSectionAction;
        }

        @Override
        public void populate(int groupIndex) {
                // Top padding, so the first toggle does not touch the group edge; the 3-pixel
                // lines below separate the sections the same way.
                addEmptyLine(groupIndex, 4);

                // Global toggle: enable imprints for all entities
                addWidget(groupIndex, booleanToggle(
                                Component.translatable("gui.softimprints.config.imprints_for_all_entities"),
                                SIConfig.ENABLE_IMPRINTS_FOR_ALL_ENTITIES,
                                Component.translatable("tooltip.softimprints.config.imprints_for_all_entities")));

                addEmptyLine(groupIndex, 3);

                // Entity blacklist
                addCollapsibleSection(groupIndex, Component.translatable("gui.softimprints.config.entity_blacklist"),
                                buildEntityList(SIConfig.IMPRINT_TARGET_BLACKLIST, this::onBlacklistChanged));

                // The next header shows its warning while the draft's global toggle is on,
                // including unsaved edits. The supplier is read each time it is called, and
                // Boolean.TRUE.equals treats a null draft value as off instead of unboxing it.
                addEmptyLine(groupIndex, 3);

                // Custom entities (whitelist mode)
                addCollapsibleSection(groupIndex,
                                Component.translatable("gui.softimprints.config.custom_entities"),
                                () -> Boolean.TRUE.equals(configDraft.get(SIConfig.ENABLE_IMPRINTS_FOR_ALL_ENTITIES)),
                                Component.translatable("gui.softimprints.config.custom_entities_all_warn_tooltip"),
                                buildEntityList(SIConfig.IMPRINT_CUSTOM_ENTITIES, this::onCustomEntitiesChanged));

                // The warning on this header follows ReloadRequiredFlag, which
                // onSurfaceBlocksChanged sets when a block is added.
                addEmptyLine(groupIndex, 3);

                // Surface blocks
                addCollapsibleSection(groupIndex,
                                Component.translatable("gui.softimprints.config.surface_blocks"),
                                ReloadRequiredFlag::isSet,
                                Component.translatable("gui.softimprints.config.reload_required_tooltip"),
                                buildSurfaceBlocksList());

                addEmptyLine(groupIndex, 3);

                // The base helper adds a separator footer, the confirm button and 3 pixels of
                // spacing.
                addResetSectionButton(groupIndex, resetSectionAction);
        }

        // ========================================
        // Entity List Builder
        // ========================================

        /**
         * Creates an entity search list for the given config.
         */
        private SearchListElement<EntityType<?>> buildEntityList(
                        ConfigValue<List<String>> configValue,
                        Consumer<Set<EntityType<?>>> onChange) {
                // Reads the draft rather than the saved config, so rebuilding the list keeps edits
                // that have not been saved yet; the result may be null.
                List<String> currentIds = configDraft.get(configValue);

                // Every registered entity type is a candidate. Rows are LABEL_HEIGHT + 8 = 20
                // pixels high with five visible, and onChange receives the whole selected set, not
                // a delta.
                SearchListElement<EntityType<?>> element = SearchListBuilder.<EntityType<?>>create()
                                .addAll(BuiltInRegistries.ENTITY_TYPE.stream()
                                                .map(EntitySearchEntry::new)
                                                .toList())
                                .rowHeight(LABEL_HEIGHT + 8)
                                .visibleRows(5)
                                .onChange(onChange)
                                .build(Minecraft.getInstance());

                // Ids that do not parse, or that name no registered type, are never selected. A
                // later change replaces the draft list with ids from the current selection, which
                // drops them.
                if (currentIds != null) {
                        for (String id : currentIds) {
                                Identifier loc = Identifier.tryParse(id);
                                if (loc != null) {
                                        BuiltInRegistries.ENTITY_TYPE.getOptional(loc)
                                                        .ifPresent(element::addInitialValue);
                                }
                        }
                }

                return element;
        }

        /**
         * Replaces the whole blacklist in the draft with the current selection.
         */
        private void onBlacklistChanged(Set<EntityType<?>> entities) {
                List<String> newIds = toIdList(entities);
                configDraft.set(SIConfig.IMPRINT_TARGET_BLACKLIST, newIds);
        }

        private void onCustomEntitiesChanged(Set<EntityType<?>> entities) {
                List<String> newIds = toIdList(entities);
                configDraft.set(SIConfig.IMPRINT_CUSTOM_ENTITIES, newIds);
        }

        /**
         * Turns each entity type into its namespaced registry key string, such as minecraft:pig;
         * list order follows the set's iteration order.
         */
        private static List<String> toIdList(Set<EntityType<?>> entities) {
                return entities.stream()
                                .map(e -> BuiltInRegistries.ENTITY_TYPE.getKey(e).toString())
                                .collect(Collectors.toList());
        }

        // ========================================
        // Surface Blocks List
        // ========================================

        private SearchListElement<Block> buildSurfaceBlocksList() {
                // Works like buildEntityList but over the block registry, with six visible rows
                // and a change handler that can flag a reload.
                List<String> currentIds = configDraft.get(SIConfig.IMPRINT_SURFACE_BLOCKS);

                SearchListElement<Block> element = SearchListBuilder.<Block>create()
                                .addAll(BuiltInRegistries.BLOCK.stream()
                                                .map(BlockSearchEntry::new)
                                                .toList())
                                .rowHeight(LABEL_HEIGHT + 8)
                                .visibleRows(6)
                                .onChange(this::onSurfaceBlocksChanged)
                                .build(Minecraft.getInstance());

                // As with entities, unparsable or unregistered block ids are skipped when seeding
                // the selection.
                if (currentIds != null) {
                        for (String id : currentIds) {
                                Identifier loc = Identifier.tryParse(id);
                                if (loc != null) {
                                        BuiltInRegistries.BLOCK.getOptional(loc)
                                                        .ifPresent(element::addInitialValue);
                                }
                        }
                }

                return element;
        }

        private void onSurfaceBlocksChanged(Set<Block> blocks) {
                // Taken from the saved config, not the draft, so the comparison is against what is
                // currently in effect rather than against the previous edit.
                List<String> savedIds = SIConfig.IMPRINT_SURFACE_BLOCKS.get();
                List<String> newIds = blocks.stream()
                                .map(b -> BuiltInRegistries.BLOCK.getKey(b).toString())
                                .collect(Collectors.toList());

                // The draft is updated whatever the outcome of the reload check below.
                configDraft.set(SIConfig.IMPRINT_SURFACE_BLOCKS, newIds);

                // Only newly added blocks (not in the saved config) require a reload
                boolean hasNew = savedIds == null || newIds.stream().anyMatch(id -> !savedIds.contains(id));
                // Example: saved [a, b] and new [a] sets nothing, while new [a, b, c] sets the
                // flag. A null saved list also sets it. This method only ever sets the flag and
                // never clears it.
                if (hasNew) {
                        ReloadRequiredFlag.set();
                }
        }
}
