package io.redspace.ironsspellbooks.capabilities.magic;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Iron's Spells' SyncedSpellData (the client-synced part of an entity's magic; nothing is synced here). */
public class SyncedSpellData {
    private final LivingEntity livingEntity;

    public SyncedSpellData(LivingEntity livingEntity) {
        this.livingEntity = livingEntity;
    }
}
