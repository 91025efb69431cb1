package com.obvelix.softimprints.config.option;

import com.obvelix.softimprints.config.LoaderTarget;

import java.util.Arrays;
import java.util.List;

/**
 * Limits an option to the listed loaders; on any other loader it is unavailable.
 */
public record ConfigLoaderTarget(List<LoaderTarget> targets) implements ConfigOption {

    public static ConfigLoaderTarget of(LoaderTarget... targets) {
        return new ConfigLoaderTarget(Arrays.asList(targets));
    }

    public boolean isAvailable() {
        return targets.contains(LoaderTarget.current());
    }
}
