package com.obvelix.softimprints.config.option;

/**
 * One trailing argument of ConfigImpl.register: a section, side, loader target, range or comment,
 * passed in any order.
 */
public interface ConfigOption {
}
