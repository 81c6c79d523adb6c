package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for Minecraft's Level. It has no blocks, so nothing is ever obstructed. */
public abstract class Level {
    public abstract boolean isClientSide();

    public boolean isUnobstructed(Entity entity, VoxelShape shape) {
        return true;
    }
}
