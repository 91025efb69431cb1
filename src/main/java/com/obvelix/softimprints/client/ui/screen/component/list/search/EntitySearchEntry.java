package com.obvelix.softimprints.client.ui.screen.component.list.search;

import com.obvelix.softimprints.client.util.UIUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * Entity search entry that resolves the entity's spawn egg as its icon,
 * falling back to a barrier icon when there is none.
 */
public final class EntitySearchEntry implements SearchableEntry<class_1299<?>> {

    private static final float SCROLL_SPEED = 12f;
    private static final long BOUNCE_PAUSE_MS = 1500;
    private static final int ICON_SIZE = 16;
    private static final int ICON_TEXT_GAP = 3;

    private final class_1299<?> entityType;
    private final String registryKey;
    private final String translatedName;
    private final Optional<class_1792> spawnEggItem;
    private final List<String> searchTerms;
    private class_1799 iconStack = class_1799.field_8037;
    private boolean iconResolved;

    public EntitySearchEntry(class_1299<?> entityType) {
        this.entityType = entityType;
        this.registryKey = class_7923.field_41177.method_10221(entityType).toString();
        this.translatedName = entityType.method_5897().getString();
        // The egg id is the entity id's path with "_spawn_egg" appended, in the same namespace:
        // "ns:foo" becomes "ns:foo_spawn_egg". A null result is handled below.
        class_2960 eggId = class_2960.method_12829(
                class_7923.field_41177.method_10221(entityType).method_12836() + ":"
                        + class_7923.field_41177.method_10221(entityType).method_12832() + "_spawn_egg");
        // Looked up once at construction; an unparsable or unregistered egg id leaves an empty
        // Optional.
        this.spawnEggItem = eggId != null
                ? class_7923.field_41178.method_17966(eggId)
                : Optional.empty();
        // Terms are lowercased once here, so a query must be lowercased too to match.
        this.searchTerms = List.of(translatedName.toLowerCase(), registryKey.toLowerCase());
    }

    @Override
    public class_1299<?> value() { return entityType; }

    @Override
    public List<String> searchTerms() { return searchTerms; }

    @Override
    public void render(class_332 graphics, int x, int y, int width, int height,
                      int mouseX, int mouseY, float partialTick, boolean hovered, boolean selected) {
        class_310 mc = class_310.method_1551();

        int iconY = y + (height - ICON_SIZE) / 2;

        class_1799 iconStack = resolveIconStack();
        // An empty stack, or a draw that throws, shows a translucent grey square of icon size in
        // its place.
        if (!iconStack.method_7960()) {
            try {
                UIUtils.item(graphics, iconStack, x, iconY);
            } catch (Exception e) {
                graphics.method_25294(x, iconY, x + ICON_SIZE, iconY + ICON_SIZE, 0x44888888);
            }
        } else {
            graphics.method_25294(x, iconY, x + ICON_SIZE, iconY + ICON_SIZE, 0x44888888);
        }

        int textX = x + ICON_SIZE + ICON_TEXT_GAP;
        int textWidth = width - ICON_SIZE - ICON_TEXT_GAP;
        // Rows too narrow for icon plus gap draw only the icon; this returns before the paired
        // calls below.
        if (textWidth <= 0) return;

        int textY = y + (height - mc.field_1772.field_2000) / 2;
        int textColor = selected ? 0xFFFFFFFF : hovered ? 0xFFE0E0E0 : 0xFFAAAAAA;
        int nameWidth = mc.field_1772.method_1727(translatedName);

        // Paired with method_44380 at the end; every path after this line reaches it.
        graphics.method_44379(textX, y, textX + textWidth, y + height);

        if (nameWidth <= textWidth) {
            UIUtils.text(graphics, mc.field_1772,
                    translatedName, textX, textY, textColor, false);
        } else {
            float overflow = nameWidth - textWidth;
            // overflow is at least 1 pixel, so scrollDurMs is at least 83 ms and the divisions
            // below never divide by zero. Example: 24 pixels of overflow take 2000 ms, giving a
            // 1500 + 4000 + 1500 = 7000 ms loop.
            long scrollDurMs = (long) (overflow / SCROLL_SPEED * 1000);
            long bounceLoopMs = BOUNCE_PAUSE_MS + scrollDurMs * 2 + BOUNCE_PAUSE_MS;
            // Driven by wall-clock time, so no per-entry animation state is kept.
            long cycleTime = System.currentTimeMillis() % bounceLoopMs;

            float offset;
            // Four phases: pause at the start, scroll left, pause at the end, scroll back.
            if (cycleTime < BOUNCE_PAUSE_MS) {
                offset = 0;
            } else if (cycleTime < BOUNCE_PAUSE_MS + scrollDurMs) {
                offset = (cycleTime - BOUNCE_PAUSE_MS) / (float) scrollDurMs * overflow;
            } else if (cycleTime < BOUNCE_PAUSE_MS * 2 + scrollDurMs) {
                offset = overflow;
            } else {
                float elapsed = cycleTime - BOUNCE_PAUSE_MS * 2 - scrollDurMs;
                offset = overflow - (elapsed / (float) scrollDurMs) * overflow;
            }

            UIUtils.text(graphics, mc.field_1772,
                    class_2561.method_43470(translatedName),
                    textX - (int) offset, textY, textColor, false);
        }

        graphics.method_44380();
    }

    private class_1799 resolveIconStack() {
        if (!iconResolved) {
            // Resolved once. An egg stack that comes out empty also falls through to
            // class_1802.field_8077; if that fails too, the stack stays empty and the placeholder
            // is drawn.
            iconStack = spawnEggItem
                    .map(this::createStackSafely)
                    .filter(stack -> !stack.method_7960())
                    .orElseGet(() -> createStackSafely(class_1802.field_8077));
            iconResolved = true;
        }
        return iconStack;
    }

    private class_1799 createStackSafely(class_1792 item) {
        try {
            return new class_1799(item);
        } catch (Exception ignored) {
            // Any construction failure becomes the empty stack rather than propagating out of
            // render.
            return class_1799.field_8037;
        }
    }
}
