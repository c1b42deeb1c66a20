/*
 * Registers the mod's palette biome source codec under the mod's namespace when Forge fires
 * RegisterEvent on the mod bus; the annotation subscribes the static handler automatically.
 */
package com.lanlevio.polyrift.worldgen;

import com.lanlevio.polyrift.PolyRiftMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = PolyRiftMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PolyRiftWorldgenRegistries {
    public static final ResourceLocation PALETTE_BIOME_SOURCE_ID = new ResourceLocation(PolyRiftMod.MOD_ID, "palette");

    private PolyRiftWorldgenRegistries() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, and this callback runs only for the one matching
        // this key, so the codec is registered once.
        event.register(Registries.f_256826_, helper -> {
            helper.register(PALETTE_BIOME_SOURCE_ID, PolyRiftBiomeSource.CODEC);
            PolyRiftMod.LOGGER.info("[PolyRift] Registered biome source codec: {}", PALETTE_BIOME_SOURCE_ID);
        });
    }
}
