/*
 * Checks, through the example host, how the casting goal picks spells and how the caster spends
 * them. Each test writes definition files, starts the host, spawns the defined mobs near the
 * player and runs ticks. It then counts the spells cast in the captured output. Between runs a
 * test sets health, mana, distance or a random seed directly to move a mob from one case to the
 * next. A decision interval of 1 is used wherever a test wants a choice on every tick.
 */
package com.calledex.visual_iron_mobs_edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_iron_mobs_edit.caster.SpellCaster;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.io.IOException;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** The casting goal's filters and weights, and the caster's cooldowns, mana, cast types and cast gap. */
class CastingRulesTest extends GameTest {

    @Test
    void rangeAndHealthBoundsDecideWhichSpellsMayBeCast() throws IOException {
        // Each spell bounds one condition: firebolt needs range 9 or more, frost step at most 8,
        // heal needs health below half, and teleport needs health above nine tenths.
        define("m", "{'entity': 'minecraft:skeleton', 'decisionIntervalTicks': 1, 'spells': ["
                + "{'id': 'firebolt', 'cooldown': 0, 'minRange': 9}, {'id': 'frost_step', 'cooldown': 0, 'maxRange': 8},"
                + "{'id': 'heal', 'cooldown': 0, 'hpBelow': 0.5}, {'id': 'teleport', 'cooldown': 0, 'hpAbove': 0.9}]}");
        start();
        Mob mob = spawn("minecraft:skeleton");
        // At the spawn distance and full health, only frost step and teleport pass their bounds.
        String full = run("tick 40");
        assertEquals(List.of(0, 0), List.of(casts(full, "firebolt"), casts(full, "heal")));
        assertTrue(casts(full, "frost_step") > 0 && casts(full, "teleport") > 0);
        // A skeleton's 20 maximum health makes 8 a fraction of 0.4. That is below 0.5, so heal
        // passes, and below 0.9, so teleport fails.
        mob.setHealth(8);
        String hurt = run("tick 40");
        assertEquals(0, casts(hurt, "teleport"));
        assertTrue(casts(hurt, "heal") > 0);
        // Walking back by 2 takes the player past frost step's limit of 8 and out to firebolt's 9
        // or more.
        String far = run("walk -2", "tick 40");
        assertEquals(0, casts(far, "frost_step"));
        assertTrue(casts(far, "firebolt") > 0);
    }

    @Test
    void aMobDecidesNoMoreOftenThanItsDecisionInterval() throws IOException {
        // With a 100-tick interval the first decision finds the player beyond range 4. Walking in
        // at tick 30 brings no cast until the next decision, which falls within the two ticks
        // after tick 100.
        define("m", "{'entity': 'minecraft:skeleton', 'decisionIntervalTicks': 100, 'spells': [{'id': 'firebolt', 'maxRange': 4}]}");
        start();
        spawn("minecraft:skeleton");
        assertEquals(0, casts(run("tick 30", "walk 5", "tick 70"), "firebolt"));
        assertEquals(1, casts(run("tick 2"), "firebolt"));
    }

    @Test
    void aSpellWaitsForItsCooldownAndIsNotPickedWithoutEnoughMana() throws IOException {
        // A 2-second cooldown is 40 ticks, so 100 ticks allow casts near ticks 0, 40 and 80, which
        // makes three teleports.
        define("cool", "{'entity': 'minecraft:skeleton', 'decisionIntervalTicks': 1, 'spells': [{'id': 'teleport', 'cooldown': 2}]}");
        define("poor", "{'entity': 'minecraft:witch', 'maxMana': 40, 'manaRegen': 0, 'decisionIntervalTicks': 1,"
                + " 'spells': [{'id': 'blood_step', 'cooldown': 0}]}");
        start();
        spawn("minecraft:skeleton");
        SpellCaster poor = caster(spawn("minecraft:witch"));
        // An empty pool keeps blood step out of the choice for those ten ticks. With 40 mana and
        // no regeneration it is cast once and never again.
        poor.setMana(0);
        String broke = run("tick 10");
        poor.setMana(40);
        String paid = run("tick 4");
        String out = broke + paid + run("tick 86");
        assertEquals(1, casts(paid, "blood_step"));
        assertEquals(3, casts(out, "teleport"));
        assertEquals(1, casts(out, "blood_step"));
    }

