package com.obvelix.softimprints.ui.context;

import com.obvelix.softimprints.config.ConfigDraft;
import com.obvelix.softimprints.config.ConfigValue;
import com.obvelix.softimprints.ui.draft.DraftHolder;

/**
 * The config screen's editing session, over its draft: Done commits it, Cancel drops it.
 */
public final class ConfigSession {
    private final ConfigDraft draft;

    public ConfigSession(ConfigDraft draft) {
        this.draft = draft;
    }

    public <T> DraftHolder<T> draft(ConfigValue<T> value) {
        return new DraftHolder<>(draft, value);
    }
}
