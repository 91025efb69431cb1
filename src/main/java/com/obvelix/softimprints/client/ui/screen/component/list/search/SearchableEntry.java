package com.obvelix.softimprints.client.ui.screen.component.list.search;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * One selectable row of a {@link SearchListElement}.
 */
public interface SearchableEntry<T> {
    T value();

    /**
     * Lowercase terms; a row is shown when one of them contains the lowercased query.
     */
    List<String> searchTerms();

    void render(GuiGraphics graphics, int x, int y, int width, int height, int mouseX, int mouseY, float partialTick,
            boolean hovered, boolean selected);
}
