package com.obvelix.softimprints.ui.draft;

import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;

/**
 * One option's value in a screen draft; the config value itself changes only on commit.
 */
public final class DraftHolder<T> {
    private final ConfigDraft draft;
    private final ConfigValue<T> value;

    public DraftHolder(ConfigDraft draft, ConfigValue<T> value) {
        this.draft = draft;
        this.value = value;
    }

    public T getDraft() {
        return draft.get(value);
    }

    public void setDraft(T newValue) {
        draft.set(value, newValue);
    }
}
