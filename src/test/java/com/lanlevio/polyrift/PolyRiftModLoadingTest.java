/*
 * Checks that starting the client host constructs the polyrift mod exactly once and registers a
 * palette biome source codec that decodes and encodes through the registry. One @BeforeAll starts
 * the host twice while capturing standard error, so every test shares the same static host and log
 * text. The codec tests build RegistryOps from the host's registries so that biome ids in JSON
 * resolve to registry holders.
 */
package com.lanlevio.polyrift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanlevio.polyrift.worldgen.PolyRiftBiomeSource;
import com.mojang.serialization.DataResult;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

/** J1 and J2: the stand-in FML loads the mod, and the palette biome source type is registered. */
class PolyRiftModLoadingTest {
    private static StandInHost host;
    private static String output;

    @BeforeAll
    static void startTwice() {
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The finally block restores the old stream even if start throws; otherwise later output
        // would keep going into this buffer.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            host = StandInHost.start(Dist.CLIENT, Set.of());
            // The second start must return the same host instance, which is what lets the next
            // test expect the initialization line only once.
            assertSame(host, StandInHost.start(Dist.CLIENT, Set.of()));
        } finally {
            System.setErr(err);
        }
        output = log.toString(StandardCharsets.UTF_8);
    }

    @Test
    void modIsConstructedOnceAndRegistersThePaletteBiomeSource() {
        assertInstanceOf(PolyRiftMod.class, host.mods.mods.get("polyrift"));
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the number of matches
        // even when the log ends with the message; for example, one match gives two pieces and a
        // count of 1.
        assertEquals(1, output.split("\\[PolyRift] PolyRift initialized\\.", -1).length - 1, output);
        assertTrue(output.contains("[PolyRift] Registered biome source codec: polyrift:palette"), output);
        // This is an identity check, so the registry entry must be the exact CODEC instance and
        // not an equal copy.
        assertSame(PolyRiftBiomeSource.CODEC,
                BuiltInRegistries.BIOME_SOURCE.getHolder(new ResourceLocation("polyrift", "palette")).orElseThrow().m_203334_());
    }

    @Test
    void paletteBiomeSourceDecodesAndEncodesThroughTheRegistry() {
        final RegistryOps ops = RegistryOps.create(host.registries);
        final JsonElement json = JsonParser.parseString(
                "{\"type\":\"polyrift:palette\",\"biomes\":[\"minecraft:desert\",\"minecraft:plains\"]}");

        // Parsing goes through the dispatching BiomeSource.CODEC, so the "type" key is what
        // selects the palette codec.
        final PolyRiftBiomeSource source = assertInstanceOf(PolyRiftBiomeSource.class, BiomeSource.CODEC.parse(ops, json).getOrThrow());
        assertEquals(List.of("minecraft:desert", "minecraft:plains"), source.configuredBiomes().stream()
                .map(holder -> holder.m_203543_().orElseThrow().m_135782_().toString()).toList());
        // Encoding must reproduce the input JSON exactly, including the type key and the biome
        // order.
        assertEquals(json, BiomeSource.CODEC.encodeStart(ops, source).getOrThrow());
    }

    @Test
    void emptyPaletteFailsBothWays() {
        final RegistryOps ops = RegistryOps.create(host.registries);
        final DataResult<BiomeSource> decoded = BiomeSource.CODEC.parse(ops,
                JsonParser.parseString("{\"type\":\"polyrift:palette\",\"biomes\":[]}"));
        // The empty list is built in code, so encoding is checked on its own; parsing and encoding
        // must both fail with the same message.
        final DataResult<JsonElement> encoded = BiomeSource.CODEC.encodeStart(ops, new PolyRiftBiomeSource(List.of()));

        assertEquals("PolyRift requires at least 1 biome.", decoded.errorMessage().orElseThrow());
        assertEquals("PolyRift requires at least 1 biome.", encoded.errorMessage().orElseThrow());
    }
}
