package io.redspace.ironsspellbooks.registries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/** Stand-in for Iron's Spells' MobEffectRegistry: the two slowing effects the mod reads. */
public final class MobEffectRegistry {
    public static final Holder<MobEffect> SLOWED = effect("slowed");
    public static final Holder<MobEffect> CHILLED = effect("chilled");

    private MobEffectRegistry() {
    }

    private static Holder<MobEffect> effect(String name) {
        // Built here without any registry, unlike the mod's registered effects.
        return new Holder.Reference<>(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name), new MobEffect());
    }
}
