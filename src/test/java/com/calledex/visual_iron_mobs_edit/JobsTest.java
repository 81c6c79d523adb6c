/*
 * Runs the mod's features end to end through the example host, one test per feature. The features
 * are loading and reloading definitions, applying them to spawned mobs, casting, summons, boss
 * bars, the editor screens, and the save and delete packets. Screens are driven by clicking
 * widgets found by their text and by reading the host's screen dump. Files are checked in the
 * config folder, and chat, console and log lines are matched in the captured output. Some tests
 * lower the player's permission level to show that requests from non-operators get no effect.
 */
package com.calledex.visual_iron_mobs_edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_iron_mobs_edit.caster.SpellCaster;
import com.calledex.visual_iron_mobs_edit.client.EntityPickerScreen;
import com.calledex.visual_iron_mobs_edit.client.VimeClient;
import com.calledex.visual_iron_mobs_edit.client.VimeEditScreen;
import com.calledex.visual_iron_mobs_edit.client.VimeListScreen;
import com.calledex.visual_iron_mobs_edit.client.VimeSpellListScreen;
import com.calledex.visual_iron_mobs_edit.client.VimeSpellPickerScreen;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;
import com.calledex.visual_iron_mobs_edit.data.SpellMobSpell;
import com.calledex.visual_iron_mobs_edit.network.DefinitionsPacket;
import com.calledex.visual_iron_mobs_edit.network.DeleteDefinitionPacket;
import com.calledex.visual_iron_mobs_edit.network.SaveDefinitionPacket;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

/** One test for each job of the mod, run through the example host. */
class JobsTest extends GameTest {

    @Test
    void loadingRegistersTheAttachmentThePayloadsAndTheListeners() throws IOException {
        define("walker", "{'entity': 'minecraft:zombie'}");
        start();
        // Each of the three payloads must be known once the host has started.
        assertNotNull(PayloadRegistrar.lookup(DefinitionsPacket.TYPE));
        assertNotNull(PayloadRegistrar.lookup(SaveDefinitionPacket.TYPE));
        assertNotNull(PayloadRegistrar.lookup(DeleteDefinitionPacket.TYPE));
        // A zombie matching the file carries the attachment with a caster.
        assertNotNull(caster(spawn("minecraft:zombie")));
    }

    @Test
    void serverStartParsesTheFilesAndSkipsABrokenOne() throws IOException {
        define("good", "{'entity': 'minecraft:zombie'}");
        define("broken", "{'entity': ");
        start();
        // The broken file is skipped with a logged message, and the good one still loads.
        assertEquals(Set.of("good"), SpellMobManager.INSTANCE.all().keySet());
        assertTrue(printed().contains("failed to load spell mob 'broken'"));
    }

    @Test
    void reloadRereadsTheFilesAndRepliesWithTheCountToOperatorsOnly() throws IOException {
        start();
        // Files written after start are seen only once a reload reads the folder again.
        define("a", "{'entity': 'minecraft:zombie'}");
        define("b", "{'entity': 'minecraft:pig'}");
        assertTrue(run("/vime reload").contains("[chat] Reloaded 2 spell mob definitions"));
        // The console answers under the other two command names as well; the split yields one
        // piece more than the number of replies.
        assertEquals(2, run("console ironbosses reload", "console spellmob reload").split("\\[console] Reloaded 2").length - 1);
        for (String command : List.of("vime reload", "spellmob reload", "ironbosses reload")) {
            // A source at permission level 0 is refused under all three names.
            assertThrows(CommandSyntaxException.class,
                    () -> host.dispatcher.execute(command, new CommandSourceStack(host.player, 0)));
        }
    }

    @Test
    void guiOpensTheListWithABrokenRowWhoseDeleteWorksAndFailsFromTheConsole() throws IOException {
        define("good", "{'entity': 'minecraft:zombie'}");
        define("broken", "{'name': 'no entity'}");
        start();
        // Opening the editor from the console is refused, since it needs a player.
        assertTrue(run("console vime gui").contains("[error] A player is required"));
        // A file without an entity still gets a row, inactive and marked broken, so it can be
        // removed.
        assertTrue(run("/vime gui", "screen").contains("'[broken]  broken file' inactive"));
        // The first click on the delete button only arms it, and the second deletes the file.
        click(next("[broken]"));
        click(next("[broken]"));
        assertFalse(Files.exists(CONFIG.resolve("broken.json")));
        assertFalse(run("screen").contains("[broken]"));
    }

