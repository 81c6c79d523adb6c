package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's VoxelShape: here a single box. */
public record VoxelShape(AABB box) {
}
