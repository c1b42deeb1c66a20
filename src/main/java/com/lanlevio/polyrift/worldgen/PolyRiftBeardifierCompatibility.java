/*
 * Returns the given Beardifier unchanged unless the mod with ID integrated_api is loaded; in that
 * case it sets the Beardifier's rigid and junction iterators to empty ones by reflection on that
 * mod's EnhancedBeardifierData type. When that mod is present, every failure, whether a wrong
 * type, a missing class or method, or a failing setter, surfaces as an IllegalStateException.
 */
package com.lanlevio.polyrift.worldgen;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraftforge.fml.ModList;

public final class PolyRiftBeardifierCompatibility {
    private static final String INTEGRATED_API_MOD_ID = "integrated_api";
    private static final String ENHANCED_DATA_CLASS =
            "com.craisinlord.integrated_api.world.terrainadaptation.beardifier.EnhancedBeardifierData";

    private PolyRiftBeardifierCompatibility() {
    }

    /**
     * The same instance always comes back, so callers can use the result directly; the class and
     * method lookups are repeated on every call.
     */
    public static Beardifier initializeZeroStructureBeardifier(final Beardifier beardifier) {
        if (!ModList.get().isLoaded(INTEGRATED_API_MOD_ID)) {
            return beardifier;
        }

        try {
            final Class<?> enhancedData = Class.forName(ENHANCED_DATA_CLASS);
            // A Beardifier that is not an instance of that type is treated as a hard error, not
            // skipped.
            if (!enhancedData.isInstance(beardifier)) {
                throw new IllegalStateException(
                        "Integrated API is loaded, but Beardifier does not implement EnhancedBeardifierData."
                );
            }
            final Method setRigid = enhancedData.getMethod("setEnhancedRigidIterator", ObjectListIterator.class);
            final Method setJunction = enhancedData.getMethod("setEnhancedJunctionIterator", ObjectListIterator.class);
            // Each setter receives its own fresh empty iterator, so the two never share iteration
            // state.
            setRigid.invoke(beardifier, new ObjectArrayList<>().iterator());
            setJunction.invoke(beardifier, new ObjectArrayList<>().iterator());
            return beardifier;
        } catch (final ClassNotFoundException
                       | NoSuchMethodException
                       | IllegalAccessException
                       | InvocationTargetException exception) {
            // Exceptions thrown inside a setter arrive wrapped in InvocationTargetException and
            // are rethrown unchecked with the cause kept.
            throw new IllegalStateException(
                    "Integrated API is loaded, but PolyRift could not initialize its enhanced iterators on a synthetic Beardifier.",
                    exception
            );
        }
    }
}
