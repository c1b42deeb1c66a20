// Part of the stand-in host, not of the game: the example run. It does the host's part and no more:
// starts the game with the mod, decodes a palette biome source, then goes through Create World as a
// person would (clicks and typing) and prints what it saw and what came out.
package standin.example;

import com.google.gson.JsonParser;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraftforge.api.distmarker.Dist;
import standin.host.StandInHost;
import standin.host.StandInServer;

public final class Example {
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
        minecraft.type("ocean");
        minecraft.clickText("minecraft:cold_ocean");
        minecraft.clickText("minecraft:deep_ocean");
        for (int notch = 0; notch < 4; notch++) {
            minecraft.scroll(minecraft.guiWidth / 2.0, 120, -1);
        }
        minecraft.clickText("minecraft:warm_ocean");
        print("Biome Selections, searched \"ocean\", three rows ticked", minecraft.look());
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
        System.out.println("Server started: " + (StandInServer.current() != null) + ", screen now " + minecraft.screen);
    }

    private static void print(final String title, final GuiGraphics frame) {
        System.out.println("--- frame: " + title + " ---");
        System.out.print(frame.print());
    }
}
