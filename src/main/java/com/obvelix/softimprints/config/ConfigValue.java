/*
 * Holds one registered option. The constructor picks the section, comment, range and loader target
 * out of the trailing options by their type and builds the file path from them. Every later write
 * goes through normalize, so set never stores null or a number outside the range. ConfigImpl reads
 * path and comment when it saves, and calls set while it loads.
 */
package com.obvelix.softimprints.config;

import com.obvelix.softimprints.config.option.ConfigComment;
import com.obvelix.softimprints.config.option.ConfigLoaderTarget;
import com.obvelix.softimprints.config.option.ConfigOption;
import com.obvelix.softimprints.config.option.ConfigRange;
import com.obvelix.softimprints.config.option.ConfigSection;

import java.util.List;
import java.util.Locale;

/**
 * One registered option. get() returns the saved value, which only loading and
 * ConfigDraft.commit() replace.
 */
public final class ConfigValue<T> {
    /** "section.key", the option's place in the file. */
    final String path;
    final ConfigComment comment;
    private final T defaultValue;
    private final Class<T> clazz;
    private final ConfigRange<T> range;
    private final ConfigLoaderTarget loaderTarget;
    /**
     * Volatile, so a value committed on one thread is seen by get on another.
     */
    private volatile T value;

    @SuppressWarnings("unchecked")
    ConfigValue(String key, T defaultValue, ConfigOption... options) {
        // A ConfigSection must be among the options: with none, option returns null and name()
        // throws. GENERAL with key "x" gives "general.x".
        this.path = option(ConfigSection.class, options).name().toLowerCase(Locale.ROOT) + "." + key;
        this.comment = option(ConfigComment.class, options);
        this.defaultValue = defaultValue;
        // Lists are told apart by interface, since List.of(...) has several classes.
        this.clazz = (Class<T>) (defaultValue instanceof List ? List.class : defaultValue.getClass());
        this.range = option(ConfigRange.class, options);
        this.loaderTarget = option(ConfigLoaderTarget.class, options);
        // The starting value is the default as given, and it stays until ConfigImpl applies the
        // stored entry.
        this.value = defaultValue;
    }

    /**
     * Returns the first option of the given type, so later ones of the same type are ignored; null
     * means none was passed.
     */
    private static <O> O option(Class<O> type, ConfigOption[] options) {
        for (ConfigOption option : options) {
            if (type.isInstance(option)) return type.cast(option);
        }
        return null;
    }

    public T get() {
        return value;
    }

    void set(T value) {
        this.value = normalize(value);
    }

    public T defaultValue() {
        return defaultValue;
    }

    public boolean isAvailable() {
        // An option without a loader target is available on every loader.
        return loaderTarget == null || loaderTarget.isAvailable();
    }

    public T min() {
        // Null when the option has no range, and the same holds for max.
        return range == null ? null : range.min();
    }

    public T max() {
        return range == null ? null : range.max();
    }

    /**
     * Clamps a number to the range; null becomes the default.
     */
    @SuppressWarnings("unchecked")
    public T normalize(T value) {
        // With range 0..10, 15 gives 10, -3 gives 0 and 7 stays 7. Null gives the default before
        // any range check, and the cast below needs T to be Comparable whenever a range is set.
        if (value == null) return defaultValue;
        if (range == null) return value;
        Comparable<T> comparable = (Comparable<T>) value;
        if (comparable.compareTo(range.min()) < 0) return range.min();
        return comparable.compareTo(range.max()) > 0 ? range.max() : value;
    }

    /**
     * List options report List.class here, which is the type ConfigImpl.parse matches a stored
     * list against.
     */
    public Class<T> clazz() {
        return clazz;
    }
}
