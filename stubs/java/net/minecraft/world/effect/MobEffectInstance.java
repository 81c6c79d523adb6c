package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's MobEffectInstance: an effect on an entity (without duration or amplifier here). */
public record MobEffectInstance(Holder<MobEffect> effect) {
}
