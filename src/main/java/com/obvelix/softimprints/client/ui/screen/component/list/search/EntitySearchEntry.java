/*
 * Turns one entity type into a searchable list entry. The constructor derives the registry key,
 * the translated name, lower-cased search terms and a candidate spawn egg item. render draws a
 * 16-pixel icon and then the name, clipped to the remaining width. The icon is resolved on the
 * first render and cached. Names too wide to fit scroll back and forth by wall-clock time, with a
 * pause at each end.
 */
package com.obvelix.softimprints.client.ui.screen.component.list.search;

import com.obvelix.softimprints.client.util.UIUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Entity search entry that resolves the entity's spawn egg as its icon,
 * falling back to a barrier icon when there is none.
 */
public final class EntitySearchEntry implements SearchableEntry<EntityType<?>> {

    private static final float SCROLL_SPEED = 12f;
    private static final long BOUNCE_PAUSE_MS = 1500;
    private static final int ICON_SIZE = 16;
    private static final int ICON_TEXT_GAP = 3;

    private final EntityType<?> entityType;
    private final String registryKey;
    private final String translatedName;
    private final Optional<Item> spawnEggItem;
    private final List<String> searchTerms;
    private ItemStack iconStack = ItemStack.EMPTY;
    private boolean iconResolved;

    public EntitySearchEntry(EntityType<?> entityType) {
        this.entityType = entityType;
        this.registryKey = BuiltInRegistries.ENTITY_TYPE.getKey(entityType).toString();
        this.translatedName = entityType.getDescription().getString();
        // The egg id appends "_spawn_egg" to the entity's path in the same namespace, so
        // minecraft:pig gives minecraft:pig_spawn_egg. A null parse leaves spawnEggItem empty.
        Identifier eggId = Identifier.tryParse(
                BuiltInRegistries.ENTITY_TYPE.getKey(entityType).getNamespace() + ":"
                        + BuiltInRegistries.ENTITY_TYPE.getKey(entityType).getPath() + "_spawn_egg");
        this.spawnEggItem = eggId != null
                ? BuiltInRegistries.ITEM.getOptional(eggId)
                : Optional.empty();
        // Both the display name and the registry key are matchable, lower-cased with the default
        // locale.
        this.searchTerms = List.of(translatedName.toLowerCase(), registryKey.toLowerCase());
    }

    @Override
    public EntityType<?> value() { return entityType; }

    @Override
    public List<String> searchTerms() { return searchTerms; }

    @Override
    public void render(GuiGraphics graphics, int x, int y, int width, int height,
                      int mouseX, int mouseY, float partialTick, boolean hovered, boolean selected) {
        Minecraft mc = Minecraft.getInstance();

        // Centres the icon vertically; for example, a row height of 20 gives iconY = y + 2.
        int iconY = y + (height - ICON_SIZE) / 2;

        ItemStack iconStack = resolveIconStack();
        if (!iconStack.isEmpty()) {
            try {
                UIUtils.item(graphics, iconStack, x, iconY);
            } catch (Exception e) {
                // If item drawing throws, the same translucent grey square used for an empty stack
                // stands in.
                graphics.fill(x, iconY, x + ICON_SIZE, iconY + ICON_SIZE, 0x44888888);
            }
        } else {
            graphics.fill(x, iconY, x + ICON_SIZE, iconY + ICON_SIZE, 0x44888888);
        }

        int textX = x + ICON_SIZE + ICON_TEXT_GAP;
        int textWidth = width - ICON_SIZE - ICON_TEXT_GAP;
        // With ICON_SIZE 16 and a gap of 3, any width of 19 or less leaves no room, so only the
        // icon is drawn.
        if (textWidth <= 0) return;

        int textY = y + (height - mc.font.lineHeight) / 2;
        int textColor = selected ? 0xFFFFFFFF : hovered ? 0xFFE0E0E0 : 0xFFAAAAAA;
        int nameWidth = mc.font.width(translatedName);

        // Paired with disableScissor at the end; every path after this line reaches it.
        graphics.enableScissor(textX, y, textX + textWidth, y + height);

        if (nameWidth <= textWidth) {
            UIUtils.text(graphics, mc.font,
                    translatedName, textX, textY, textColor, false);
        } else {
            float overflow = nameWidth - textWidth;
            // Worked example: an overflow of 24 px at 12 px/s gives 2000 ms per sweep, so the loop
            // is 1500 + 4000 + 1500 = 7000 ms. Because overflow is at least 1 here, scrollDurMs is
            // at least 83 and is never zero.
            long scrollDurMs = (long) (overflow / SCROLL_SPEED * 1000);
            long bounceLoopMs = BOUNCE_PAUSE_MS + scrollDurMs * 2 + BOUNCE_PAUSE_MS;
            // Taking the global clock modulo the loop keeps every entry with the same overflow
            // moving in step.
            long cycleTime = System.currentTimeMillis() % bounceLoopMs;

            float offset;
            // Phases of the 7000 ms example: rest at 0 until 1500, slide left until 3500, hold at
            // the end until 5000, then slide back until 7000.
            if (cycleTime < BOUNCE_PAUSE_MS) {
                offset = 0;
            } else if (cycleTime < BOUNCE_PAUSE_MS + scrollDurMs) {
                offset = (cycleTime - BOUNCE_PAUSE_MS) / (float) scrollDurMs * overflow;
            } else if (cycleTime < BOUNCE_PAUSE_MS * 2 + scrollDurMs) {
                offset = overflow;
            } else {
                float elapsed = cycleTime - BOUNCE_PAUSE_MS * 2 - scrollDurMs;
                // Runs linearly from the full overflow back to 0 over the final scrollDurMs.
                offset = overflow - (elapsed / scrollDurMs) * overflow;
            }

            // The text is shifted left by the offset truncated to an int, and the scissor hides
            // whatever falls outside the text column.
            UIUtils.text(graphics, mc.font,
                    Component.literal(translatedName),
                    textX - (int) offset, textY, textColor, false);
        }

        graphics.disableScissor();
    }

    private ItemStack resolveIconStack() {
        if (!iconResolved) {
            // Resolved once. An egg stack that comes out empty also falls through to
            // Items.BARRIER; if that fails too, the stack stays empty and the placeholder
            // is drawn.
            iconStack = spawnEggItem
                    .map(this::createStackSafely)
                    .filter(stack -> !stack.isEmpty())
                    .orElseGet(() -> createStackSafely(Items.BARRIER));
            iconResolved = true;
        }
        return iconStack;
    }

    /**
     * Any exception while building the stack becomes EMPTY, which sends resolveIconStack on to the
     * barrier fallback or the placeholder.
     */
    private ItemStack createStackSafely(Item item) {
        try {
            return new ItemStack(item);
        } catch (Exception ignored) {
            return ItemStack.EMPTY;
        }
    }
}
