package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's MobEffects: the one effect the mod reads. */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN =
            new Holder.Reference<>(ResourceLocation.fromNamespaceAndPath("minecraft", "slowness"), new MobEffect());

    private MobEffects() {
    }
}
