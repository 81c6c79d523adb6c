package io.redspace.ironsspellbooks.entity.spells.root;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Iron's Spells' RootEntity, which holds a rooted target as its passenger. */
public class RootEntity extends Entity {
    public RootEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
