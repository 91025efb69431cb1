package com.obvelix.softimprints.config.option;

/**
 * Inclusive bounds a number is clamped to when it is loaded or committed.
 */
public record ConfigRange<T>(T min, T max) implements ConfigOption {
}
