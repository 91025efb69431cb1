/*
 * Provides a search-list entry for a block that draws its item icon and translated name and
 * matches queries against the lowercased name and registry id. The name, key and search terms are
 * computed once in the constructor. The item stack is built lazily on the first render and then
 * cached. Names wider than the space left after the icon bounce back and forth inside a clipped
 * area.
 */
package com.obvelix.softimprints.client.ui.screen.component.list.search;

import com.obvelix.softimprints.client.util.UIUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BlockSearchEntry implements SearchableEntry<Block> {
    /**
     * This is the scroll speed in pixels per second, from which the duration of each sweep is
     * derived.
     */
    private static final float SCROLL_SPEED = 12f;
    private static final long BOUNCE_PAUSE_MS = 1500;
    private static final int ICON_SIZE = 16;
    private static final int ICON_TEXT_GAP = 3;

    private final Block block;
    private final String registryKey;
    private final String translatedName;
    private final Item item;
    private final List<String> searchTerms;
    private ItemStack itemStack = ItemStack.EMPTY;
    /**
     * The flag separates a stack that has not been built yet from one built as EMPTY, so air or
     * failing items are not retried every frame.
     */
    private boolean itemStackResolved;

    public BlockSearchEntry(Block block) {
        this.block = block;
        this.item = block.asItem();
        this.translatedName = block.getName().getString();
        this.registryKey = BuiltInRegistries.BLOCK.getKey(block).toString();
        this.searchTerms = List.of(translatedName.toLowerCase(),
                registryKey.toLowerCase());
    }

    @Override
    public Block value() {
        return this.block;
    }

    @Override
    public List<String> searchTerms() {
        return this.searchTerms;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, int width, int height, int mouseX, int mouseY, float partialTick, boolean hovered, boolean selected) {
        Minecraft mc = Minecraft.getInstance();

        int iconY = y + (height - ICON_SIZE) / 2;
        ItemStack itemStack = resolveItemStack();
        // When there is no icon, or drawing it throws, a translucent grey square of icon size is
        // drawn instead, which keeps the text aligned.
        if (!itemStack.isEmpty()) {
            try {
                UIUtils.item(graphics, itemStack, x, iconY);
            } catch (Exception e) {
                graphics.fill(x, iconY, x + ICON_SIZE, iconY + ICON_SIZE, 0x44888888);
            }
        } else {
            graphics.fill(x, iconY, x + ICON_SIZE, iconY + ICON_SIZE, 0x44888888);
        }

        int textX = x + ICON_SIZE + ICON_TEXT_GAP;
        int textWidth = width - ICON_SIZE - ICON_TEXT_GAP;
        // If the row is too narrow for text, only the icon is drawn; returning before
        // enableScissor leaves no clip region open.
        if (textWidth <= 0) {
            return;
        }

        int textY = y + (height - mc.font.lineHeight) / 2;
        int textColor = selected ? 0xFFFFFFFF
                : hovered ? 0xFFE0E0E0
                        : 0xFFAAAAAA;

        int nameWidth = mc.font.width(translatedName);
        // This clips the name to the area right of the icon, so scrolled text never overlaps the
        // icon or spills past the row.
        graphics.enableScissor(textX, y, textX + textWidth, y + height);

        if (nameWidth <= textWidth) {
            UIUtils.text(graphics, mc.font, translatedName, textX, textY, textColor, false);
        } else {
            // Bounce the overflowing name back and forth, pausing at each end
            int overflow = nameWidth - textWidth;
            // For example, a 30-pixel overflow at 12 px/s gives 2500 ms per sweep and a cycle of
            // 3000 + 5000 = 8000 ms.
            long scrollDuration = (long) ((overflow / SCROLL_SPEED) * 1000f);
            long totalCycle = BOUNCE_PAUSE_MS * 2 + scrollDuration * 2;

            // Wall-clock time modulo the cycle picks the phase: 0–1500 holds at the start,
            // 1500–4000 scrolls left, 4000–5500 holds at the end, and 5500–8000 scrolls back.
            long time = System.currentTimeMillis() % totalCycle;
            float offset;
            if (time < BOUNCE_PAUSE_MS) {
                offset = 0;
            } else if (time < BOUNCE_PAUSE_MS + scrollDuration) {
                // Progress runs from 0 to 1 across the forward sweep; at time 2750 in the example
                // it is 0.5, giving an offset of 15.
                float progress = (float) (time - BOUNCE_PAUSE_MS) / scrollDuration;
                offset = progress * overflow;
            } else if (time < BOUNCE_PAUSE_MS * 2 + scrollDuration) {
                offset = overflow;
            } else {
                float progress = (float) (time - BOUNCE_PAUSE_MS * 2 - scrollDuration) / scrollDuration;
                offset = overflow - progress * overflow;
            }

            // Moving the text left by the offset brings its clipped tail into view.
            UIUtils.text(graphics, mc.font, Component.literal(translatedName), textX - (int) offset, textY, textColor,
                    false);
        }

        // Both drawing branches reach this line, so every enableScissor is matched.
        graphics.disableScissor();
    }

    private ItemStack resolveItemStack() {
        if (!itemStackResolved) {
            itemStack = createStackSafely(item);
            itemStackResolved = true;
        }

        return itemStack;
    }

    private ItemStack createStackSafely(Item item) {
        // Air has no icon, so EMPTY is returned and the placeholder square is drawn.
        if (item == Items.AIR) {
            return ItemStack.EMPTY;
        }
        try {
            return new ItemStack(item);
        } catch (Exception ignored) {
            return ItemStack.EMPTY;
        }
    }
}
