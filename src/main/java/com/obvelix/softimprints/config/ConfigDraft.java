package com.obvelix.softimprints.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits made on the config screen. Nothing reaches the config values until commit(); a dropped
 * draft changes nothing.
 */
public final class ConfigDraft {
    private final Map<ConfigValue<?>, Object> drafted = new HashMap<>();

    public static ConfigDraft create() {
        return new ConfigDraft();
    }

    /**
     * The drafted value, or the saved one while the option is not edited.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(ConfigValue<T> value) {
        return drafted.containsKey(value) ? (T) drafted.get(value) : value.get();
    }

    public <T> void set(ConfigValue<T> value, T newValue) {
        drafted.put(value, newValue);
    }

    public void resetAllToDefaults() {
        for (ConfigValue<?> value : ConfigImpl.values()) {
            drafted.put(value, value.defaultValue());
        }
    }

    /**
     * Normalizes each drafted value into its config value, then saves the file once.
     */
    @SuppressWarnings("unchecked")
    public void commit() {
        drafted.forEach((value, newValue) -> ((ConfigValue<Object>) value).set(newValue));
        ConfigImpl.save();
    }
}
