package com.obvelix.softimprints.config.option;

/**
 * The table of the config file an option is stored in, named in lower case.
 */
public enum ConfigSection implements ConfigOption {
    GENERAL
}
