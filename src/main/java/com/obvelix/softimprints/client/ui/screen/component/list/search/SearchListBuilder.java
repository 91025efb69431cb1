/*
 * Fluent setup for a SearchListElement: each setter stores one value and returns this builder, and
 * build passes them to the element's package-private constructor. Unset values stay at 0 or null.
 * A click on a row calls onChange directly, so it must be set before build.
 */
package com.obvelix.softimprints.client.ui.screen.component.list.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

/**
 * Builds a {@link SearchListElement} from its entries, row height, visible rows and change callback.
 */
public final class SearchListBuilder<T> {
    private final List<SearchableEntry<T>> entries = new ArrayList<>();
    private int rowHeight;
    private int visibleRows;
    private Consumer<Set<T>> onChange;

    private SearchListBuilder() {
    }

    public static <T> SearchListBuilder<T> create() {
        return new SearchListBuilder<>();
    }

    /**
     * Appends, so calling it twice keeps both batches in order, duplicates included.
     */
    public SearchListBuilder<T> addAll(Collection<? extends SearchableEntry<T>> entries) {
        this.entries.addAll(entries);
        return this;
    }

    public SearchListBuilder<T> rowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        return this;
    }

    public SearchListBuilder<T> visibleRows(int visibleRows) {
        this.visibleRows = visibleRows;
        return this;
    }

    public SearchListBuilder<T> onChange(Consumer<Set<T>> onChange) {
        this.onChange = onChange;
        return this;
    }

    public SearchListElement<T> build(Minecraft minecraft) {
        // List.copyOf takes a snapshot, so entries added after build do not reach the element, and
        // a null entry throws here.
        return new SearchListElement<>(minecraft, List.copyOf(entries), rowHeight, visibleRows, onChange);
    }
}
