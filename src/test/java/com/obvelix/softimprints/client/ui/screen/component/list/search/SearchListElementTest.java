/*
 * Tests a searchable list of four entries, 10 px rows and two visible rows. Each entry records
 * what it renders into drawn, so rows() renders once and reads back which rows are on view.
 * onChange appends every new selection set to changes. The tests check where the wheel scrolls,
 * how typed text filters, and that a collapsed CollapsibleBodyElement passes no clicks to the
 * list.
 */
package com.obvelix.softimprints.client.ui.screen.component.list.search;

import com.obvelix.softimprints.client.ui.screen.component.list.CollapsibleBodyElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SearchListElementTest {
    // The search box is 20 high with a 2 px gap, so rows start at y 22 and are 10 high here.
    private static final int ROW_Y = 22;

    @TempDir
    Path dir;
    final List<String> drawn = new ArrayList<>();
    final List<Set<String>> changes = new ArrayList<>();
    SearchListElement<String> list;

    /**
     * Matches on its lower-case name and a minecraft: id with spaces turned to underscores, and
     * records its value plus "*" when selected.
     */
    record Entry(String value, List<String> searchTerms, List<String> drawn) implements SearchableEntry<String> {
        @Override
        public void render(GuiGraphics graphics, int x, int y, int width, int height, int mouseX, int mouseY,
                float partialTick, boolean hovered, boolean selected) {
            drawn.add(value + (selected ? "*" : ""));
        }
    }

    @BeforeEach
    void build() {
        list = SearchListBuilder.<String>create()
                .addAll(List.of(entry("Zombie"), entry("Pig"), entry("Zombie Villager"), entry("Cow")))
                .rowHeight(10).visibleRows(2).onChange(changes::add)
                .build(new Minecraft(dir.toFile()));
        // The height comes from getHeight for the same width of 100.
        list.setBounds(0, 0, 100, list.getHeight(100));
    }

    Entry entry(String name) {
        return new Entry(name, List.of(name.toLowerCase(), "minecraft:" + name.toLowerCase().replace(' ', '_')), drawn);
    }

    List<String> rows() {
        drawn.clear();
        // The mouse at (-1, -1) leaves every row unhovered.
        list.render(new GuiGraphics(), -1, -1, 0, false);
        return List.copyOf(drawn);
    }

    @Test
    void wheelScrollsRowsOnlyOverThemAndWithinTheList() {
        // y 5 is inside the search box, above the rows, so the wheel is not taken there.
        assertFalse(list.mouseScrolled(5, 5, 0, -1));
        for (int notch = 0; notch < 3; notch++) {
            // Four entries with two visible allow a scroll of 2 rows, yet the third notch is still
            // taken while the view stays at the bottom.
            assertTrue(list.mouseScrolled(5, ROW_Y + 5, 0, -1));
        }
        assertEquals(List.of("Zombie Villager", "Cow"), rows());
        list.mouseClicked(5, 5, 0);
        // Only Cow matches "w", through its term minecraft:cow, and with a single row there is
        // nothing to scroll.
        list.charTyped('w', 0);
        assertEquals(List.of("Cow"), rows());
        assertFalse(list.mouseScrolled(5, ROW_Y + 5, 0, 1));
    }

    @Test
    void aCollapsedSectionPassesNoInput() {
        boolean[] expanded = {false};
        CollapsibleBodyElement body = new CollapsibleBodyElement(list, () -> expanded[0]);
        // ROW_Y + 5 lands on the first row, Zombie; while collapsed the click is refused and no
        // change is reported.
        assertFalse(body.mouseClicked(5, ROW_Y + 5, 0));
        expanded[0] = true;
        assertTrue(body.mouseClicked(5, ROW_Y + 5, 0));
        // Once expanded, the same click selects Zombie, giving exactly one change.
        assertEquals(List.of(Set.of("Zombie")), changes);
    }
}
