// Part of the stand-in host, not of the game: the example run. It does the host's part and no more:
// starts the game with the mod, decodes a palette biome source, then goes through Create World as a
// person would (clicks and typing) and prints what it saw and what came out.
package standin.example;

import com.google.gson.JsonParser;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraftforge.api.distmarker.Dist;
import standin.host.StandInHost;
import standin.host.StandInServer;

/**
 * Starts the client host, round-trips a palette biome source through the codec, then drives Create
 * World by clicks and typing. It steps the world type until the palette preset shows, ticks four
 * biomes, creates the world and prints one column per palette biome in each dimension.
 */
public final class Example {
    /** The palette the example picks: a Nether biome, an End biome, a land biome and an ocean. */
    private static final String[] PALETTE = {"soul_sand_valley", "end_highlands", "plains", "ocean"};

    private Example() {
    }

    public static void main(final String[] args) {
        final StandInHost host = StandInHost.start(Dist.CLIENT, Set.of());
        final RegistryOps ops = RegistryOps.create(host.registries);

        final BiomeSource decoded = BiomeSource.CODEC.parse(ops, JsonParser.parseString(
                "{\"type\":\"polyrift:palette\",\"biomes\":[\"minecraft:plains\",\"minecraft:desert\"]}")).getOrThrow();
        System.out.println("Decoded biome source " + decoded.getClass().getSimpleName() + ": "
                + BiomeSource.CODEC.encodeStart(ops, decoded).getOrThrow());

        final Minecraft minecraft = Minecraft.m_91087_();
        CreateWorldScreen.openFresh(minecraft, null);
        final CreateWorldScreen createWorld = (CreateWorldScreen) minecraft.screen;
        createWorld.m_267748_().setSeed("12345");
        minecraft.clickText("World");
        // Clicks the button that shows the current type until the palette label appears, and gives
        // up once the clicks pass the number of types.
        for (int clicks = 0; minecraft.look().text("World Type: PolyRift Palette") == null; clicks++) {
            if (clicks > createWorld.m_267748_().worldTypes().size()) {
                throw new IllegalStateException("The palette preset is not offered");
            }
            minecraft.clickText("World Type: " + createWorld.m_267748_().m_267828_().describePreset().getString());
        }
        print("Create World, World tab, palette preset chosen", minecraft.look());

        minecraft.clickText("Biome Selections");
        minecraft.clickText("Deselect All");
        minecraft.clickText("Search biomes...");
        for (final String biome : PALETTE) {
            minecraft.type("minecraft:" + biome);
            minecraft.clickText("minecraft:" + biome);
            // Presses backspace once per letter typed, which empties the search box before the
            // next biome.
            for (int letter = 0; letter < ("minecraft:" + biome).length(); letter++) {
                minecraft.key(GuiEventListener.KEY_BACKSPACE);
            }
        }
        print("Biome Selections, four biomes searched for and ticked", minecraft.look());
        minecraft.clickText("Done");

        final WorldCreationContext settings = createWorld.m_267748_().m_267573_();
        final ChunkGenerator overworld = settings.f_243796_().m_246737_();
        System.out.println("Overworld generator " + overworld.getClass().getSimpleName() + ", biome source "
                + BiomeSource.CODEC.encodeStart(ops, overworld.m_62218_()).getOrThrow());
        if (overworld instanceof NoiseBasedChunkGenerator noise) {
            System.out.println("Overworld noise settings: " + noise.m_224341_().m_203543_()
                    .map(key -> key.m_135782_().toString()).orElse("rewritten for the palette (direct holder)"));
        }

        minecraft.clickText("Create New World");
        final StandInServer server = StandInServer.current();
        System.out.println("World created with seed " + server.seed + "; spawn found at " + server.spawn);
        final BiomeSource palette = server.overworld().m_7726_().f_8325_.generator().m_62218_();
        for (final String biome : PALETTE) {
            final int[] column = columnIn(palette, biome);
            System.out.println("Overworld " + StandInServer.describeColumn(server.overworld(), column[0], column[1]));
        }
        final int[] nether = columnIn(palette, "soul_sand_valley");
        System.out.println("Nether    " + StandInServer.describeColumn(server.level(Level.NETHER), nether[0], nether[1]));
        final int[] end = columnIn(palette, "end_highlands");
        System.out.println("End       " + StandInServer.describeColumn(server.level(Level.END), end[0], end[1]));
    }

    /** A column near the origin (by the chunk, ring by ring) in the given biome's territory. */
    private static int[] columnIn(final BiomeSource palette, final String biome) {
        final Climate.Sampler sampler = StandInServer.current().overworld().m_7726_().f_8325_.randomState().sampler();
        for (int ring = 0; ring < 64; ring++) {
            for (int chunkX = -ring; chunkX <= ring; chunkX++) {
                for (int chunkZ = -ring; chunkZ <= ring; chunkZ++) {
                    if (Math.max(Math.abs(chunkX), Math.abs(chunkZ)) == ring && palette.m_203407_(chunkX * 4 + 2, 16, chunkZ * 4 + 2, sampler)
                            .m_203543_().orElseThrow().m_135782_().m_135815_().equals(biome)) {
                        return new int[] {chunkX * 16 + 8, chunkZ * 16 + 8};
                    }
                }
            }
        }
        throw new IllegalStateException("No " + biome + " territory near the origin");
    }

    private static void print(final String title, final GuiGraphics frame) {
        System.out.println("--- frame: " + title + " ---");
        System.out.print(frame.print());
    }
}
