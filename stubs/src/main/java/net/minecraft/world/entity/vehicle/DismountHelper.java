// Stand-in for Minecraft's DismountHelper: where an entity can be put down safely.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public final class DismountHelper {
    private DismountHelper() {
    }

    /** The spot at pos if the entity fits there (no colliding block in its height) on a colliding floor, else null. */
    public static Vec3 m_38441_(final EntityType<?> type, final BlockGetter level, final BlockPos pos,
                                final boolean ignoreFloor) {
        final int blocksTall = (int) Math.ceil(type.height);
        for (int dy = 0; dy < blocksTall; dy++) {
            final BlockPos at = new BlockPos(pos.m_123341_(), pos.m_123342_() + dy, pos.m_123343_());
            if (!level.m_8055_(at).m_60812_(level, at).isEmpty()) {
                return null;
            }
        }
        final BlockPos floor = pos.below();
        if (!ignoreFloor && level.m_8055_(floor).m_60812_(level, floor).isEmpty()) {
            return null;
        }
        return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
    }
}
