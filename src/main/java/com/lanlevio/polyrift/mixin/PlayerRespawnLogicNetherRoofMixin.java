/*
 * Changes which floor blocks the overworld respawn search treats as solid, by redirecting each
 * collision-shape query inside getOverworldRespawnPos. The replacement needs a ServerLevel to look
 * up the biome at the block's quart position. Inside Nether-family biomes it applies two rejection
 * tests; everywhere else it defers to m_60812_ on the same state, getter and position. Because the
 * redirect declares require = 1, the mixin fails to apply if that call site is not found.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.worldgen.PolyRiftPhysicalBiomeTerrainFamily;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.PlayerRespawnLogic;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(PlayerRespawnLogic.class)
public abstract class PlayerRespawnLogicNetherRoofMixin {

    /**
     * For floor positions in a Nether-family biome, reports an empty collision shape for bedrock and for
     * floors without a safe player dismount location above them, so the respawn search does not accept
     * them. All other positions keep their real collision shape.
     */
    @Redirect(
            method = "getOverworldRespawnPos(Lnet/minecraft/server/level/ServerLevel;II)Lnet/minecraft/core/BlockPos;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/state/BlockState;getCollisionShape(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/phys/shapes/VoxelShape;"
            ),
            require = 1
    )
    private static VoxelShape polyrift$rejectUnsafePhysicalNetherSpawnFloor(
            final BlockState blockState,
            final BlockGetter blockGetter,
            final BlockPos blockPos
    ) {
        // Without a ServerLevel there is no biome lookup, so the shape is returned unchanged.
        if (!(blockGetter instanceof final ServerLevel level)) {
            return blockState.m_60812_(blockGetter, blockPos);
        }

        final Holder<Biome> biome = level.m_203675_(
                QuartPos.m_175400_(blockPos.m_123341_()),
                QuartPos.m_175400_(blockPos.m_123342_()),
                QuartPos.m_175400_(blockPos.m_123343_())
        );
        // A biome holder without a key yields a null location, which is passed to the family check
        // as is.
        final ResourceLocation biomeLocation = biome.m_203543_()
                .map(ResourceKey::m_135782_)
                .orElse(null);
        if (!PolyRiftPhysicalBiomeTerrainFamily.isNetherTerrainFamily(biomeLocation)) {
            return blockState.m_60812_(blockGetter, blockPos);
        }

        // This test runs before the dismount test and does not depend on it, so such a floor is
        // rejected even when a dismount spot exists above it.
        if (blockState.m_60713_(Blocks.f_50752_)) {
            return Shapes.m_83040_();
        }
        // The dismount test runs at the position from m_7494_, and a null result rejects the
        // floor.
        if (DismountHelper.m_38441_(EntityType.f_20532_, level, blockPos.m_7494_(), false) == null) {
            return Shapes.m_83040_();
        }
        return blockState.m_60812_(blockGetter, blockPos);
    }
}
