package com.calledex.visual_iron_mobs_edit.data;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.NotNull;

/**
 * One mob definition loaded from a config file - parsed data only, no Minecraft objects beyond
 * the entity type.
 *
 * @param entityType             resolved entity type.
 * @param entityId               raw entity registry id as written in the file.
 * @param name                   display name; {@code null} to leave the entity's own name alone.
 * @param school                 school path (e.g. {@code "ender"}); {@code null} to leave unset.
 * @param maxMana                mana pool.
 * @param manaRegen              mana regeneration.
 * @param spellPower             global spell power multiplier.
 * @param cooldownReduction      global cooldown reduction.
 * @param castTimeReduction      global cast time reduction.
 * @param schoolPower            school power, shared across all spells.
 * @param castGap                idle time between casts.
 * @param decisionIntervalTicks  minimum ticks between decisions.
 * @param panicHealthPercent     health fraction below which the entity panics.
 * @param preferredMinDistance   preferred minimum distance to the target.
 * @param preferredMaxDistance   preferred maximum distance to the target.
 * @param bossBar                whether to show a boss health bar.
 * @param barColor               boss health bar color when {@code bossBar} is on.
 * @param heldItem               registry id of the item in the main hand; {@code null} leaves the hand empty.
 * @param spells                 spell book with per-spell tuning.
 */
public record SpellMobDefinition(
        String id,
        EntityType<? extends Mob> entityType,
        String entityId,
        @Nullable String name,
        @Nullable String school,
        double maxMana,
        double manaRegen,
        double spellPower,
        double cooldownReduction,
        double castTimeReduction,
        double schoolPower,
        double castGap,
        int decisionIntervalTicks,
        double panicHealthPercent,
        double preferredMinDistance,
        double preferredMaxDistance,
        boolean bossBar,
        BossEvent.BossBarColor barColor,
        @Nullable String heldItem,
        List<SpellMobSpell> spells) {

    /** True when the definition gives the mob a display name. */
    public boolean hasCustomName() {
        // Treats a blank or whitespace-only name the same as null, so an empty value in the file
        // leaves the entity's own name.
        return name != null && !name.isBlank();
    }

    /** True when the definition sets a spell school. */
    public boolean hasSchool() {
        // Treats a blank school the same as null, so the school stays unset.
        return school != null && !school.isBlank();
    }

    /** True when the definition equips a held item. */
    public boolean hasHeldItem() {
        // Treats a blank item id the same as null, so the hand stays empty instead of failing a
        // registry lookup.
        return heldItem != null && !heldItem.isBlank();
    }

    /** Id used in logs. */
    public String logId() {
        // This is the file id, not the entity id, so log lines point at the file to edit.
        return id;
    }

    @Override
    public @NotNull String toString() {
        // Prints only the id, the entity and the spell count, not every field and spell, to keep
        // log lines short.
        return "SpellMobDefinition[" + id + " -> " + entityId + ", " + spells.size() + " spells]";
    }
}
