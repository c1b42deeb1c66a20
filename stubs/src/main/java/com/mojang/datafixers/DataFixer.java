// Stand-in for DataFixerUpper's DataFixer: the game hands one to ChunkMap; nothing here upgrades data.
package com.mojang.datafixers;

public interface DataFixer {
}
