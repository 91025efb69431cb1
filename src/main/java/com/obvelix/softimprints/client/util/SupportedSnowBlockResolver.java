/*
 * Turns the configured surface-block id strings into registered Block objects, keeping config
 * order and dropping duplicates through the LinkedHashSet.
 */
package com.obvelix.softimprints.client.util;

import com.obvelix.softimprints.config.SIConfig;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class SupportedSnowBlockResolver {
    private SupportedSnowBlockResolver() {
    }

    public static Set<Block> resolveBlocks() {
        final Set<Block> blocks = new LinkedHashSet<>();

        final List<String> configured = SIConfig.IMPRINT_SURFACE_BLOCKS.get();
        // A null or empty config yields a fresh empty set.
        if (configured == null || configured.isEmpty()) {
            return blocks;
        }

        for (Object raw : configured) {
            if (raw == null) {
                continue;
            }

            // Entries are trimmed before parsing, and strings that are not valid identifiers are
            // skipped.
            final Identifier id = Identifier.tryParse(raw.toString().trim());
            if (id == null) {
                continue;
            }

            final Block block = BuiltInRegistries.BLOCK.getValue(id);
            // The block registry returns air for unknown ids, so these are dropped; an explicit
            // minecraft:air entry is dropped as well.
            if (block != Blocks.AIR) {
                blocks.add(block);
            }
        }

        return blocks;
    }
}
