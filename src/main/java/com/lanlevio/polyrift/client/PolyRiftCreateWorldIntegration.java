/*
 * Adds a Biome Selections button to the world-creation screen and uses it to put a PolyRift biome
 * palette on the Overworld generator. onScreenInit builds the button and registers a state
 * listener that refreshes it and, when needed, bootstraps a default palette from the live biome
 * registry. The selector callback and the bootstrap both end in applyPalette, which builds a
 * PolyRiftBiomeSource and a NoiseBasedChunkGenerator from resolved terrain settings. Per-screen
 * weak maps remember the button, the baseline and installed settings and the installed or
 * bootstrapped source, so a later apply recognizes what this class installed.
 */
package com.lanlevio.polyrift.client;

import com.lanlevio.polyrift.PolyRiftMod;
import com.lanlevio.polyrift.worldgen.PolyRiftBiomeSource;
import com.lanlevio.polyrift.worldgen.PolyRiftNoiseGeneratorSettings;
import com.lanlevio.polyrift.worldgen.PolyRiftTerrainSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
    modid = PolyRiftMod.MOD_ID,
    value = Dist.CLIENT,
    bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PolyRiftCreateWorldIntegration {

    /**
     * One entry per CreateWorldScreen; WeakHashMap holds keys weakly, so an entry can go away once
     * its screen is no longer reachable.
     */
    private static final Map<CreateWorldScreen, Button> PALETTE_BUTTONS = new WeakHashMap<>();
    /**
     * Settings holder that was current before the first apply on a screen, reused as the base for
     * every later apply on it.
     */
    private static final Map<CreateWorldScreen, Holder<NoiseGeneratorSettings>>
        BASELINE_GENERATOR_SETTINGS = new WeakHashMap<>();
    /**
     * Settings holder the last applyPalette installed, compared by identity to tell whether the
     * current settings are this class's own.
     */
    private static final Map<CreateWorldScreen, Holder<NoiseGeneratorSettings>>
        INSTALLED_GENERATOR_SETTINGS = new WeakHashMap<>();
    /**
     * Biome source the last applyPalette built; if the current source is this exact instance, the
     * bootstrap skips it and the selector preloads its biomes.
     */
    private static final Map<CreateWorldScreen, PolyRiftBiomeSource>
        INSTALLED_BIOME_SOURCES = new WeakHashMap<>();
    /**
     * PolyRiftBiomeSource instances already bootstrapped once, so the same instance never triggers
     * a second default palette.
     */
    private static final Map<CreateWorldScreen, PolyRiftBiomeSource>
        HANDLED_BOOTSTRAP_BIOME_SOURCES = new WeakHashMap<>();
    /**
     * True only while applyAutomaticDefaultPaletteIfNeeded is inside applyPalette, so a state
     * callback nested in that window returns at once.
     */
    private static boolean applyingAutomaticDefaultPalette;

    /**
     * Compared with the selected preset's key location to decide whether the palette preset is
     * chosen.
     */
    private static final ResourceLocation PALETTE_PRESET_ID =
        new ResourceLocation(PolyRiftMod.MOD_ID, "palette_test");

    private PolyRiftCreateWorldIntegration() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof CreateWorldScreen createWorldScreen)) {
            return;
        }

        final Button createWorldButton = findCreateWorldButton(createWorldScreen);
        // The button is found by its exact label among the screen's children; if it is missing, no
        // button is added and no listener is registered.
        if (createWorldButton == null) {
            PolyRiftMod.LOGGER.warn(
                "[PolyRift] Could not locate the vanilla Create New World button; Biome Selections button was not added."
            );
            return;
        }

        // Sized from the Create New World button with 24 taken off its second coordinate;
        // onScreenRender repositions it on every render.
        final Button paletteButton = Button.m_253074_(
                Component.m_237113_("Biome Selections"),
                button -> openPaletteScreen(createWorldScreen)
            )
            .m_252987_(
                createWorldButton.m_252754_(),
                createWorldButton.m_252907_() - 24,
                createWorldButton.m_5711_(),
                createWorldButton.m_93694_()
            )
            .m_253136_();

        // Sets the initial state now, before any state change fires the listener.
        updateButtonState(createWorldScreen, paletteButton);

        // Runs on every change to the world-creation state: refresh the button, then bootstrap the
        // default palette if needed. Added once per screen; a re-init only replaces the button.
        if (!PALETTE_BUTTONS.containsKey(createWorldScreen)) {
            createWorldScreen.m_267748_().m_267755_(ignoredState -> {
                // Reads the button from PALETTE_BUTTONS at call time rather than capturing
                // paletteButton, so after a re-init the newest button is refreshed.
                updateButtonState(createWorldScreen, PALETTE_BUTTONS.get(createWorldScreen));
                applyAutomaticDefaultPaletteIfNeeded(createWorldScreen);
            });
        }

        event.addListener(paletteButton);
        // This put must stay after the containsKey check; otherwise the first init would find its
        // own entry and never register the listener.
        PALETTE_BUTTONS.put(createWorldScreen, paletteButton);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof CreateWorldScreen createWorldScreen)) {
            return;
        }

        // No entry means init returned early without adding a button.
        final Button paletteButton = PALETTE_BUTTONS.get(createWorldScreen);
        if (paletteButton == null) {
            return;
        }

        final AbstractWidget worldTypeWidget = findWorldTypeWidget(createWorldScreen);
        final AbstractWidget bonusChestLabel = findBonusChestLabel(createWorldScreen);
        // Preferred layout takes its values from the World Type widget and places the button 22
        // past the Bonus Chest label; the fallbacks run only when either widget is missing.
        if (worldTypeWidget != null && bonusChestLabel != null) {
            paletteButton.m_252865_(worldTypeWidget.m_252754_());
            paletteButton.m_93674_(worldTypeWidget.m_5711_());
            paletteButton.m_253211_(bonusChestLabel.m_252907_() + 22);
            return;
        }

        // No return separates the two fallbacks, so when both Allow Cheats and Data Packs widgets
        // exist, the Data Packs values, 28 past that widget, overwrite the Allow Cheats placement.
        final AbstractWidget allowCheatsWidget = findAllowCheatsWidget(createWorldScreen);
        if (allowCheatsWidget != null) {
            paletteButton.m_252865_(allowCheatsWidget.m_252754_());
            paletteButton.m_93674_(allowCheatsWidget.m_5711_());
            paletteButton.setHeight(allowCheatsWidget.m_93694_());
            paletteButton.m_253211_(allowCheatsWidget.m_252907_() + 28);
        }

        final AbstractWidget dataPacksWidget = findDataPacksWidget(createWorldScreen);
        if (dataPacksWidget != null) {
            paletteButton.m_252865_(dataPacksWidget.m_252754_());
            paletteButton.m_93674_(dataPacksWidget.m_5711_());
            paletteButton.setHeight(dataPacksWidget.m_93694_());
            paletteButton.m_253211_(dataPacksWidget.m_252907_() + 28);
        }
    }

    /**
     * World Type and Allow Cheats match by label prefix, so any text after the colon still
     * matches; the other finders need the whole label. Each finder returns the first match or
     * null.
     */
    private static AbstractWidget findWorldTypeWidget(CreateWorldScreen createWorldScreen) {
        for (final GuiEventListener child : createWorldScreen.m_6702_()) {
            if (child instanceof AbstractWidget widget
                    && widget.m_6035_().getString().startsWith("World Type:")) {
                return widget;
            }
        }
        return null;
    }

    private static AbstractWidget findBonusChestLabel(CreateWorldScreen createWorldScreen) {
        for (final GuiEventListener child : createWorldScreen.m_6702_()) {
            if (child instanceof AbstractWidget widget
                    && "Bonus Chest".equals(widget.m_6035_().getString())) {
                return widget;
            }
        }
        return null;
    }

    private static AbstractWidget findAllowCheatsWidget(CreateWorldScreen createWorldScreen) {
        for (final GuiEventListener child : createWorldScreen.m_6702_()) {
            if (child instanceof AbstractWidget widget
                    && widget.m_6035_().getString().startsWith("Allow Cheats:")) {
                return widget;
            }
        }
        return null;
    }

    private static AbstractWidget findDataPacksWidget(CreateWorldScreen createWorldScreen) {
        for (final GuiEventListener child : createWorldScreen.m_6702_()) {
            if (child instanceof AbstractWidget widget
                    && "Data Packs".equals(widget.m_6035_().getString())) {
                return widget;
            }
        }
        return null;
    }

    private static Button findCreateWorldButton(CreateWorldScreen createWorldScreen) {
        for (final GuiEventListener child : createWorldScreen.m_6702_()) {
            if (child instanceof Button button
                    && "Create New World".equals(button.m_6035_().getString())) {
                return button;
            }
        }
        return null;
    }

    private static void updateButtonState(
        CreateWorldScreen createWorldScreen,
        Button paletteButton
    ) {
        // False when the preset has no key, so only a keyed preset equal to PALETTE_PRESET_ID
        // counts.
        final boolean presetSelected = createWorldScreen.m_267748_().m_267828_()
            .f_267398_().m_203543_()
            .map(key -> key.m_135782_().equals(PALETTE_PRESET_ID))
            .orElse(false);
        // Either condition enables the button, so an Overworld whose m_62218_ is a
        // PolyRiftBiomeSource keeps it usable even under another preset.
        final boolean paletteGeneratorActive =
            createWorldScreen.m_267748_().m_267573_()
                .f_243796_().m_246737_().m_62218_() instanceof PolyRiftBiomeSource;
        final boolean selected = presetSelected
            || paletteGeneratorActive;
        // Both flags always get the same value.
        paletteButton.f_93624_ = selected;
        paletteButton.f_93623_ = selected;
    }

    private static void applyAutomaticDefaultPaletteIfNeeded(
        CreateWorldScreen createWorldScreen
    ) {
        if (applyingAutomaticDefaultPalette) {
            return;
        }

        final boolean palettePresetSelected = createWorldScreen.m_267748_()
            .m_267828_()
            .f_267398_()
            .m_203543_()
            .map(key -> key.m_135782_().equals(PALETTE_PRESET_ID))
            .orElse(false);
        // Bootstrap needs the palette preset plus an Overworld source that is a
        // PolyRiftBiomeSource this class has neither installed nor already handled.
        if (!palettePresetSelected) {
            return;
        }

        final ChunkGenerator currentOverworld =
            createWorldScreen.m_267748_().m_267573_()
                .f_243796_().m_246737_();
        if (!(currentOverworld.m_62218_() instanceof PolyRiftBiomeSource paletteSource)) {
            return;
        }

        final PolyRiftBiomeSource installedPaletteSource =
            INSTALLED_BIOME_SOURCES.get(createWorldScreen);
        if (paletteSource == installedPaletteSource) {
            return;
        }

        final PolyRiftBiomeSource handledBootstrapSource =
            HANDLED_BOOTSTRAP_BIOME_SOURCES.get(createWorldScreen);
        if (paletteSource == handledBootstrapSource) {
            return;
        }

        // Recorded before the registry read and the empty check, so a source whose bootstrap
        // throws is not retried on the next state change.
        HANDLED_BOOTSTRAP_BIOME_SOURCES.put(createWorldScreen, paletteSource);
        final Registry<Biome> biomeRegistry =
            createWorldScreen.m_267748_().m_267573_()
                .m_246480_().m_175515_(Registries.f_256952_);
        // Every registry biome except minecraft:the_void, sorted case-insensitively on the full
        // namespace:path text; for example minecraft:river sorts before zz:aa because the
        // namespaces compare first.
        final List<ResourceLocation> biomeIds = biomeRegistry
            .m_6566_()
            .stream()
            .filter(
                biomeId -> !biomeId.equals(
                    new ResourceLocation("minecraft", "the_void")
                )
            )
            .collect(Collectors.toCollection(ArrayList::new));
        biomeIds.sort((left, right) -> left.toString().compareToIgnoreCase(
            right.toString()
        ));

        // applyPalette would only log and return on an empty list; here it throws instead, and the
        // source stays marked as handled.
        if (biomeIds.isEmpty()) {
            throw new IllegalStateException(
                "PolyRift found no eligible biomes while initializing the default palette."
            );
        }

        PolyRiftMod.LOGGER.info(
            "[PolyRift] Initializing default palette from live registry with {} biomes.",
            biomeIds.size()
        );

        // The finally block clears the guard even if applyPalette throws, so later state changes
        // are not blocked.
        applyingAutomaticDefaultPalette = true;
        try {
            applyPalette(createWorldScreen, List.copyOf(biomeIds));
        } finally {
            applyingAutomaticDefaultPalette = false;
        }
    }

    private static void openPaletteScreen(CreateWorldScreen createWorldScreen) {
        // Builds the same sorted list without the_void as the bootstrap; it is both the full
        // choice list and the fallback selection.
        final Registry<Biome> biomeRegistry =
            createWorldScreen.m_267748_().m_267573_()
                .m_246480_().m_175515_(Registries.f_256952_);
        final List<ResourceLocation> biomeIds = biomeRegistry
            .m_6566_()
            .stream()
            .filter(
                biomeId -> !biomeId.equals(
                    new ResourceLocation("minecraft", "the_void")
                )
            )
            .collect(Collectors.toCollection(ArrayList::new));
        biomeIds.sort((left, right) -> left.toString().compareToIgnoreCase(
            right.toString()
        ));

        final ChunkGenerator currentOverworld =
            createWorldScreen.m_267748_().m_267573_()
                .f_243796_().m_246737_();
        final PolyRiftBiomeSource installedPaletteSource =
            INSTALLED_BIOME_SOURCES.get(createWorldScreen);
        final boolean palettePresetSelected = createWorldScreen.m_267748_()
            .m_267828_()
            .f_267398_()
            .m_203543_()
            .map(key -> key.m_135782_().equals(PALETTE_PRESET_ID))
            .orElse(false);
        // Precedence: the palette this class installed, then all biomes if the preset is chosen,
        // then another PolyRiftBiomeSource's own biomes, then all biomes. An installed palette
        // therefore survives reopening even with the preset active.
        final List<ResourceLocation> initiallySelectedBiomeIds;
        if (currentOverworld.m_62218_() instanceof PolyRiftBiomeSource paletteSource
                && paletteSource == installedPaletteSource) {
            // Ids come from each configured holder's key; an unkeyed holder throws instead of
            // being skipped.
            initiallySelectedBiomeIds = paletteSource.configuredBiomes().stream()
                .map(
                    holder -> holder.m_203543_()
                        .orElseThrow(
                            () -> new IllegalStateException(
                                "PolyRift contains an unkeyed biome holder."
                            )
                        )
                        .m_135782_()
                )
                .toList();
        } else if (palettePresetSelected) {
            initiallySelectedBiomeIds = List.copyOf(biomeIds);
        } else if (currentOverworld.m_62218_() instanceof PolyRiftBiomeSource paletteSource) {
            initiallySelectedBiomeIds = paletteSource.configuredBiomes().stream()
                .map(
                    holder -> holder.m_203543_()
                        .orElseThrow(
                            () -> new IllegalStateException(
                                "PolyRift contains an unkeyed biome holder."
                            )
                        )
                        .m_135782_()
                )
                .toList();
        } else {
            initiallySelectedBiomeIds = List.copyOf(biomeIds);
        }

        PolyRiftMod.LOGGER.info(
            "[PolyRift] Opening palette selector with {} registered biomes and {} selected biomes.",
            biomeIds.size(),
            initiallySelectedBiomeIds.size()
        );

        // Confirming in the selector calls applyPalette with the chosen ids for this same screen.
        Minecraft.m_91087_().m_91152_(
            new PolyRiftSelectionScreen(
                createWorldScreen,
                biomeIds,
                initiallySelectedBiomeIds,
                selectedBiomes -> applyPalette(
                    createWorldScreen,
                    selectedBiomes
                )
            )
        );
    }

    private static void applyPalette(
        CreateWorldScreen createWorldScreen,
        List<ResourceLocation> selectedBiomeIds
    ) {
        // An empty selection changes nothing and keeps the current generator.
        if (selectedBiomeIds.isEmpty()) {
            PolyRiftMod.LOGGER.error(
                "[PolyRift] Refusing invalid GUI palette size: {}",
                selectedBiomeIds.size()
            );
            return;
        }

        // Resolved before the generator type check, so it is logged even when the apply stops
        // because the Overworld is not a NoiseBasedChunkGenerator.
        final PolyRiftTerrainSettings.Decision terrainDecision =
            PolyRiftTerrainSettings.resolveAndLog(selectedBiomeIds);
        PolyRiftMod.LOGGER.debug(
            "[PolyRift] Terrain decision captured for future generator settings: {}",
            terrainDecision.mode()
        );

        final Registry<Biome> biomeRegistry =
            createWorldScreen.m_267748_().m_267573_()
                .m_246480_().m_175515_(Registries.f_256952_);
        final List<Holder<Biome>> selectedBiomes =
            new ArrayList<>(selectedBiomeIds.size());
        // Holders keep the caller's order and any duplicates, each looked up by key in the current
        // biome registry.
        for (final ResourceLocation biomeId : selectedBiomeIds) {
            final ResourceKey<Biome> biomeKey =
                ResourceKey.m_135785_(Registries.f_256952_, biomeId);
            selectedBiomes.add(biomeRegistry.m_246971_(biomeKey));
        }

        final ChunkGenerator currentOverworld =
            createWorldScreen.m_267748_().m_267573_()
                .f_243796_().m_246737_();
        // Stops before any map is written, so a rejected apply leaves no remembered state.
        if (!(currentOverworld instanceof NoiseBasedChunkGenerator noiseGenerator)) {
            PolyRiftMod.LOGGER.error(
                "[PolyRift] Cannot apply palette: Overworld generator is {} instead of NoiseBasedChunkGenerator.",
                currentOverworld.getClass().getName()
            );
            return;
        }

        // Logs the identity of the current settings holder, printing <direct> when it has no key.
        PolyRiftMod.LOGGER.info(
            "[PolyRift] GENERATOR SETTINGS IDENTITY: kind={}, bound={}, key={}",
            noiseGenerator.m_224341_().m_203376_(),
            noiseGenerator.m_224341_().m_203633_(),
            noiseGenerator.m_224341_().m_203543_()
                .map(key -> key.m_135782_().toString())
                .orElse("<direct>")
        );

        // Keep the settings the palette was first applied on top of, so
        // re-applying does not stack onto settings PolyRift installed itself.
        final Holder<NoiseGeneratorSettings> currentGeneratorSettings =
            noiseGenerator.m_224341_();
        final Holder<NoiseGeneratorSettings> installedGeneratorSettings =
            INSTALLED_GENERATOR_SETTINGS.get(createWorldScreen);
        final Holder<NoiseGeneratorSettings> baselineGeneratorSettings;
        // First apply: current A, nothing installed, so A becomes the baseline and resolved B is
        // installed. Next apply: current B is identical to the installed holder, so the baseline
        // stays A and settings are resolved from A again, not from B.
        if (currentGeneratorSettings == installedGeneratorSettings) {
            baselineGeneratorSettings =
                BASELINE_GENERATOR_SETTINGS.get(createWorldScreen);
            if (baselineGeneratorSettings == null) {
                // Both maps are written only in this method, with the baseline put first, so an
                // installed holder should always have a remembered baseline.
                throw new IllegalStateException(
                    "PolyRift recognized its installed generator settings but "
                        + "has no remembered baseline."
                );
            }
        } else {
            baselineGeneratorSettings = currentGeneratorSettings;
            BASELINE_GENERATOR_SETTINGS.put(
                createWorldScreen,
                baselineGeneratorSettings
            );
        }

        // Always resolved from the baseline, never from settings this class installed earlier.
        final Holder<NoiseGeneratorSettings> resolvedGeneratorSettings =
            PolyRiftNoiseGeneratorSettings.resolveAndLog(
                terrainDecision,
                baselineGeneratorSettings
            );
        INSTALLED_GENERATOR_SETTINGS.put(
            createWorldScreen,
            resolvedGeneratorSettings
        );

        // Recorded before the swap so the next state callback and openPaletteScreen recognize this
        // exact instance as the installed palette.
        final PolyRiftBiomeSource replacementBiomeSource =
            new PolyRiftBiomeSource(selectedBiomes);
        INSTALLED_BIOME_SOURCES.put(createWorldScreen, replacementBiomeSource);
        final NoiseBasedChunkGenerator replacementGenerator =
            new NoiseBasedChunkGenerator(
                replacementBiomeSource,
                resolvedGeneratorSettings
            );

        // Replace only the Overworld generator. All other dimensions
        // remain untouched.
        createWorldScreen.m_267748_().m_267717_((registryAccess, dimensions) ->
            dimensions.m_246747_(
                registryAccess,
                replacementGenerator
            )
        );

        PolyRiftMod.LOGGER.info(
            "[PolyRift] Applied GUI palette with {} biomes to the Overworld generator: {}",
            selectedBiomeIds.size(),
            selectedBiomeIds
        );
    }
}
