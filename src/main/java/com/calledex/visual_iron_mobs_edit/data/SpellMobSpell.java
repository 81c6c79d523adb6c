package com.calledex.visual_iron_mobs_edit.data;

import com.calledex.visual_iron_mobs_edit.IssRefs;
import com.calledex.visual_iron_mobs_edit.boss.SpellRole;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * One spell slot inside a definition's spell book, carrying the per-spell tuning.
 *
 * @param spellId  registry id, full ({@code irons_spellbooks:fireball}) or bare.
 * @param level    spell level, at least 1.
 * @param role     usage role of the spell.
 * @param hpBelow  highest health fraction at which the spell may be cast.
 * @param hpAbove  lowest health fraction at which the spell may be cast.
 */
public record SpellMobSpell(
        String spellId,
        int level,
        double weight,
        double cooldown,
        double minRange,
        double maxRange,
        SpellRole role,
        double hpBelow,
        double hpAbove) {

    /**
     * Resolves {@link #spellId} to a registered spell, or {@code null} when the id is invalid or not
     * registered.
     */
    @Nullable
    public AbstractSpell resolve() {
        // Ids with a colon are parsed as given. Bare ids go through IssRefs.spell. tryParse
        // returns null for characters a ResourceLocation does not allow.
        ResourceLocation rl = spellId.contains(":") ? ResourceLocation.tryParse(spellId) : IssRefs.spell(spellId);
        if (rl == null) {
            return null;
        }
        AbstractSpell spell = SpellRegistry.getSpell(rl);
        // The none spell is returned as null, so callers handle invalid and unregistered ids with
        // a single null check.
        return spell == SpellRegistry.none() ? null : spell;
    }
}
