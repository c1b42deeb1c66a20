// Stand-in for Minecraft's WorldCreationUiState: what the Create World screen has chosen so far;
// every change runs the listeners.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class WorldCreationUiState {
    private final List<Consumer<WorldCreationUiState>> listeners = new ArrayList<>();
    private final List<WorldTypeEntry> worldTypes;
    private WorldTypeEntry worldType;
    private WorldCreationContext settings;
    private String seed = "";
    private boolean allowCheats;
    private boolean bonusChest;

    /** World types from the presets of the minecraft:normal tag, the first chosen. */
    public WorldCreationUiState(final RegistryAccess.Frozen registries) {
        // Only the minecraft:normal tag is read; Minecraft also keeps the presets of the extended
        // tag as alternative world types.
        this.worldTypes = registries.<WorldPreset>m_175515_(Registries.WORLD_PRESET)
                .tag(new ResourceLocation("minecraft", "normal")).stream()
                .map(WorldTypeEntry::new).toList();
        // The first preset of the tag is chosen, where Minecraft starts from the preset the screen
        // was opened with, minecraft:normal by default.
        this.worldType = this.worldTypes.get(0);
        this.settings = new WorldCreationContext(this.worldType.f_267398_().m_203334_().createWorldDimensions(), registries);
    }

    public void m_267755_(final Consumer<WorldCreationUiState> listener) {
        this.listeners.add(listener);
    }

    private void onChanged() {
        List.copyOf(this.listeners).forEach(listener -> listener.accept(this));
    }

    public List<WorldTypeEntry> worldTypes() {
        return this.worldTypes;
    }

    public WorldTypeEntry m_267828_() {
        return this.worldType;
    }

    /** Chooses a world type: the dimensions become the preset's. */
    public void setWorldType(final WorldTypeEntry worldType) {
        this.worldType = worldType;
        this.settings = new WorldCreationContext(worldType.f_267398_().m_203334_().createWorldDimensions(), this.settings.m_246480_());
        onChanged();
    }

    public WorldCreationContext m_267573_() {
        return this.settings;
    }

    public void m_267717_(final WorldCreationContext.DimensionsUpdater updater) {
        this.settings = new WorldCreationContext(updater.apply(this.settings.m_246480_(), this.settings.f_243796_()), this.settings.m_246480_());
        onChanged();
    }

    public String seedText() {
        return this.seed;
    }

    public void setSeed(final String seed) {
        this.seed = seed;
        onChanged();
    }

    /** The seed the world gets: a number as it is, other text by its hash, blank a random one. */
    public long seed() {
        final String text = this.seed.trim();
        if (text.isEmpty()) {
            return new Random().nextLong();
        }
        try {
            return Long.parseLong(text);
        } catch (final NumberFormatException notANumber) {
            return text.hashCode();
        }
    }

    public boolean allowCheats() {
        return this.allowCheats;
    }

    public void setAllowCheats(final boolean allowCheats) {
        this.allowCheats = allowCheats;
        onChanged();
    }

    public boolean bonusChest() {
        return this.bonusChest;
    }

    public void setBonusChest(final boolean bonusChest) {
        this.bonusChest = bonusChest;
        onChanged();
    }

    public record WorldTypeEntry(Holder<WorldPreset> f_267398_) {
        /** The preset's display name, from the lang key generator.<namespace>.<path>. */
        public Component describePreset() {
            final ResourceLocation id = this.f_267398_.m_203543_().orElseThrow().m_135782_();
            return Component.translatable("generator." + id.m_135827_() + "." + id.m_135815_());
        }
    }
}
