package com.obvelix.softimprints.config.option;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment lines written above the option's key in the config file.
 */
public final class ConfigComment implements ConfigOption {
    private final List<String> lines = new ArrayList<>();

    public static ConfigComment of(String line) {
        return new ConfigComment().line(line);
    }

    public ConfigComment line(String line) {
        lines.add(line);
        return this;
    }

    public List<String> lines() {
        return lines;
    }
}