    @Test
    void panicFavoursDefenceAndAControlledTargetDisfavoursControl() throws IOException {
        define("healer", "{'entity': 'minecraft:skeleton', 'maxMana': 99999, 'decisionIntervalTicks': 1, 'spells': [{'id': 'firebolt', 'cooldown': 0},"
                + " {'id': 'heal', 'cooldown': 0, 'role': 'defend'}]}");
        define("binder", "{'entity': 'minecraft:witch', 'maxMana': 99999, 'decisionIntervalTicks': 1, 'spells': [{'id': 'blood_step', 'cooldown': 0},"
                + " {'id': 'frost_step', 'weight': 15, 'cooldown': 0, 'role': 'control'}]}");
        start();
        Mob healer = spawn("minecraft:skeleton");
        Mob binder = spawn("minecraft:witch");
        // Fixed seeds make the weighted picks repeat the same way on every run.
        healer.getRandom().setSeed(1);
        binder.getRandom().setSeed(2);
        String calm = run("tick 1000");
        // At full health the attack spell outnumbers heal, and frost step's weight of 15 beats
        // blood step's default of 10.
        assertTrue(casts(calm, "firebolt") > casts(calm, "heal"));
        assertTrue(casts(calm, "frost_step") > casts(calm, "blood_step"));
        // Health 5 of 20 is 0.25, under the default panic fraction of 0.35, and slowing the player
        // makes the target count as controlled.
        healer.setHealth(5);
        host.player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN));
        String pressed = run("tick 1000");
        // Under pressure heal must more than double firebolt, and blood step overtakes the heavier
        // frost step.
        assertTrue(casts(pressed, "heal") > 2 * casts(pressed, "firebolt"));
        assertTrue(casts(pressed, "blood_step") > casts(pressed, "frost_step"));
    }

    @Test
    void theLastSpellIsLessLikelyToBeCastAgain() throws IOException {
        define("m", "{'entity': 'minecraft:skeleton', 'maxMana': 99999, 'decisionIntervalTicks': 1, 'spells': ["
                + "{'id': 'firebolt', 'cooldown': 0}, {'id': 'blood_step', 'cooldown': 0}]}");
        start();
        spawn("minecraft:skeleton").getRandom().setSeed(3);
        // Keeps only the cast lines, in order, so neighbouring casts can be compared.
        String[] order = run("tick 200").lines().filter(l -> l.startsWith("[cast]")).toArray(String[]::new);
        int repeats = 0;
        for (int i = 1; i < order.length; i++) {
            repeats += order[i].equals(order[i - 1]) ? 1 : 0;
        }
        // Two equal spells picked independently would repeat about half the time, so fewer than
        // 40% repeats over more than 90 casts shows that the last spell is held back.
        assertTrue(order.length > 90 && repeats < order.length * 0.4, repeats + " repeats in " + order.length);
    }

    @Test
    void aRefusedSpellIsNotTriedAgainFor80Ticks() throws IOException {
        define("m", "{'entity': 'minecraft:skeleton', 'decisionIntervalTicks': 1, 'spells': [{'id': 'slow', 'maxRange': 40}]}");
        start();
        Mob mob = spawn("minecraft:skeleton");
        // The mob turns to face the player, at yaw 90, when it tries the spell, so the yaw marks
        // each attempt.
        run("walk -22", "tick");
        assertEquals(90, mob.getYRot());
        // Resetting the yaw to 0 reveals any attempt in the next 79 ticks; only the 80th tick
        // turns the mob again.
        mob.setYRot(0);
        run("tick 79");
        assertEquals(0, mob.getYRot());
        run("tick");
        assertEquals(90, mob.getYRot());
    }

    @Test
    void cooldownsAreShortenedByTheReductionAttributeAboveOneTenth() throws IOException {
        define("m", "{'entity': 'minecraft:skeleton'}");
        start();
        Mob mob = spawn("minecraft:skeleton");
        SpellCaster caster = caster(mob);
        // Cooldown seconds become ticks as 5 × 20 = 100, divided by the reduction: 100 / 1.25 =
        // 80. At 0.05, below one tenth, the reduction is not applied and 100 stays.
        mob.getAttribute(AttributeRegistry.COOLDOWN_REDUCTION).setBaseValue(1.25);
        caster.setSpellCooldown("a", 5);
        mob.getAttribute(AttributeRegistry.COOLDOWN_REDUCTION).setBaseValue(0.05);
        caster.setSpellCooldown("b", 5);
        assertEquals(List.of(80, 100), List.of(caster.getSpellCooldown("a"), caster.getSpellCooldown("b")));
    }

    @Test
    void manaStaysWithinItsPoolAndRegeneratesEverySecond() throws IOException {
        define("m", "{'entity': 'minecraft:skeleton', 'maxMana': 100, 'manaRegen': 7}");
        start();
        SpellCaster caster = caster(spawn("minecraft:skeleton"));
        assertEquals(100, caster.getMana());
        // A negative value clamps to 0, and regeneration adds its 7 only once 20 ticks have
        // passed, not after 19.
        caster.setMana(-5);
        assertEquals(0, caster.getMana());
        run("tick 19");
        assertEquals(0, caster.getMana());
        run("tick");
        assertEquals(7, caster.getMana());
        // Adding past the pool stops at the maximum of 100.
        caster.addMana(500);
        assertEquals(100, caster.getMana());
    }

    @Test
    void aContinuousSpellIsDeliveredEveryTenTicksAndTheCastGapSpacesCasts() throws IOException {
        define("zapper", "{'entity': 'minecraft:skeleton', 'spells': [{'id': 'electrocute', 'cooldown': 100}]}");
        define("gapped", "{'entity': 'minecraft:witch', 'castGap': 1, 'decisionIntervalTicks': 1, 'spells': [{'id': 'firebolt', 'cooldown': 0}]}");
        start();
        spawn("minecraft:skeleton");
        spawn("minecraft:witch");
        // The continuous spell is cast once within its 100-second cooldown and is delivered every
        // ten ticks, four times in all. The 1-second gap of 20 ticks holds firebolt to one cast
        // per 20 ticks, five in 100.
        String out = run("tick 100");
        assertEquals(4, casts(out, "electrocute"));
        assertEquals(5, casts(out, "firebolt"));
    }
}
