package com.calledex.visual_iron_mobs_edit.client;

import com.calledex.visual_iron_mobs_edit.boss.SpellRole;
import com.calledex.visual_iron_mobs_edit.data.SpellMobSpell;

/** Client-side working copy of a single spell slot. */
public class EditableSpell {

    public String id;
    public int level;
    public double weight;

    public double cooldown;

    public double minRange;
    public double maxRange;

    /**
     * The {@link SpellRole} name, kept as a string. Cycling treats an unknown
     * value as {@link SpellRole#ATTACK}.
     */
    public String role;

    public double hpBelow;

    public double hpAbove;

    public EditableSpell() {
    }

    public EditableSpell(String id, int level, double weight, double cooldown,
            double minRange, double maxRange, String role, double hpBelow, double hpAbove) {
        this.id = id;
        this.level = level;
        this.weight = weight;
        this.cooldown = cooldown;
        this.minRange = minRange;
        this.maxRange = maxRange;
        this.role = role;
        this.hpBelow = hpBelow;
        this.hpAbove = hpAbove;
    }

    /**
     * The role is copied as its enum name, which is the form the role field stores.
     */
    public static EditableSpell from(SpellMobSpell spell) {
        return new EditableSpell(
                spell.spellId(),
                spell.level(),
                spell.weight(),
                spell.cooldown(),
                spell.minRange(),
                spell.maxRange(),
                spell.role().name(),
                spell.hpBelow(),
                spell.hpAbove());
    }

    /** Advances this spell's role by one, wrapping after the last value. */
    public void cycleRole() {
        SpellRole[] roles = SpellRole.values();
        // An unrecognized role name counts as ATTACK, so cycling it moves to the role after ATTACK
        // rather than to the first role.
        SpellRole current = SpellRole.fromName(role, SpellRole.ATTACK);
        // The modulo wraps the last role back to ordinal 0; with n roles, (n-1 + 1) % n = 0.
        role = roles[(current.ordinal() + 1) % roles.length].name();
    }
}
