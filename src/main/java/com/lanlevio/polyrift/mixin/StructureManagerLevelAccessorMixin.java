/*
 * Casting a StructureManager to this mixin interface and calling polyrift$getLevel returns the
 * manager's private level field.
 */
package com.lanlevio.polyrift.mixin;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@link LevelAccessor} backing a {@link StructureManager}.
 */
@Mixin(StructureManager.class)
public interface StructureManagerLevelAccessorMixin {

    @Accessor("level")
    LevelAccessor polyrift$getLevel();
}
