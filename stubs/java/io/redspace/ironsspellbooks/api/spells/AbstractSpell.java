/*
 * Holds a spell's fixed properties, always under the irons_spellbooks namespace; a cast has no
 * effect here beyond its printed line.
 */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Iron's Spells' AbstractSpell: id, school, cast type, cast time and mana cost, and the cast
 * lifecycle. Its cast prints one line: caster, spell, level, and the additional cast data when there is some.
 */
public class AbstractSpell {
    private final ResourceLocation id;
    private final SchoolType school;
    private final CastType castType;
    private final int castTime;
    private final int baseManaCost;
    private final boolean enabled;

    public AbstractSpell(String name, SchoolType school, CastType castType, int castTime, int baseManaCost, boolean enabled) {
        this.id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name);
        this.school = school;
        this.castType = castType;
        this.castTime = castTime;
        this.baseManaCost = baseManaCost;
        this.enabled = enabled;
    }

    public String getSpellId() {
        return id.toString();
    }

    public String getSpellName() {
        return id.getPath();
    }

    public Component getDisplayName(Player player) {
        return Component.translatable("spell." + id.getNamespace() + "." + id.getPath());
    }

    public SchoolType getSchoolType() {
        return school;
    }

    public CastType getCastType() {
        return castType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The base cost, and 5 more per level above 1. */
    public int getManaCost(int level) {
        // Iron's Spells adds each spell's own per-level cost, but here it is always 5; for
        // example, base 20 at level 3 costs 30.
        return baseManaCost + 5 * (level - 1);
    }

    /** The cast time divided by the caster's cast-time reduction. */
    public int getEffectiveCastTime(int level, LivingEntity entity) {
        return (int) Math.round(castTime / Math.max(0.1, entity.getAttributeValue(AttributeRegistry.CAST_TIME_REDUCTION)));
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
        return true;
    }

    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
    }

    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
    }

    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
        ICastData data = magicData.getAdditionalCastData();
        System.out.println("[cast] " + entity.getDisplayName().getString() + " casts " + getSpellId() + " level " + spellLevel
                + (data == null ? "" : " " + data));
    }

    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData magicData, boolean cancelled) {
        // Only resets the casting state here.
        magicData.resetCastingState();
    }
}
