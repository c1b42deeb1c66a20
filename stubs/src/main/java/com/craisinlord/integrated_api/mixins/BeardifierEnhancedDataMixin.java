// Stand-in for Integrated API's own mixin that adds EnhancedBeardifierData to the game's Beardifier; applied
// (integrated_api.mixins.json) only in runs where the host reports integrated_api loaded.
package com.craisinlord.integrated_api.mixins;

import com.craisinlord.integrated_api.world.terrainadaptation.beardifier.EnhancedBeardifierData;

import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import net.minecraft.world.level.levelgen.Beardifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(Beardifier.class)
public abstract class BeardifierEnhancedDataMixin implements EnhancedBeardifierData {
    @Unique
    private ObjectListIterator<?> integrated_api$rigidIterator;
    @Unique
    private ObjectListIterator<?> integrated_api$junctionIterator;

    @Override
    public void setEnhancedRigidIterator(final ObjectListIterator<?> iterator) {
        this.integrated_api$rigidIterator = iterator;
    }

    @Override
    public ObjectListIterator<?> getEnhancedRigidIterator() {
        return this.integrated_api$rigidIterator;
    }

    @Override
    public void setEnhancedJunctionIterator(final ObjectListIterator<?> iterator) {
        this.integrated_api$junctionIterator = iterator;
    }

    @Override
    public ObjectListIterator<?> getEnhancedJunctionIterator() {
        return this.integrated_api$junctionIterator;
    }
}
