/*
 * Vanilla AI goal that picks spells by weighted random choice while the mob has a living target
 * and its caster has usable spells, and hands each pick to the SpellCaster. Picking happens only
 * between casts: tick returns early during a cast or cast gap, refreshes the definition from the
 * caster, and counts down a decision timer. Candidates must pass hard filters: readiness, range,
 * health band, the rejection blacklist, mana and line of sight. Survivors get their base weight
 * scaled by role, panic state, target control and a repeat penalty. A cast that tryCast refuses
 * blacklists that spell id for 80 ticks.
 */
package com.calledex.visual_iron_mobs_edit.ai;

import com.calledex.visual_iron_mobs_edit.boss.SpellRole;
import com.calledex.visual_iron_mobs_edit.caster.SpellCaster;
import com.calledex.visual_iron_mobs_edit.data.SpellMobDefinition;
import com.calledex.visual_iron_mobs_edit.data.SpellMobSpell;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.spells.root.RootEntity;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * 按距离、血量与法术角色带权选择法术；施法的执行由 {@link SpellCaster} 负责。
 *
 * <p>决策频率：每 decisionIntervalTicks 重新选择一次；施法进行中不再选择。</p>
 */
public class SpellCastingGoal extends Goal {
    /**
     * Multiplier for the spell picked last time, so repeats are less likely; a weight of 10 drops
     * to 3.5.
     */
    private static final double REPEAT_PENALTY = 0.35;
    private static final double CONTROLLED_TARGET_PENALTY = 0.40;
    private static final int REJECT_BLACKLIST_TICKS = 80;

    private final Mob mob;
    private final SpellCaster caster;
    private SpellMobDefinition def;
    /**
     * Spell id mapped to the mob tickCount until which that id is skipped; entries are
     * overwritten, never removed, and expire by comparison.
     */
    private final Map<String, Integer> rejectedUntil = new HashMap<>();
    private int decisionTimer;
    private @Nullable SpellMobSpell lastEntry;

    public SpellCastingGoal(Mob mob, SpellCaster caster, SpellMobDefinition def) {
        this.mob = mob;
        this.caster = caster;
        this.def = def;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.mob.getTarget();
        return target != null && target.isAlive() && !this.caster.getUsableSpells().isEmpty();
    }

    @Override
    public boolean canContinueToUse() {
        return this.caster.isCasting();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        // The decision timer is kept: the goal is stopped and started again whenever no cast runs, and
        // a reset here would let the mob decide every tick.
    }

    @Override
    public void stop() {
        this.caster.cancelCast();
    }

    @Override
    public void tick() {
        if (this.caster.isCasting() || this.caster.isInCastGap()) return;
        this.caster.refreshFromManager();
        // Re-read after the refresh so the interval and thresholds below follow the current
        // definition.
        this.def = this.caster.getDefinition();
        if (this.decisionTimer > 0) {
            this.decisionTimer--;
            return;
        }
        // Clamped to at least 1 so a zero or negative interval still waits between decisions; with
        // interval 20 the timer counts down over 20 idle ticks and the 21st decides.
        this.decisionTimer = Math.max(1, this.def.decisionIntervalTicks());
        SpellMobSpell chosen = this.pickSpell();
        if (chosen != null) {
            if (this.caster.tryCast(chosen)) {
                this.lastEntry = chosen;
            } else {
                // Keeps a spell the caster keeps refusing from being picked at every decision
                // until tickCount passes now plus 80.
                this.rejectedUntil.put(chosen.spellId(), this.mob.tickCount + REJECT_BLACKLIST_TICKS);
            }
        }
    }

    // ─── 加权选择 ───

