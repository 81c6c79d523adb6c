/*
 * Roles that steer spell weighting; fromName matches case-insensitively and returns the fallback
 * for unknown or null names.
 */
package com.calledex.visual_iron_mobs_edit.boss;

/** role 字段 → 行为偏权。 */
public enum SpellRole {
    ATTACK, CONTROL, DEFEND, MOBILITY, SUMMON;

    public static SpellRole fromName(String name, SpellRole fallback) {
        for (SpellRole r : values()) {
            if (r.name().equalsIgnoreCase(name)) return r;
        }
        return fallback;
    }
}
