/*
 * Forge mod entry class registered under MOD_ID; the constructor only logs startup, and LOGGER is
 * the logger shared by other classes.
 */
package com.lanlevio.polyrift;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(PolyRiftMod.MOD_ID)
public final class PolyRiftMod {

    public static final String MOD_ID = "polyrift";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PolyRiftMod() {
        LOGGER.info("[PolyRift] PolyRift initialized.");
    }
}
