/*
 * Holds the shared mod identifier string and a logger named after it.
 */
package com.obvelix.softimprints;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SICommon {
	public static final String MODID = "softimprints";
	public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
}
