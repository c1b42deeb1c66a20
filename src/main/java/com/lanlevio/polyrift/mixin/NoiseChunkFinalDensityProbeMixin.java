/*
 * Swaps the final density computation in NoiseChunk's block-state lambda and chooses a density per
 * block by biome and height. Nether terrain-family biomes at y 0 to 127 use the Nether shadow
 * density when one exists for the block, and record Nether ownership. The five selected End biomes
 * at y 0 to 127 use the installed End density field and record End ownership. The aquifer redirect
 * checks that ownership for the same block right afterwards. End biomes outside that band get a
 * fixed empty density, and every other block gets vanilla density plus a per-biome adjustment from
 * the local terrain policy.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkContextBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndDensityFieldBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndTerrainOwnershipBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkNetherShadowRuntimeBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkShadowObservationBridge;
import com.lanlevio.polyrift.worldgen.PolyRiftLocalTerrainPolicy;
import com.lanlevio.polyrift.worldgen.PolyRiftPhysicalBiomeTerrainFamily;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(NoiseChunk.class)
public abstract class NoiseChunkFinalDensityProbeMixin {
    @Redirect(
            method = "lambda$new$0(Lnet/minecraft/world/level/levelgen/DensityFunction;Lnet/minecraft/world/level/levelgen/DensityFunction$FunctionContext;)Lnet/minecraft/world/level/block/state/BlockState;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/DensityFunction;compute(Lnet/minecraft/world/level/levelgen/DensityFunction$FunctionContext;)D"
            ),
            require = 1
    )
    private double polyrift$applyLocalTerrainFinalDensity(
            DensityFunction densityFunction,
            DensityFunction.FunctionContext context
    ) {
        // Always computed first: it is the value captured when no chunk is set and the base for
        // the policy adjustment.
        double vanillaDensity = densityFunction.m_207386_(context);

        ChunkAccess chunkAccess = ((NoiseChunkContextBridge) this).polyrift$getChunkAccess();
        // Without a chunk there is no biome to classify, so only the vanilla value is recorded for
        // shadow observation and returned unadjusted.
        if (chunkAccess == null) {
            ((NoiseChunkShadowObservationBridge) this).polyrift$captureShadowDensity(
                    vanillaDensity,
                    context.m_207115_(),
                    context.m_207114_(),
                    context.m_207113_()
            );
            return vanillaDensity;
        }

        int quartX = QuartPos.m_175400_(context.m_207115_());
        int quartY = QuartPos.m_175400_(context.m_207114_());
        int quartZ = QuartPos.m_175400_(context.m_207113_());

        Holder<Biome> biome = chunkAccess.m_203495_(quartX, quartY, quartZ);
        ResourceLocation biomeLocation =
                biome.m_203543_()
                        .map(ResourceKey::m_135782_)
                        .orElse(null);

        // A keyless biome holder gets vanilla density with no policy adjustment and no shadow
        // capture.
        if (biomeLocation == null) {
            return vanillaDensity;
        }

        boolean selectedNetherTerrainFamilyBiome =
                PolyRiftPhysicalBiomeTerrainFamily.isNetherTerrainFamily(biomeLocation);

        // The Nether check runs before the End checks, so a biome that passes it and has shadow
        // density never reaches the End branches.
        if (selectedNetherTerrainFamilyBiome
                && context.m_207114_() >= 0
                && context.m_207114_() < 128) {
            NoiseChunkNetherShadowRuntimeBridge runtime =
                    (NoiseChunkNetherShadowRuntimeBridge) this;

            if (runtime.polyrift$hasNetherShadowDensityAt(
                    context.m_207115_(),
                    context.m_207114_(),
                    context.m_207113_()
            )) {
                // Takes no coordinates; it is read only after the position check above has
                // succeeded for this block.
                double netherShadowDensity =
                        runtime.polyrift$getNetherShadowDensity();

                runtime.polyrift$setNetherTerrainOwnership(
                        context.m_207115_(),
                        context.m_207114_(),
                        context.m_207113_()
                );

                return netherShadowDensity;
            }
        }

        boolean selectedVanillaEndBiome =
                biomeLocation.equals(Biomes.f_48210_.m_135782_())
                || biomeLocation.equals(Biomes.f_48164_.m_135782_())
                || biomeLocation.equals(Biomes.f_48163_.m_135782_())
                || biomeLocation.equals(Biomes.f_48162_.m_135782_())
                || biomeLocation.equals(Biomes.f_48165_.m_135782_());

        if (selectedVanillaEndBiome
                && context.m_207114_() >= 0
                && context.m_207114_() < 128) {
            NoiseChunkEndDensityFieldBridge endDensityField =
                    (NoiseChunkEndDensityFieldBridge) this;

            // If no field covers this block, control falls through to the policy adjustment below,
            // not to the fixed -1 branch, because y is inside the band.
            if (endDensityField.polyrift$hasEndDensityAt(
                    context.m_207115_(),
                    context.m_207114_(),
                    context.m_207113_()
            )) {
                double endDensity =
                        endDensityField.polyrift$getEndDensity(
                                context.m_207115_(),
                                context.m_207114_(),
                                context.m_207113_()
                        );

                ((NoiseChunkEndTerrainOwnershipBridge) this)
                        .polyrift$setEndTerrainOwnership(
                                context.m_207115_(),
                                context.m_207114_(),
                                context.m_207113_()
                        );

                return endDensity;
            }
        }

        if (selectedVanillaEndBiome
                && (context.m_207114_() < 0 || context.m_207114_() >= 128)) {
            // A negative density means empty space, and the aquifer redirect fills these End-biome
            // blocks outside the band through the End fluid picker.
            return -1.0D;
        }

        PolyRiftLocalTerrainPolicy.LocalTerrainType localTerrainType =
                PolyRiftLocalTerrainPolicy.classify(biomeLocation);
        double densityAdjustment =
                PolyRiftLocalTerrainPolicy.densityAdjustment(localTerrainType);

        // For example, a vanilla density of 0.3 with an adjustment of -0.1 becomes 0.2.
        return vanillaDensity + densityAdjustment;
    }
}