    @Test
    void aDefinedMobGetsItsStatsNameItemCastingGoalAndBossBar() throws IOException {
        define("lord", "{'entity': 'minecraft:zombie', 'name': 'Fire Lord', 'heldItem': 'minecraft:blaze_rod', 'bossBar': true,"
                + " 'maxMana': 300, 'school': 'fire', 'schoolPower': 2, 'spells': [{'id': 'firebolt'}]}");
        start();
        Mob mob = spawn("minecraft:zombie");
        // The name, held item, mana pool and fire school power attribute all come from the file.
        assertEquals("Fire Lord", mob.getDisplayName().getString());
        assertEquals(Items.BLAZE_ROD, mob.getItemBySlot(EquipmentSlot.MAINHAND).getItem());
        assertEquals(300, mob.getAttributeValue(AttributeRegistry.MAX_MANA));
        assertEquals(2, mob.getAttributeValue(BuiltInRegistries.ATTRIBUTE.getHolder(IssRefs.school("fire_spell_power")).orElseThrow()));
        // A firebolt goes off within three ticks of spawning.
        assertEquals(1, casts(run("tick 3"), "firebolt"));
        // The boss bar carries the mob's name.
        assertEquals("Fire Lord", host.player.bossBars.iterator().next().getName().getString());
    }

    @Test
    void aCastTakesItsCastTimeChargesManaStartsCooldownAndGapAndFacesTheTarget() throws IOException {
        define("mage", "{'entity': 'minecraft:skeleton', 'maxMana': 100, 'manaRegen': 0, 'castGap': 1,"
                + " 'spells': [{'id': 'fireball', 'cooldown': 4}]}");
        start();
        Mob mob = spawn("minecraft:skeleton");
        // On its first tick the mob starts the fireball: 40 of its 100 mana go, it turns to yaw 90
        // toward the player, and it swings once.
        run("tick");
        SpellCaster caster = caster(mob);
        assertTrue(caster.isCasting());
        assertEquals(60, caster.getMana());
        assertEquals(90, mob.getYRot());
        assertEquals(1, mob.swings);
        // The cast is released on the 20th tick, counting the first; nothing is cast over the next
        // 18 ticks, then the fireball comes.
        assertEquals(0, casts(run("tick 18"), "fireball"));
        assertEquals(1, casts(run("tick"), "fireball"));
        assertFalse(caster.isCasting());
        assertTrue(caster.isInCastGap());
        // The 1-second gap now holds, and the 60 left on the cooldown matches 4 seconds of 80
        // ticks less the 20 ticks since the cast began.
        assertEquals(60, caster.getSpellCooldown("fireball"));
    }

    @Test
    void movementSpellsGetALandingSpotBehindTheTargetOrADashDirection() throws IOException {
        define("jumper", "{'entity': 'minecraft:vex', 'spells': [{'id': 'teleport', 'cooldown': 100},"
                + " {'id': 'blood_step', 'cooldown': 100}, {'id': 'burning_dash', 'cooldown': 100}]}");
        start();
        spawn("minecraft:vex");
        // Teleport lands 10 behind the target and blood step 3 behind, each carried as teleport
        // data, while burning dash gets a direction instead.
        String out = run("tick 60");
        assertTrue(out.contains("teleport level 1 TeleportData[teleportTargetPosition=(0.00, 0.10, -10.00)]"));
        assertTrue(out.contains("blood_step level 1 TeleportData[teleportTargetPosition=(0.00, 0.10, -3.00)]"));
        assertTrue(out.contains("burning_dash level 1 BurningDashDirectionOverrideCastData"));
    }

