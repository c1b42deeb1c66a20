/*
 * Each time ChunkAccess returns a NoiseChunk from getOrCreateNoiseChunk, this stores that chunk on
 * the NoiseChunk through NoiseChunkContextBridge. Code that holds only the NoiseChunk can then
 * reach the chunk that produced it.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkContextBridge;

import java.util.function.Function;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkAccess.class)
public abstract class ChunkAccessNoiseChunkBridgeMixin {

	@Inject(
			method = "getOrCreateNoiseChunk",
			at = @At("RETURN"),
			require = 1
	)
	private void polyrift$attachChunkAccess(
			Function<ChunkAccess, NoiseChunk> factory,
			CallbackInfoReturnable<NoiseChunk> cir
	) {
		// Runs on every return, whether the NoiseChunk was just built or already existed, so the
		// chunk is set again each time; a null result is skipped.
		NoiseChunk noiseChunk = cir.getReturnValue();

		if (noiseChunk == null) {
			return;
		}

		// The cast through Object is needed because the compiler doesn't know that NoiseChunk
		// implements the bridge interface.
		NoiseChunkContextBridge bridge = (NoiseChunkContextBridge) (Object) noiseChunk;
		ChunkAccess originatingChunk = (ChunkAccess) (Object) this;

		bridge.polyrift$setChunkAccess(originatingChunk);
	}
}
