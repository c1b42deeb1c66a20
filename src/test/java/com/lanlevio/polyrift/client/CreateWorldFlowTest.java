/*
 * Drives the client Create World screen through simulated clicks, typing, keys, scrolling and
 * look() snapshots to check the mod's world preset, its Biome Selections button, the default
 * palette it installs and the selection screen that changes that palette. The helpers go from the
 * screen's UI state to the overworld generator and cast its biome source to PolyRiftBiomeSource to
 * list the configured biome ids. The host starts once. The class is registered on the Forge event
 * bus, so its static listener can add another button while a flag is set. Widgets are found by
 * their en_us labels, so any test that switches language must switch back.
 */
package com.lanlevio.polyrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlevio.polyrift.worldgen.PolyRiftBiomeSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.host.Lang;
import standin.host.StandInHost;

/** Create World as the host drives it: the mod's preset, button, default palette, selection screen and applied palettes. */
class CreateWorldFlowTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    private static final String PALETTE_TYPE = "World Type: PolyRift Palette";
    private static StandInHost host;
    /**
     * This static flag is read by the listener on every screen init; a test that sets it must
     * clear it in finally, or every later Create World screen gains the extra button.
     */
    private static boolean addDataPacksButton;

    @BeforeAll
    static void startHost() {
        host = StandInHost.start(Dist.CLIENT, Set.of());
        // Registering the Class object, not an instance, is what subscribes the static
        // @SubscribeEvent method.
        MinecraftForge.EVENT_BUS.register(CreateWorldFlowTest.class);
    }

    /** Another mod's "Data Packs" shortcut, added to every Create World tab while the flag is set. */
    @SubscribeEvent
    public static void addDataPacksShortcut(final ScreenEvent.Init.Post event) {
        if (addDataPacksButton && event.getScreen() instanceof CreateWorldScreen) {
            // The button's action does nothing; it exists only so the layout rule for a Data Packs
            // widget on a tab can be exercised.
            event.addListener(Button.m_253074_(Component.m_237113_("Data Packs"), button -> { }).m_252987_(20, 40, 90, 20).m_253136_());
        }
    }

    private static CreateWorldScreen openCreateWorld() {
        CreateWorldScreen.openFresh(MC, null);
        // The cast relies on openFresh leaving the new Create World screen as the current screen.
        return (CreateWorldScreen) MC.screen;
    }

    private static CreateWorldScreen withPalettePreset() {
        final CreateWorldScreen screen = openCreateWorld();
        MC.clickText("World");
        // One click moves from Default to the next preset, which j3 shows is the palette preset;
        // the assert fails early if that order changes.
        MC.clickText("World Type: Default");
        assertNotNull(MC.look().text(PALETTE_TYPE));
        return screen;
    }

    private static ChunkGenerator overworld(final CreateWorldScreen screen) {
        return screen.m_267748_().m_267573_().f_243796_().m_246737_();
    }

    private static List<String> palette(final CreateWorldScreen screen) {
        // The cast only holds while the palette preset is active; on any other source it throws
        // ClassCastException.
        return ((PolyRiftBiomeSource) overworld(screen).m_62218_()).configuredBiomes().stream()
                .map(holder -> holder.m_203543_().orElseThrow().m_135782_().toString()).toList();
    }

    private static Holder<NoiseGeneratorSettings> settings(final CreateWorldScreen screen) {
        return ((NoiseBasedChunkGenerator) overworld(screen)).m_224341_();
    }

    /** Opens Biome Selections, clears the selection, ticks each id found by searching for it, clicks Done. */
    private static void pick(final String... ids) {
        MC.clickText("Biome Selections");
        // Select All and Deselect All share one button whose label flips, so clicking Select All
        // when it is shown makes Deselect All available whatever the current selection.
        if (MC.look().text("Select All") != null) {
            MC.clickText("Select All");
        }
        MC.clickText("Deselect All");
        MC.clickText("Search biomes...");
        for (final String id : ids) {
            MC.type(id);
            MC.clickText(id);
            id.chars().forEach(ignored -> MC.key(259));
        }
        // Done applies the selection and returns to Create World, as j6 checks; the label differs
        // when nothing is ticked.
        MC.clickText("Done");
    }

    private static String stderrOf(final Runnable action) {
        final PrintStream old = System.err;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            // The old stream is restored even when the action throws. The buffer uses the default
            // charset on both sides.
            System.setErr(old);
        }
        return buffer.toString();
    }

    @Test
    void j3PalettePresetIsOfferedAfterTheDefaultAndItsOverworldDecodesToAPaletteSource() {
        final CreateWorldScreen screen = openCreateWorld();
        final List<WorldCreationUiState.WorldTypeEntry> types = screen.m_267748_().worldTypes();
        // The order matters: the default preset comes first and the palette preset second, so
        // types.get(1) below is the palette entry.
        assertEquals(List.of("minecraft:normal", "polyrift:palette_test"),
                types.stream().map(type -> type.f_267398_().m_203543_().orElseThrow().m_135782_().toString()).toList());
        MC.clickText("World");
        MC.clickText("World Type: Default");
        // After one click the selected entry is the same object as the second list item, so
        // clicking steps through worldTypes in list order.
        assertSame(types.get(1), screen.m_267748_().m_267828_());
        assertNotNull(MC.look().text(PALETTE_TYPE));

        // The dimensions are built from the preset itself, not through the screen. This checks
        // that the overworld gets a palette source with plains first, while the other two stems
        // stay NoiseBasedChunkGenerator.
        final var stems = types.get(1).f_267398_().m_203334_().createWorldDimensions().dimensions();
        final PolyRiftBiomeSource source = assertInstanceOf(PolyRiftBiomeSource.class, stems.get(LevelStem.f_63971_).f_63976_().m_62218_());
        assertEquals("minecraft:plains", source.configuredBiomes().get(0).m_203543_().orElseThrow().m_135782_().toString());
        assertInstanceOf(NoiseBasedChunkGenerator.class, stems.get(LevelStem.f_63972_).f_63976_());
        assertInstanceOf(NoiseBasedChunkGenerator.class, stems.get(LevelStem.f_63973_).f_63976_());
    }

    @Test
    void j4ButtonShowsOnlyWithThePalettePresetAndFollowsTheLayoutRules() {
        openCreateWorld();
        final AbstractWidget hidden = MC.widget("Biome Selections");
        final AbstractWidget create = MC.widget("Create New World");
        // Before any preset is chosen, the button takes the x, width and height of Create New
        // World and sits 24 higher; for example, a Create button at y 200 puts it at y 176.
        assertEquals(List.of(create.m_252754_(), create.m_252907_() - 24, create.m_5711_(), create.m_93694_()),
                List.of(hidden.m_252754_(), hidden.m_252907_(), hidden.m_5711_(), hidden.m_93694_()));
        MC.clickText("World");
        // With both of these widget flags false, the label is absent from the screen and clicking
        // the widget leaves Create World open.
        assertFalse(hidden.f_93624_ || hidden.f_93623_);
        assertNull(MC.look().text("Biome Selections"));
        MC.click(hidden);
        assertInstanceOf(CreateWorldScreen.class, MC.screen);

        MC.clickText("World Type: Default");
        final AbstractWidget button = MC.widget("Biome Selections");
        assertTrue(button.f_93624_ && button.f_93623_);
        MC.look();
        final AbstractWidget worldType = MC.widget(PALETTE_TYPE);
        // With the palette preset on the World tab, the button takes the world type button's x and
        // width and sits 22 below Bonus Chest; for example, Bonus Chest at y 100 gives 122, which
        // must still be above Create New World.
        assertEquals(List.of(worldType.m_252754_(), MC.widget("Bonus Chest").m_252907_() + 22, worldType.m_5711_()),
                List.of(button.m_252754_(), button.m_252907_(), button.m_5711_()));
        assertTrue(button.m_252907_() < MC.widget("Create New World").m_252907_());

        MC.clickText("Game");
        MC.look();
        // The same widget instance is moved on each tab: below Allow Cheats on Game and below Data
        // Packs on More.
        assertBelow(MC.widget("Allow Cheats: OFF"), button);
        MC.clickText("More");
        MC.look();
        assertBelow(MC.widget("Data Packs"), button);

        MC.clickText("World");
        MC.clickText(PALETTE_TYPE);
        // The widget fetched earlier is checked again, so switching away from the preset must hide
        // that same instance.
        assertFalse(button.f_93624_ || button.f_93623_);
    }

    private static void assertBelow(final AbstractWidget above, final AbstractWidget button) {
        // The button has the same x, width and height as the widget above it, and a y that is 28
        // larger.
        assertEquals(List.of(above.m_252754_(), above.m_252907_() + 28, above.m_5711_(), above.m_93694_()),
                List.of(button.m_252754_(), button.m_252907_(), button.m_5711_(), button.m_93694_()));
    }

    @Test
    void j4DataPacksPlacementOverridesAllowCheatsOnTheSameTab() {
        addDataPacksButton = true;
        try {
            withPalettePreset();
            MC.clickText("Game");
            MC.look();
            assertNotNull(MC.widget("Allow Cheats: OFF"));
            // When both Allow Cheats and Data Packs are on the Game tab, Data Packs wins as the
            // anchor.
            assertBelow(MC.widget("Data Packs"), MC.widget("Biome Selections"));
        } finally {
            addDataPacksButton = false;
        }
    }

    @Test
    void j4WithoutAnEnglishCreateNewWorldButtonOnlyAWarningIsLogged() {
        // Under de_de no button carries the English Create New World label. The screen must still
        // open, log the warning and add no Biome Selections child. The finally restores en_us,
        // because every other test finds widgets by English text.
        Lang.select("de_de");
        try {
            final String log = stderrOf(CreateWorldFlowTest::openCreateWorld);
            assertTrue(log.contains("Could not locate the vanilla Create New World button"), log);
            assertTrue(MC.screen.m_6702_().stream().noneMatch(child ->
                    ((AbstractWidget) child).m_6035_().getString().equals("Biome Selections")));
        } finally {
            Lang.select("en_us");
        }
    }

    @Test
    void j5ChoosingThePresetInstallsEveryBiomeButTheVoidSortedOncePerPresetSource() {
        final CreateWorldScreen screen = withPalettePreset();
        // The expected default palette is every registered biome id except minecraft:the_void,
        // sorted ignoring case; here that gives 63 ids from badlands to wooded_badlands.
        final List<String> expected = host.registries.m_175515_(Registries.f_256952_).m_6566_().stream()
                .map(ResourceLocation::toString).filter(id -> !id.equals("minecraft:the_void"))
                .sorted(String::compareToIgnoreCase).toList();
        assertEquals(expected, palette(screen));
        assertEquals(List.of(63, "minecraft:badlands", "minecraft:wooded_badlands"),
                List.of(expected.size(), expected.get(0), expected.get(62)));

        final Object installed = overworld(screen).m_62218_();
        MC.clickText("OFF");
        // The same source instance must still be installed after the click, so the default palette
        // is not rebuilt for a preset source that already has one.
        assertSame(installed, overworld(screen).m_62218_());
    }

    @Test
    void j6SelectionScreenSearchesTogglesScrollsAndReturns() {
        final CreateWorldScreen screen = withPalettePreset();
        final Object before = overworld(screen).m_62218_();
        MC.clickText("Biome Selections");
        assertInstanceOf(PolyRiftSelectionScreen.class, MC.screen);
        // A count of 63 / 63 means the selection screen opens with the whole current palette
        // ticked.
        assertNotNull(MC.look().text("Selected Biomes: 63 / 63"));

        MC.clickText("Deselect All");
        assertNotNull(MC.look().text("Selected Biomes: 0 / 63"));
        MC.clickText("Done");
        // Done with nothing selected keeps the selection screen open, so an empty palette never
        // reaches the world.
        assertInstanceOf(PolyRiftSelectionScreen.class, MC.screen);
        MC.clickText("Select All");
        assertNotNull(MC.look().text("Deselect All"));
        MC.clickText("Deselect All");

        MC.clickText("Search biomes...");
        MC.type("minecraft:DESERT");
        // The search ignores case: the uppercase query matches only the desert row, which shows
        // unticked as "[ ] Desert".
        assertEquals(List.of("[ ] Desert"), MC.look().texts().stream().map(text -> text.text()).filter(text -> text.startsWith("[")).toList());
        MC.clickText("minecraft:desert");
        assertNotNull(MC.look().text("[X] Desert"));
        assertNotNull(MC.look().text("Selected Biomes: 1 / 63"));
        MC.clickText("minecraft:desert");
        assertNotNull(MC.look().text("[ ] Desert"));

        "minecraft:DESERT".chars().forEach(ignored -> MC.key(259));
        MC.type("ocean");
        for (int notch = 0; notch < 20; notch++) {
            // Twenty notches down at 200,120 reach the end of the ocean list, where warm_ocean is
            // shown and deep_lukewarm_ocean has scrolled off; twenty notches up bring cold_ocean
            // back.
            MC.scroll(200, 120, -1);
        }
        assertNotNull(MC.look().text("minecraft:warm_ocean"));
        assertNull(MC.look().text("minecraft:deep_lukewarm_ocean"));
        for (int notch = 0; notch < 20; notch++) {
            MC.scroll(200, 120, 1);
        }
        assertNotNull(MC.look().text("minecraft:cold_ocean"));
        MC.clickText("minecraft:cold_ocean");

        // Cancel and Escape both return to the same Create World screen and keep the previously
        // installed source, even after a row was ticked.
        MC.clickText("Cancel");
        assertSame(screen, MC.screen);
        assertSame(before, overworld(screen).m_62218_());
        MC.clickText("Biome Selections");
        MC.escape();
        assertSame(screen, MC.screen);
        assertSame(before, overworld(screen).m_62218_());

        pick("minecraft:desert", "minecraft:plains");
        assertSame(screen, MC.screen);
        // The palette is exactly the two picked ids, and reopening the screen shows 2 of 63
        // ticked.
        assertEquals(List.of("minecraft:desert", "minecraft:plains"), palette(screen));
        MC.clickText("Biome Selections");
        assertNotNull(MC.look().text("Selected Biomes: 2 / 63"));
    }

    @Test
    void j7DonePicksTheTerrainModeAndReappliesFromTheBaseline() {
        final CreateWorldScreen screen = withPalettePreset();
        final Holder<NoiseGeneratorSettings> original = settings(screen);
        assertEquals("minecraft:overworld", original.m_203543_().orElseThrow().m_135782_().toString());

        pick("minecraft:ocean", "minecraft:deep_ocean");
        assertEquals(List.of("minecraft:ocean", "minecraft:deep_ocean"), palette(screen));
        final Holder<NoiseGeneratorSettings> ocean = settings(screen);
        // An all-ocean palette swaps in a direct settings holder whose f_209353_ value differs
        // from the overworld's.
        assertEquals(Holder.Kind.DIRECT, ocean.m_203376_());
        assertFalse(ocean.m_203334_().f_209353_().equals(original.m_203334_().f_209353_()));

        pick("minecraft:ocean");
        // Ocean alone gives the same f_209353_ value as ocean with deep ocean, so the two
        // selections land in the same terrain mode.
        assertEquals(ocean.m_203334_().f_209353_(), settings(screen).m_203334_().f_209353_());

        pick("minecraft:desert");
        final Holder<NoiseGeneratorSettings> dry = settings(screen);
        assertEquals(Holder.Kind.DIRECT, dry.m_203376_());
        // Desert alone gets a direct holder with an f_209353_ value that differs from the ocean
        // mode.
        assertFalse(dry.m_203334_().f_209353_().equals(ocean.m_203334_().f_209353_()));

        pick("minecraft:desert", "minecraft:ocean");
        // A mixed palette restores the original holder instance itself, so each Done starts again
        // from the saved baseline and not from the previous result.
        assertSame(original, settings(screen));
        assertInstanceOf(PolyRiftBiomeSource.class, overworld(screen).m_62218_());
    }
}
