// Stand-in for Minecraft's EntityType: here only the player and its size.
package net.minecraft.world.entity;

public final class EntityType<T> {
    public static final EntityType<?> f_20532_ = new EntityType<>("player", 0.6F, 1.8F);

    public final String id;
    public final float width;
    public final float height;

    private EntityType(final String id, final float width, final float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