    @Test
    void mobsJoiningDuringASummonBecomeMinionsAndDeadOnesArePruned() throws IOException {
        define("summoner", "{'entity': 'minecraft:evoker', 'spells': [{'id': 'summon_vex', 'cooldown': 100, 'role': 'summon'}]}");
        start();
        Mob evoker = spawn("minecraft:evoker");
        // The vex that joins while the summon runs is counted as the evoker's minion.
        run("tick 2");
        Mob vex = host.mobs().get(1);
        assertEquals(EntityType.VEX, vex.getType());
        assertEquals(1, caster(evoker).getMinionCount());
        vex.setHealth(0);
        // A dead minion is dropped from the count within 18 ticks.
        run("tick 18");
        assertEquals(0, caster(evoker).getMinionCount());
    }

    @Test
    void theBossBarFollowsHealthIsShownNearHiddenFarAndRemovedOnDeath() throws IOException {
        define("boss", "{'entity': 'minecraft:zombie', 'name': 'Boss', 'bossBar': true, 'bossBarColor': 'green'}");
        start();
        spawn("minecraft:zombie");
        run("tick");
        // The bar takes the colour named in the file.
        ServerBossEvent bar = host.player.bossBars.iterator().next();
        assertEquals(BossEvent.BossBarColor.GREEN, bar.getColor());
        run("hurt 5", "tick");
        // 5 damage leaves a zombie with 15 of its 20 health, so the progress is 0.75.
        assertEquals(0.75f, bar.getProgress());
        // At 41 back the bar is hidden from the player; 10 nearer, the same bar returns.
        run("walk -41", "tick");
        assertTrue(host.player.bossBars.isEmpty());
        run("walk 10", "tick");
        assertEquals(Set.of(bar), host.player.bossBars);
        // Death removes the bar.
        run("hurt 100", "tick");
        assertTrue(host.player.bossBars.isEmpty());
    }

    @Test
    void aReloadedDefinitionReachesMobsAlreadyInTheWorld() throws IOException {
        define("mage", "{'entity': 'minecraft:skeleton', 'maxMana': 500, 'spells': [{'id': 'firebolt', 'maxRange': 2}]}");
        start();
        Mob mob = spawn("minecraft:skeleton");
        run("tick");
        define("mage", "{'entity': 'minecraft:skeleton', 'maxMana': 50, 'spells': [{'id': 'heal', 'maxRange': 2}]}");
        // After the reload the mob already in the world holds 50 mana and only the new heal spell.
        run("/vime reload", "tick");
        assertEquals(50, caster(mob).getMana());
        assertEquals(List.of("heal"), caster(mob).getUsableSpells().stream().map(SpellMobSpell::spellId).toList());
    }

    @Test
    void theListShowsRowsMakesNewDefinitionsDeletesOnTheSecondClickAndCloses() throws IOException {
        define("zombie", "{'entity': 'minecraft:zombie', 'name': 'Walker', 'spells': [{'id': 'heal'}, {'id': 'fireball'}]}");
        define("pig", "{'entity': 'minecraft:pig'}");
        start();
        // A row shows the name, the entity and the spell count.
        assertTrue(run("/vime gui", "screen").contains("'Walker   Zombie  ·  2 spells'"));
        click("New");
        // Picking Zombie opens an editor for a new definition titled zombie_2; the file zombie
        // already exists.
        run("type 0 zombie");
        clickRow("Zombie");
        assertEquals("Edit zombie_2", screen().getTitle().getString());
        run("/vime gui");
        // The first click on Pig's delete button leaves the file in place, and the second removes
        // it.
        click(next("Pig"));
        assertTrue(Files.exists(CONFIG.resolve("pig.json")));
        click(next("Pig"));
        assertFalse(Files.exists(CONFIG.resolve("pig.json")));
        click("Close");
        assertNull(screen());
    }

    @Test
    void theEntityPickerSortsSearchesScrollsPicksAndCloses() throws IOException {
        start();
        run("/vime gui");
        click("New");
        String rows = run("screen");
        // Entities are sorted by name and the player is left out; Zombie lies past the first page
        // until the list scrolls down by 3.
        assertTrue(rows.indexOf("Blaze") < rows.indexOf("Creeper"));
        assertFalse(rows.contains("minecraft:player") || rows.contains("Zombie"));
        run("scroll 300 100 -3");
        assertTrue(run("screen").contains("Zombie  (minecraft:zombie)"));
        // Search words match the display name, so "wither skel" finds Wither Skeleton.
        run("type 0 wither skel");
        assertTrue(run("screen").contains("Wither Skeleton  (minecraft:wither_skeleton)"));
        click("Close");
        // Close on the picker goes back to the list instead of leaving the editor.
        assertInstanceOf(VimeListScreen.class, screen());
        click("New");
        clickRow("Cow");
        // Picking an entity starts a new definition whose first widget names that entity.
        assertEquals("Entity: Cow", screen().children().get(0).getMessage().getString());
    }

