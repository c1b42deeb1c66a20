/*
 * Swaps the aquifer substance call inside NoiseChunk's block-state lambda so that blocks in five
 * selected vanilla End biomes get End-specific fluid handling. It takes the chunk stored through
 * the context bridge and looks up the biome at the block's quart cell. It also reads the End
 * terrain ownership that the final-density redirect records for the same block just before this
 * call. End-biome blocks below y 0 or at y 128 and above, and owned blocks with non-positive
 * density, take their state from the End fluid picker. Owned blocks with positive density return
 * null, and every other block goes through the vanilla aquifer.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkContextBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndFluidBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndTerrainOwnershipBridge;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(NoiseChunk.class)
public abstract class NoiseChunkAquiferProbeMixin {
    @Redirect(
            method = "lambda$new$0(Lnet/minecraft/world/level/levelgen/DensityFunction;Lnet/minecraft/world/level/levelgen/DensityFunction$FunctionContext;)Lnet/minecraft/world/level/block/state/BlockState;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/Aquifer;computeSubstance(Lnet/minecraft/world/level/levelgen/DensityFunction$FunctionContext;D)Lnet/minecraft/world/level/block/state/BlockState;"
            ),
            require = 1
    )
    private BlockState polyrift$applyEndAquiferSubstance(
            Aquifer aquifer,
            DensityFunction.FunctionContext context,
            double density
    ) {
        // Null until the context setter runs; in that case biomeLocation stays null and the
        // biome-based branch is skipped.
        ChunkAccess chunkAccess = ((NoiseChunkContextBridge) this).polyrift$getChunkAccess();

        ResourceLocation biomeLocation = null;
        // Chunk biome lookups take quart coordinates, so each block coordinate is converted before
        // the lookup.
        int quartX = QuartPos.m_175400_(context.m_207115_());
        int quartY = QuartPos.m_175400_(context.m_207114_());
        int quartZ = QuartPos.m_175400_(context.m_207113_());

        if (chunkAccess != null) {
            Holder<Biome> biome = chunkAccess.m_203495_(quartX, quartY, quartZ);

            // A holder without a resource key yields null here, which counts as "not an End
            // biome".
            biomeLocation =
                    biome.m_203543_()
                            .map(ResourceKey::m_135782_)
                            .orElse(null);
        }

        // Exactly these five vanilla biome keys count as End; any other biome, or a missing key,
        // leaves this false.
        boolean selectedVanillaEndBiome =
                biomeLocation != null
                && (
                        biomeLocation.equals(Biomes.f_48210_.m_135782_())
                        || biomeLocation.equals(Biomes.f_48164_.m_135782_())
                        || biomeLocation.equals(Biomes.f_48163_.m_135782_())
                        || biomeLocation.equals(Biomes.f_48162_.m_135782_())
                        || biomeLocation.equals(Biomes.f_48165_.m_135782_())
                );

        // Does not depend on the biome: it is true only if the density redirect served End field
        // density for exactly this x, y and z.
        boolean exactEndOwnership =
                ((NoiseChunkEndTerrainOwnershipBridge) this)
                        .polyrift$hasEndTerrainOwnershipAt(
                                context.m_207115_(),
                                context.m_207114_(),
                                context.m_207113_()
                        );

        // Checked before ownership, so an End-biome block at y -10 or y 128 always takes the
        // fluid-picker route, whatever its density or ownership.
        boolean endOutsideNativeBand =
                selectedVanillaEndBiome
                && (context.m_207114_() < 0 || context.m_207114_() >= 128);

        BlockState result;

        if (endOutsideNativeBand) {
            Aquifer.FluidPicker endFluidPicker =
                    ((NoiseChunkEndFluidBridge) this).polyrift$getEndFluidPicker();

            // A missing picker fails generation loudly instead of falling back to the vanilla
            // aquifer.
            if (endFluidPicker == null) {
                throw new IllegalStateException(
                        "PolyRift canonical End outside-native-band empty space exists without canonical End FluidPicker."
                );
            }

            // The fluid picker resolves the fluid for the block's column, and the state taken from
            // it depends on this block's y.
            result =
                    endFluidPicker
                            .m_183538_(
                                    context.m_207115_(),
                                    context.m_207114_(),
                                    context.m_207113_()
                            )
                            .m_188405_(context.m_207114_());
        } else if (exactEndOwnership) {
            // Positive density is solid terrain, so null is returned, as an aquifer does for solid
            // ground, and the fluid picker is not consulted.
            if (density > 0.0D) {
                result = null;
            } else {
                Aquifer.FluidPicker endFluidPicker =
                        ((NoiseChunkEndFluidBridge) this).polyrift$getEndFluidPicker();

                if (endFluidPicker == null) {
                    throw new IllegalStateException(
                            "PolyRift exact End terrain ownership exists without canonical End FluidPicker."
                    );
                }

                result =
                        endFluidPicker
                                .m_183538_(
                                        context.m_207115_(),
                                        context.m_207114_(),
                                        context.m_207113_()
                                )
                                .m_188405_(context.m_207114_());
            }
        } else {
            // Neither End branch applies, so the call the redirect replaced runs unchanged with
            // the same context and density.
            result = aquifer.m_207104_(context, density);
        }

        return result;
    }
}
