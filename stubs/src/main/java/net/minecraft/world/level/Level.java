// Stand-in for Minecraft's Level: a dimension of the world, named by its key.
package net.minecraft.world.level;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Level implements LevelAccessor {
    private static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;

    protected Level(final ResourceKey<Level> dimension, final RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    /** The level key with this location (the one a level stem of that id creates). */
    public static ResourceKey<Level> key(final ResourceLocation location) {
        return ResourceKey.m_135785_(DIMENSION, location);
    }

    private static ResourceKey<Level> key(final String path) {
        return key(new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() {
        return this.dimension;
    }

    public RegistryAccess m_9598_() {
        return this.registryAccess;
    }
}