    @Test
    void theEditScreenChangesEntityAndNumbersAndSavesDeletesOrGoesBack() throws IOException {
        define("mage", "{'entity': 'minecraft:skeleton', 'maxMana': 200, 'decisionIntervalTicks': 30, 'spells': [{'id': 'heal'}]}");
        start();
        run("/vime gui");
        click("Skeleton");
        // A decision interval of 30 ticks is shown in seconds as 1.5.
        assertTrue(run("screen").contains("value='1.5'"));
        click("Entity: Skeleton");
        clickRow("Witch");
        // Field 0 sets mana to 350 and field 9 sets an interval of 2.5 seconds, while the text in
        // field 2 is no number.
        run("type 0 350", "type 9 2.5", "type 2 many");
        click("Spells (1)");
        assertInstanceOf(VimeSpellListScreen.class, screen());
        click("Back");
        assertTrue(click("Save").contains("[chat] Saved mage"));
        String json = file("mage");
        assertTrue(json.contains("\"entity\": \"minecraft:witch\""));
        // The unparsable field 2 leaves the spell power at 1.0.
        assertTrue(json.contains("\"spellPower\": 1.0"));
        click("Witch");
        run("type 0 350", "type 9 2.5", "type 2 many");
        click("Save");
        json = file("mage");
        // 2.5 seconds is saved as 50 ticks, and mana 350 as the double 350.0.
        assertTrue(json.contains("\"maxMana\": 350.0") && json.contains("\"decisionIntervalTicks\": 50") && json.contains("\"spellPower\": 1.0"));
        click("Witch");
        click("Back");
        assertNull(screen());
        run("/vime gui");
        click("Witch");
        // Delete removes the file and reports it in chat.
        assertTrue(click("Delete").contains("[chat] Deleted mage"));
        assertFalse(Files.exists(CONFIG.resolve("mage.json")));
    }

    @Test
    void theSpellListShowsDisplayNamesOrRawIdsAddsGoesBackAndScrolls() throws IOException {
        define("mage", "{'entity': 'minecraft:skeleton', 'spells': [{'id': 'irons_spellbooks:heal'}, {'id': 'made_up'},"
                + " {'id': 'fireball'}, {'id': 'fireball'}, {'id': 'fireball'}, {'id': 'fireball'}, {'id': 'fireball'},"
                + " {'id': 'fireball'}, {'id': 'fireball'}, {'id': 'irons_spellbooks:teleport'}]}");
        start();
        run("/vime gui");
        click("Skeleton");
        click("Spells (10)");
        // Rows start at child 2, so a known id shows its display name and an unknown one shows its
        // raw id.
        assertEquals("Heal", screen().children().get(2).getMessage().getString());
        assertEquals("made_up", screen().children().get(3).getMessage().getString());
        AbstractWidget last = screen().children().get(11);
        // Ten rows fill children 2 to 11 and the last two start hidden, so eight fit; scrolling by
        // 2 shows the last row and hides the second.
        assertFalse(last.visible);
        assertFalse(screen().children().get(10).visible);
        run("scroll 300 100 -2");
        assertTrue(last.visible);
        assertFalse(screen().children().get(3).visible);
        click("Add spell");
        assertInstanceOf(VimeSpellPickerScreen.class, screen());
        // Back from the picker reaches the spell list, and Back again reaches the edit screen.
        click("Back");
        click("Back");
        assertInstanceOf(VimeEditScreen.class, screen());
    }

