/*
 * Fabric entry point. On initialization it only logs a greeting through LOGGER, which is named
 * after MOD_ID.
 */
package com.example.skinchanger;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleSkinChanger implements ModInitializer {
	public static final String MOD_ID = "simpleskinchanger";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
	}
}
