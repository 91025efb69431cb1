package com.obvelix.softimprints.config.option;

/**
 * The side an option belongs to; every option is client-side and lives in the client file.
 */
public enum ConfigSide implements ConfigOption {
    CLIENT
}