    private @Nullable SpellMobSpell pickSpell() {
        LivingEntity target = this.mob.getTarget();
        if (target == null) return null;
        double dist = this.mob.distanceTo(target);
        // A non-positive max health counts as full health, which avoids dividing by zero.
        double hpPercent = this.mob.getMaxHealth() <= 0
                ? 1.0 : this.mob.getHealth() / this.mob.getMaxHealth();
        boolean panic = hpPercent < this.def.panicHealthPercent();
        boolean targetControlled = isControlled(target);

        List<SpellMobSpell> usable = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        double totalWeight = 0;

        for (SpellMobSpell entry : this.caster.getUsableSpells()) {
            // 硬约束（不通过者不参与）
            if (!this.caster.isSpellReady(entry)) continue;
            if (dist < entry.minRange() || dist > entry.maxRange()) continue;
            // hpBelow and hpAbove bound the allowed health fraction; hpBelow 0.5 admits the spell
            // only at or under half health.
            if (hpPercent > entry.hpBelow()) continue;
            if (hpPercent < entry.hpAbove()) continue;
            if (this.rejectedUntil.getOrDefault(entry.spellId(), 0) > this.mob.tickCount) continue;

            // 视线/法力快速过滤
            AbstractSpell resolved = entry.resolve();
            // A spell that does not resolve costs 0 here and so passes the mana filter.
            float costCheck = resolved == null ? 0 : resolved.getManaCost(entry.level());
            if (costCheck > 0 && this.caster.getMana() < costCheck) continue;
            // Only attack and control spells need line of sight; defend, mobility and summon
            // spells can be cast without it.
            if ((entry.role() == SpellRole.ATTACK || entry.role() == SpellRole.CONTROL)
                    && !this.mob.hasLineOfSight(target)) continue;

            double w = entry.weight();
            // Role multipliers stack on the base weight; a DEFEND entry of weight 4 becomes 14 in
            // panic, 4.8 below 85% health, otherwise 1.2.
            switch (entry.role()) {
                case ATTACK -> {
                    if (dist > this.def.preferredMaxDistance()) w *= 1.5;
                    if (panic) w *= 0.55;
                }
                case CONTROL -> {
                    if (targetControlled) w *= CONTROLLED_TARGET_PENALTY;
                    else w *= 1.4;
                    if (panic) w *= 1.6;
                }
                case DEFEND -> {
                    if (panic) w *= 3.5;
                    else if (hpPercent < 0.85) w *= 1.2;
                    else w *= 0.30;
                }
                case MOBILITY -> {
                    // Mobility is favoured to open distance when too close (×2.5) or to close it
                    // when beyond 1.6 times the preferred maximum (×1.6); otherwise it is damped
                    // to ×0.5.
                    if (dist < this.def.preferredMinDistance()) w *= 2.5;
                    else if (dist > this.def.preferredMaxDistance() * 1.6) w *= 1.6;
                    else w *= 0.50;
                    if (panic) w *= 1.5;
                }
                case SUMMON -> w *= 1.4;
            }
            if (this.lastEntry != null && entry.spellId().equals(this.lastEntry.spellId())) {
                w *= REPEAT_PENALTY;
            }
            // Entries whose weight ends at zero or below are dropped so the roll can never land on
            // them.
            if (w <= 0) continue;
            usable.add(entry);
            weights.add(w);
            totalWeight += w;
        }

        if (usable.isEmpty()) return null;
        // Roulette selection: with weights 2 and 6 the roll lies in [0, 8); a roll of 1.5 leaves
        // -0.5 after the first entry and picks it, while 3 picks the second.
        double roll = this.mob.getRandom().nextDouble() * totalWeight;
        for (int i = 0; i < usable.size(); i++) {
            roll -= weights.get(i);
            if (roll <= 0) return usable.get(i);
        }
        // Reached only if rounding leaves the roll just above zero after the last weight.
        return usable.get(usable.size() - 1);
    }

    private boolean isControlled(LivingEntity target) {
        // Any slowing effect, riding a root entity, or heavily reduced speed counts as controlled,
        // which cuts control spells to 0.4 instead of boosting them.
        return target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)
                || target.hasEffect(MobEffectRegistry.SLOWED)
                || target.hasEffect(MobEffectRegistry.CHILLED)
                || target.getVehicle() instanceof RootEntity
                || isMovementCrippled(target);
    }

    // 当前移速低于基础值 60% 视为行动受限
    private boolean isMovementCrippled(LivingEntity target) {
        AttributeInstance speed = target.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return false;
        double base = speed.getBaseValue();
        double current = speed.getValue();
        // Base 0.3 with current 0.15 is below 0.18 and counts as crippled; a near-zero base never
        // does.
        return base > 0.0001D && current < base * 0.60D;
    }
}
