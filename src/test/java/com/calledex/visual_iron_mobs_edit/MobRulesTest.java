/*
 * Each test writes mob rules as JSON under an id with define, calls start, and then spawns mobs or
 * feeds host lines through run. It then checks what the joined mob ended up with: its custom name,
 * its main-hand item, the player's boss bars, or a caster's minion count. Warnings are read back
 * from printed output, so their exact wording is part of what these tests pin down.
 */
package com.calledex.visual_iron_mobs_edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** What a mob gets when it joins: its name, held item, boss bar and summoned minions. */
class MobRulesTest extends GameTest {

    @Test
    void aLowercaseThreePartNameIsATranslationKeyAndAnythingElseLiteral() throws IOException {
        // Only this name is lowercase with exactly three dot-separated parts: 'mymod.boss' has
        // two, the next has capitals, and the witch's is only spaces.
        define("a", "{'entity': 'minecraft:zombie', 'name': 'entity.irons_spellbooks.cryomancer'}");
        define("b", "{'entity': 'minecraft:pig', 'name': 'mymod.boss'}");
        define("c", "{'entity': 'minecraft:cow', 'name': 'Entity.Minecraft.Pig'}");
        define("d", "{'entity': 'minecraft:witch', 'name': '  '}");
        start();
        // Mobs are spawned in the same order as the definitions, so each name lines up with its
        // rule.
        List<Component> names = Stream.of("minecraft:zombie", "minecraft:pig", "minecraft:cow", "minecraft:witch")
                .map(id -> spawn(id).getCustomName()).toList();
        // The blank name leaves the witch with no custom name at all, so the list holds a null;
        // that is why Arrays.asList is used, since List.of rejects nulls.
        assertEquals(Arrays.asList(Component.translatable("entity.irons_spellbooks.cryomancer"), Component.literal("mymod.boss"),
                Component.literal("Entity.Minecraft.Pig"), null), names);
        // Checks that the translatable name resolves to readable text rather than echoing its key.
        assertEquals("Cryomancer", names.get(0).getString());
    }

    @Test
    void anInvalidOrUnknownHeldItemIsWarnedAndLeavesTheHandEmpty() throws IOException {
        // 'Blaze Rod' does not parse as a resource id, while 'minecraft:wand' parses but names no
        // registered item, and the two cases get different warnings.
        define("a", "{'entity': 'minecraft:zombie', 'heldItem': 'Blaze Rod'}");
        define("b", "{'entity': 'minecraft:pig', 'heldItem': 'minecraft:wand'}");
        start();
        Mob zombie = spawn("minecraft:zombie");
        Mob pig = spawn("minecraft:pig");
        assertTrue(printed().contains("'a' has invalid heldItem 'Blaze Rod'"));
        assertTrue(printed().contains("'b' has unknown heldItem 'minecraft:wand'"));
        // In both cases the mob still spawns, and its main hand holds air.
        assertEquals(List.of(Items.AIR, Items.AIR), List.of(zombie.getItemBySlot(EquipmentSlot.MAINHAND).getItem(),
                pig.getItemBySlot(EquipmentSlot.MAINHAND).getItem()));
    }

    @Test
    void betweenFortyAndFortyEightBlocksTheBossBarStaysAsItWas() throws IOException {
        define("boss", "{'entity': 'minecraft:zombie', 'bossBar': true}");
        start();
        spawn("minecraft:zombie");
        // The first tick shows the bar. Walking 36 blocks west keeps the player inside the band
        // named by the test, so the bar is kept.
        run("tick", "walk -36", "tick");
        assertFalse(host.player.bossBars.isEmpty());
        // Six more blocks west takes the player past the band and the bar is removed. Walking back
        // to the earlier spot, 36 blocks out, leaves it gone, so inside the band the current state
        // holds either way.
        run("walk -6", "tick", "walk 6", "tick");
        assertTrue(host.player.bossBars.isEmpty());
    }

    @Test
    void theBossBarGoesWhenItsMobLeavesTheLevelOrThePlayerGoesToAnother() throws IOException {
        define("boss", "{'entity': 'minecraft:zombie', 'bossBar': true}");
        start();
        Mob first = spawn("minecraft:zombie");
        run("tick");
        // Discarding takes the mob out of the level, and the next tick must drop its bar.
        first.discard();
        run("tick");
        assertTrue(host.player.bossBars.isEmpty());
        spawn("minecraft:zombie");
        run("tick");
        // A new ServerLevel is a level other than host.level, so the bar is hidden there.
        // Returning to host.level with the mob still alive shows it again.
        host.player.teleportTo(new ServerLevel(), 0, 0, 0, 0, 0);
        run("tick");
        assertTrue(host.player.bossBars.isEmpty());
        host.player.teleportTo(host.level, 0, 0, 0, 0, 0);
        run("tick");
        assertFalse(host.player.bossBars.isEmpty());
    }

    @Test
    void onlyMobsJoiningWithinTwelveBlocksWhileTheWindowIsOpenAreCaptured() throws IOException {
        define("summoner", "{'entity': 'minecraft:evoker', 'spells': [{'id': 'summon_vex', 'cooldown': 100, 'role': 'summon'}]}");
        start();
        Mob evoker = spawn("minecraft:evoker");
        // The zombie is spawned while the player stands 30 blocks west, so it lands beyond 12
        // blocks from the evoker. The skeleton is spawned after walking back, inside the window.
        // The pig comes only after 25 more ticks, once the window has closed.
        run("tick", "walk -30", "spawn minecraft:zombie", "walk 30", "spawn minecraft:skeleton", "tick 25", "spawn minecraft:pig");
        // Neither the zombie nor the pig is among the 2 counted.
        assertEquals(2, caster(evoker).getMinionCount());
    }
}
