package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's Shapes. */
public final class Shapes {
    private Shapes() {
    }

    /**
     * Unlike Minecraft, which returns an empty shape when a side of the box is almost zero, this
     * stub wraps any box it is given.
     */
    public static VoxelShape create(AABB box) {
        return new VoxelShape(box);
    }
}
