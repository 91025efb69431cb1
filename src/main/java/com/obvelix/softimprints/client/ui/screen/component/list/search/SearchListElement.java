/*
 * Draws a search box, a 2-pixel gap, and then a fixed window of rows, scrolled by firstRow.
 * Render, click, scroll and row lookup all read the rows through shownEntries. That method
 * refilters whenever the box's text has changed and resets the scroll to the top. The selection is
 * kept here across filtering: hidden rows stay selected, and onChange always receives a copy of
 * the whole set.
 */
package com.obvelix.softimprints.client.ui.screen.component.list.search;

import com.obvelix.softimprints.client.ui.constant.SIColors;
import com.obvelix.softimprints.client.ui.screen.component.list.ConfigListElement;
import com.obvelix.softimprints.client.ui.screen.component.list.EditBoxListElement;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Searchable multi-select list: a search box over a window of visibleRows rows. Typing filters the
 * rows by their search terms, a left click on a row toggles it and reports the whole selection.
 * Only the primitive input overloads are overridden, because CollapsibleBodyElement forwards only
 * those.
 */
public final class SearchListElement<T> implements ConfigListElement {
    private static final int SEARCH_HEIGHT = 20;
    private static final int SEARCH_GAP = 2;

    private final Minecraft minecraft;
    private final List<SearchableEntry<T>> entries;
    private final int rowHeight;
    private final int visibleRows;
    private final Consumer<Set<T>> onChange;
    private final EditBoxListElement searchBox;
    // Insertion order is kept, so the saved id list follows the order of selection.
    private final Set<T> selected = new LinkedHashSet<>();

    /**
     * Starts empty with shown set to the full list, so nothing is filtered until the box text
     * differs from this.
     */
    private String query = "";
    private List<SearchableEntry<T>> shown;
    /**
     * Index in shown of the topmost visible row; scrolling keeps it between 0 and shown.size() -
     * visibleRows.
     */
    private int firstRow;
    private int x;
    private int y;
    private int width;

    SearchListElement(Minecraft minecraft, List<SearchableEntry<T>> entries, int rowHeight, int visibleRows,
            Consumer<Set<T>> onChange) {
        this.minecraft = minecraft;
        this.entries = entries;
        this.shown = entries;
        this.rowHeight = rowHeight;
        this.visibleRows = visibleRows;
        this.onChange = onChange;
        this.searchBox = new EditBoxListElement(minecraft, Component.translatable("gui.softimprints.search.hint"));
    }

    /**
     * Preselects a value without reporting a change.
     */
    public void addInitialValue(T value) {
        selected.add(value);
    }

    @Override
    public int getHeight(int width) {
        // The width is ignored. For example, rowHeight 12 and visibleRows 5 give 20 + 2 + 60 = 82.
        return SEARCH_HEIGHT + SEARCH_GAP + visibleRows * rowHeight;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        searchBox.setBounds(x, y, width, SEARCH_HEIGHT);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, boolean hovered) {
        searchBox.render(graphics, mouseX, mouseY, partialTick, hovered);
        List<SearchableEntry<T>> rows = shownEntries();
        int top = rowsTop();
        int bottom = top + visibleRows * rowHeight;
        graphics.fill(x, top, x + width, bottom, SIColors.SEARCH_LIST_BACKGROUND);
        graphics.enableScissor(x, top, x + width, bottom);
        // Stops at whichever comes first, the window or the end of the filtered list, so a short
        // list leaves the background empty below it.
        for (int i = 0; i < visibleRows && firstRow + i < rows.size(); i++) {
            SearchableEntry<T> entry = rows.get(firstRow + i);
            int rowY = top + i * rowHeight;
            boolean rowHovered = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + rowHeight;
            if (rowHovered) {
                graphics.fill(x, rowY, x + width, rowY + rowHeight, SIColors.SEARCH_ROW_HOVER);
            }
            // The entry is inset 2 pixels on each side and is 1 pixel shorter, so the border line
            // drawn next is not painted over.
            entry.render(graphics, x + 2, rowY, width - 4, rowHeight - 1, mouseX, mouseY, partialTick, rowHovered,
                    selected.contains(entry.value()));
            graphics.fill(x, rowY + rowHeight - 1, x + width, rowY + rowHeight, SIColors.SEARCH_ROW_BORDER);
        }
        graphics.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The search box sees every click, so a click elsewhere takes its focus away.
        if (searchBox.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        int row = rowAt(mouseX, mouseY);
        // Only the left button toggles. Clicks that miss a row return false, so the parent can
        // handle them.
        if (button != 0 || row < 0) {
            return false;
        }
        T value = shownEntries().get(row).value();
        // A failed remove means the value was not selected. Selecting it again puts it at the end
        // of the insertion order.
        if (!selected.remove(value)) {
            selected.add(value);
        }
        // The callback gets its own copy, so keeping or changing it does not touch this element's
        // selection.
        onChange.accept(new LinkedHashSet<>(selected));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // For example, 8 shown rows with 5 visible give 3. A result of zero or less means every
        // row fits, so the event passes on.
        int maxFirstRow = shownEntries().size() - visibleRows;
        if (maxFirstRow <= 0 || !overRows(mouseX, mouseY)) {
            return false;
        }
        // Moves one row per event whatever the scroll amount, with positive scrollY moving up. At
        // firstRow 3 of max 3, scrolling down stays at 3.
        firstRow = Math.max(0, Math.min(maxFirstRow, firstRow - (int) Math.signum(scrollY)));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Rows have no keyboard handling; keys reach only the search box.
        return searchBox.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return searchBox.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean isFocused() {
        return searchBox.isFocused();
    }

    /**
     * Filters again only when the query changed, and then scrolls back to the top.
     */
    private List<SearchableEntry<T>> shownEntries() {
        // Lowercasing with ROOT keeps the match independent of the user's locale.
        String next = searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (!next.equals(query)) {
            query = next;
            shown = entries.stream()
                    .filter(entry -> entry.searchTerms().stream().anyMatch(term -> term.contains(next)))
                    .toList();
            // Back to the top, since the old offset may lie past the end of a shorter list.
            firstRow = 0;
        }
        return shown;
    }

    private int rowsTop() {
        return y + SEARCH_HEIGHT + SEARCH_GAP;
    }

    private boolean overRows(double mouseX, double mouseY) {
        // The right and bottom edges are exclusive, matching the hover test in render.
        return mouseX >= x && mouseX < x + width && mouseY >= rowsTop() && mouseY < rowsTop() + visibleRows * rowHeight;
    }

    /**
     * Index into the shown entries of the row under the pointer, or -1.
     */
    private int rowAt(double mouseX, double mouseY) {
        // Filtering first matters: shownEntries may reset firstRow, and the row below must use the
        // reset value.
        int count = shownEntries().size();
        if (!overRows(mouseX, mouseY)) {
            return -1;
        }
        // For example, with rowsTop 42 and rowHeight 12, mouseY 70 gives 28 / 12 = 2 rows down
        // from firstRow.
        int row = firstRow + (int) ((mouseY - rowsTop()) / rowHeight);
        // The blank space under a short list maps to -1.
        return row < count ? row : -1;
    }
}
