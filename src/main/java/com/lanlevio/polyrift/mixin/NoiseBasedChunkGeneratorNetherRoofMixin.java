/*
 * Adds a roof of Blocks.f_50752_ to chunks of the Level.f_46428_ dimension once vanilla surface
 * building has finished, using a random stream taken from the nether RandomState. The injected
 * handler first recovers the ServerLevel from the StructureManager. It then fetches the nether
 * RandomState held by the ChunkMap bridge and the nether NoiseGeneratorSettings, and walks Y 123
 * to 127 in every column of the chunk. A block is changed only when its biome belongs to the
 * nether terrain family and it still holds the nether default block;
 * polyrift$shouldPlaceVanillaNetherRoof then decides per block. If any piece of context is
 * missing, the handler returns without touching the chunk.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.ChunkMapNetherShadowBridge;
import com.lanlevio.polyrift.worldgen.PolyRiftPhysicalBiomeTerrainFamily;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorNetherRoofMixin {

	/**
	 * Inclusive Y range scanned in each column: five layers, 123 through 127.
	 */
	@Unique
	private static final int POLYRIFT$NETHER_ROOF_FIRST_Y = 123;
	@Unique
	private static final int POLYRIFT$NETHER_ROOF_TOP_Y = 127;
	/**
	 * Bounds of the vertical gradient, which is true at or below 122 and false at or above 127.
	 * Placement is the negation of the gradient, so only Y 123 to 126 consult the random.
	 */
	@Unique
	private static final double POLYRIFT$NETHER_ROOF_GRADIENT_TRUE_AT_AND_BELOW = 122.0D;
	@Unique
	private static final double POLYRIFT$NETHER_ROOF_GRADIENT_FALSE_AT_AND_ABOVE = 127.0D;

	/**
	 * Names the positional stream drawn from the nether RandomState, so roof draws come from that
	 * state rather than from the generator's own RandomState.
	 */
	@Unique
	private static final ResourceLocation POLYRIFT$BEDROCK_ROOF_RANDOM =
		new ResourceLocation("minecraft", "bedrock_roof");

	/**
	 * Runs at the return of buildSurface, so the roof is written over whatever the surface rules
	 * left. With require = 1, mixin application fails if this injection cannot be applied.
	 */
	@Inject(
		method = "buildSurface(Lnet/minecraft/world/level/chunk/ChunkAccess;Lnet/minecraft/world/level/levelgen/WorldGenerationContext;Lnet/minecraft/world/level/levelgen/RandomState;Lnet/minecraft/world/level/StructureManager;Lnet/minecraft/world/level/biome/BiomeManager;Lnet/minecraft/core/Registry;Lnet/minecraft/world/level/levelgen/blending/Blender;)V",
		at = @At("RETURN"),
		require = 1
	)
	private void polyrift$applyVanillaNetherBedrockRoof(
		ChunkAccess chunkAccess,
		WorldGenerationContext overworldGenerationContext,
		RandomState overworldRandomState,
		StructureManager structureManager,
		BiomeManager biomeManager,
		Registry<Biome> biomeRegistry,
		Blender blender,
		CallbackInfo ci
	) {
		ServerLevel serverLevel = polyrift$recoverServerLevel(structureManager);
		// Only the Level.f_46428_ dimension gets a roof. A null here covers StructureManagers
		// whose level is neither a WorldGenRegion nor a ServerLevel.
		if (serverLevel == null || serverLevel.m_46472_() != Level.f_46428_) {
			return;
		}

		RandomState netherRandomState =
			((ChunkMapNetherShadowBridge) serverLevel.m_7726_().f_8325_).polyrift$getNetherShadowRandomState();
		// Without the nether shadow state there is no stream to draw from, so the chunk stays as
		// built.
		if (netherRandomState == null) {
			return;
		}

		RegistryAccess registryAccess = serverLevel.m_9598_();
		Registry<NoiseGeneratorSettings> noiseSettingsRegistry =
			registryAccess.m_175515_(Registries.f_256932_);
		NoiseGeneratorSettings netherSettings =
			noiseSettingsRegistry.m_123013_(NoiseGeneratorSettings.f_64434_);
		// Later, only blocks holding exactly this state are replaced.
		BlockState netherDefaultBlock = netherSettings.f_64440_();

		// Same random stream the vanilla nether uses for its bedrock roof
		PositionalRandomFactory bedrockRoofRandomFactory =
			netherRandomState.m_224565_(POLYRIFT$BEDROCK_ROOF_RANDOM);

		ChunkPos chunkPos = chunkAccess.m_7697_();
		int minBlockX = chunkPos.m_45604_();
		int minBlockZ = chunkPos.m_45605_();
		BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

		// Visits all 16 by 16 columns and the five roof layers, which is 1280 candidate blocks per
		// chunk.
		for (int localX = 0; localX < 16; localX++) {
			int blockX = minBlockX + localX;
			for (int localZ = 0; localZ < 16; localZ++) {
				int blockZ = minBlockZ + localZ;
				for (int blockY = POLYRIFT$NETHER_ROOF_FIRST_Y;
					 blockY <= POLYRIFT$NETHER_ROOF_TOP_Y;
					 blockY++) {
					// The biome is looked up per block in the quart coordinates from
					// QuartPos.m_175400_, so one column can mix biome families across the roof
					// layers.
					Holder<Biome> biome = chunkAccess.m_203495_(
						QuartPos.m_175400_(blockX),
						QuartPos.m_175400_(blockY),
						QuartPos.m_175400_(blockZ)
					);
					// A holder without a registry key gives a null location, which is passed to
					// isNetherTerrainFamily as is.
					ResourceLocation biomeLocation = biome.m_203543_()
						.map(ResourceKey::m_135782_)
						.orElse(null);
					if (!PolyRiftPhysicalBiomeTerrainFamily.isNetherTerrainFamily(biomeLocation)) {
						continue;
					}

					mutablePos.m_122178_(blockX, blockY, blockZ);
					BlockState currentState = chunkAccess.m_8055_(mutablePos);
					// This is a reference comparison. BlockStates are shared instances, so it
					// matches only the nether default state and leaves air, fluids and any other
					// block untouched.
					if (currentState != netherDefaultBlock) {
						continue;
					}
					if (polyrift$shouldPlaceVanillaNetherRoof(
						bedrockRoofRandomFactory,
						blockX,
						blockY,
						blockZ
					)) {
						chunkAccess.m_6978_(
							mutablePos,
							Blocks.f_50752_.m_49966_(),
							false
						);
					}
				}
			}
		}
	}

	@Unique
	private static boolean polyrift$shouldPlaceVanillaNetherRoof(
		PositionalRandomFactory randomFactory,
		int blockX,
		int blockY,
		int blockZ
	) {
		// Y 122 and below is never placed. The loop starts at 123, so this branch is not reached
		// from it.
		if (blockY <= POLYRIFT$NETHER_ROOF_GRADIENT_TRUE_AT_AND_BELOW) {
			return false;
		}
		// Y 127 and above is always placed, so the top layer is filled wherever it still held the
		// default block.
		if (blockY >= POLYRIFT$NETHER_ROOF_GRADIENT_FALSE_AT_AND_ABOVE) {
			return true;
		}

		// Between the bounds, gradientProbability comes from m_144914_ with end values 1.0 at Y
		// 122 and 0.0 at Y 127. A block is placed when the random float is not below that value,
		// so a value of 0.8 gives a 20% chance and 0.2 gives 80%.
		double gradientProbability = Mth.m_144914_(
			blockY,
			POLYRIFT$NETHER_ROOF_GRADIENT_TRUE_AT_AND_BELOW,
			POLYRIFT$NETHER_ROOF_GRADIENT_FALSE_AT_AND_ABOVE,
			1.0D,
			0.0D
		);
		// A RandomSource is created for each block's coordinates, so the draw depends on the
		// block's position and not on the order the loops visit blocks.
		RandomSource random = randomFactory.m_213715_(blockX, blockY, blockZ);
		boolean verticalGradientResult = random.m_188501_() < gradientProbability;
		return !verticalGradientResult;
	}

	@Unique
	private static ServerLevel polyrift$recoverServerLevel(StructureManager structureManager) {
		// Reads the level through the accessor mixin. A WorldGenRegion is unwrapped to its
		// ServerLevel via m_6018_().
		LevelAccessor levelAccessor =
			((StructureManagerLevelAccessorMixin) structureManager).polyrift$getLevel();
		if (levelAccessor instanceof WorldGenRegion worldGenRegion) {
			return worldGenRegion.m_6018_();
		}
		if (levelAccessor instanceof ServerLevel serverLevel) {
			return serverLevel;
		}
		return null;
	}
}