    @Test
    void theSpellPickerListsEnabledSpellsWithSchoolsSearchesAndAddsAnEntry() throws IOException {
        define("mage", "{'entity': 'minecraft:skeleton'}");
        start();
        run("/vime gui");
        click("Skeleton");
        click("Spells (0)");
        click("Add spell");
        String rows = run("screen");
        // Each row shows the spell's name with its school in brackets, and Black Hole is not
        // listed.
        assertTrue(rows.contains("Fireball   [Fire]"));
        assertFalse(rows.contains("Black Hole"));
        // Both the id-style "summon_v" and the words "frost st" find their spell.
        run("type 0 summon_v");
        assertTrue(run("screen").contains("Summon Vex   [Evocation]"));
        run("type 0 frost st");
        clickRow("Frost Step");
        // Picking a row adds Frost Step to the list, and clicking it there opens its editor.
        click("Frost Step");
        assertTrue(run("screen").contains("value='5'"));
    }

    @Test
    void theSpellEditScreenClampsTheLevelCyclesTheRoleEditsPercentsAndRemoves() throws IOException {
        define("mage", "{'entity': 'minecraft:skeleton', 'spells': [{'id': 'heal', 'hpBelow': 0.5}, {'id': 'fireball'}]}");
        start();
        run("/vime gui");
        click("Skeleton");
        click("Spells (2)");
        click("heal");
        // An hpBelow of 0.5 is shown as the percentage 50.
        assertTrue(run("screen").contains("value='50'"));
        // A level of 15 is held to 10, and 25 in field 5 saves as an hpBelow of 0.25.
        run("type 0 15", "type 5 25");
        // One click moves the role from Attack to CONTROL.
        click("Role: Attack");
        click("Save");
        click("fireball");
        // Removing fireball drops it from the saved file.
        click("Remove");
        click("Back");
        click("Save");
        String json = file("mage");
        assertTrue(json.contains("\"level\": 10") && json.contains("\"hpBelow\": 0.25") && json.contains("\"role\": \"CONTROL\""));
        assertFalse(json.contains("fireball"));
    }

    @Test
    void savingOnTheServerValidatesWritesTellsAndRefreshesTheEditor() throws IOException {
        start();
        // The name with a space is saved as new_one; the server replies in chat, the client's
        // definition map is refreshed, and the list opens.
        PacketDistributor.sendToServer(new SaveDefinitionPacket("new one", "{\"entity\": \"minecraft:pig\"}"));
        assertTrue(run("").contains("[chat] Saved new one"));
        assertTrue(Files.exists(CONFIG.resolve("new_one.json")));
        assertInstanceOf(VimeListScreen.class, screen());
        assertEquals(Set.of("new_one"), VimeClient.definitions().keySet());
        // An unknown entity makes the save fail with a chat message and writes no file.
        PacketDistributor.sendToServer(new SaveDefinitionPacket("bad", "{\"entity\": \"minecraft:nothing\"}"));
        assertTrue(run("").contains("[chat] Could not save bad"));
        assertFalse(Files.exists(CONFIG.resolve("bad.json")));
        // At permission level 0 the request is ignored without a reply, and the file keeps its
        // pig.
        host.player.permissionLevel = 0;
        PacketDistributor.sendToServer(new SaveDefinitionPacket("new_one", "{\"entity\": \"minecraft:cow\"}"));
        assertEquals("", run(""));
        assertTrue(file("new_one").contains("minecraft:pig"));
    }

    @Test
    void deletingOnTheServerRemovesTheFileTellsAndRefreshesTheEditor() throws IOException {
        define("old", "{'entity': 'minecraft:pig'}");
        define("kept", "{'entity': 'minecraft:cow'}");
        start();
        // The delete tells the player, removes the file, and leaves only kept in the client's map,
        // with the list on screen.
        PacketDistributor.sendToServer(new DeleteDefinitionPacket("old"));
        assertTrue(run("").contains("[chat] Deleted old"));
        assertFalse(Files.exists(CONFIG.resolve("old.json")));
        assertEquals(Set.of("kept"), VimeClient.definitions().keySet());
        assertInstanceOf(VimeListScreen.class, screen());
        // At level 0 the delete is ignored and the file stays.
        host.player.permissionLevel = 0;
        PacketDistributor.sendToServer(new DeleteDefinitionPacket("kept"));
        assertEquals("", run(""));
        assertTrue(Files.exists(CONFIG.resolve("kept.json")));
    }
}
