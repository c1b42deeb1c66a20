// Stand-in for Integrated API's EnhancedBeardifierData (that mod can't be had here): the iterators of extra
// structure pieces and junctions that it adds to the game's Beardifier.
package com.craisinlord.integrated_api.world.terrainadaptation.beardifier;

import it.unimi.dsi.fastutil.objects.ObjectListIterator;

public interface EnhancedBeardifierData {
    void setEnhancedRigidIterator(ObjectListIterator<?> iterator);

    ObjectListIterator<?> getEnhancedRigidIterator();

    void setEnhancedJunctionIterator(ObjectListIterator<?> iterator);

    ObjectListIterator<?> getEnhancedJunctionIterator();
}
