/*
 * Tests the definition parser, the manager's save and remove against the config folder, and the
 * editor's working copy of a definition. Parsing is called directly on JSON whose single quotes
 * are turned into double quotes. Saving and removing go through the shared manager instance, so
 * the file on disk and the loaded definition are checked together. A host is started before each
 * test.
 */
package com.calledex.visual_iron_mobs_edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_iron_mobs_edit.boss.SpellRole;
import com.calledex.visual_iron_mobs_edit.client.EditableDefinition;
import com.calledex.visual_iron_mobs_edit.data.SpellMobDefinition;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;
import com.calledex.visual_iron_mobs_edit.data.SpellMobSpell;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.world.BossEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Parsing, saving and removing definitions, and the editor's working copy of one. */
class DefinitionRulesTest extends GameTest {

    @BeforeEach
    void startHost() {
        start();
    }

    /**
     * Parses under the fixed id "d" after swapping single quotes for double quotes.
     */
    private static SpellMobDefinition parse(String json) {
        return SpellMobManager.parse("d", JsonParser.parseString(json.replace('\'', '"')));
    }

    @Test
    void aMinimalFileTakesTheDefaults() {
        SpellMobDefinition d = parse("{'entity': 'minecraft:zombie', 'spells': [{'id': 'heal'}]}");
        // The defaults in listed order are mana 1000, regeneration 30, four multipliers at 1, no
        // cast gap, panic below 0.35 health, and a preferred distance of 4 to 12.
        assertEquals(List.of(1000.0, 30.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0.35, 4.0, 12.0), List.of(d.maxMana(), d.manaRegen(),
                d.spellPower(), d.cooldownReduction(), d.castTimeReduction(), d.schoolPower(), d.castGap(),
                d.panicHealthPercent(), d.preferredMinDistance(), d.preferredMaxDistance()));
        assertEquals(10, d.decisionIntervalTicks());
        assertFalse(d.bossBar());
        assertEquals(BossEvent.BossBarColor.RED, d.barColor());
        assertNull(d.name());
        // A spell given only its id gets level 1, weight 10, cooldown 5, range 0 to 32, the attack
        // role, and health bounds of 1 and 0.
        assertEquals(List.of(new SpellMobSpell("heal", 1, 10, 5, 0, 32, SpellRole.ATTACK, 1, 0)), d.spells());
    }

    @Test
    void outOfRangeSpellValuesAreClampedAndNamesOfRolesAndColoursIgnoreCase() {
        SpellMobDefinition d = parse("{'entity': 'minecraft:zombie', 'bossBarColor': 'purple', 'spells': [{'id': 'heal',"
                + " 'level': 0, 'weight': -3, 'minRange': 8, 'maxRange': 5, 'role': 'Summon'}]}");
        assertEquals(BossEvent.BossBarColor.PURPLE, d.barColor());
        // Level 0 rises to 1, weight -3 rises to 1, and a max range of 5 below the min of 8 is
        // raised to 8; role and colour names match in any case.
        assertEquals(new SpellMobSpell("heal", 1, 1, 5, 8, 8, SpellRole.SUMMON, 1, 0), d.spells().get(0));
        // An unknown colour name falls back to red.
        assertEquals(BossEvent.BossBarColor.RED, parse("{'entity': 'minecraft:zombie', 'bossBarColor': 'teal'}").barColor());
    }

    @Test
    void textThatIsNoDefinitionIsRejectedAndNeverReachesDisk() {
        // Cut-off JSON, a missing entity, an unregistered entity, an invalid id and an array
        // instead of an object must all fail.
        for (String bad : List.of("{'entity': ", "{'name': 'no entity'}", "{'entity': 'minecraft:dragon'}",
                "{'entity': 'Not An Id'}", "['entity']")) {
            assertFalse(SpellMobManager.INSTANCE.save("bad", bad.replace('\'', '"')), bad);
        }
        assertFalse(Files.exists(CONFIG.resolve("bad.json")));
        assertNull(SpellMobManager.INSTANCE.get("bad"));
    }

    @Test
    void fileNamesAreSanitisedAndRemoveDeletesTheFileAndTheDefinition() {
        // The space and the exclamation mark each become an underscore, so "my boss!" is stored as
        // my_boss_.
        assertTrue(SpellMobManager.INSTANCE.save("my boss!", "{\"entity\": \"minecraft:zombie\"}"));
        assertTrue(Files.exists(CONFIG.resolve("my_boss_.json")));
        assertNotNull(SpellMobManager.INSTANCE.get("my_boss_"));
        // Remove takes the raw name and maps it the same way.
        assertTrue(SpellMobManager.INSTANCE.remove("my boss!"));
        assertFalse(Files.exists(CONFIG.resolve("my_boss_.json")));
        assertNull(SpellMobManager.INSTANCE.get("my_boss_"));
    }

    @Test
    void theWorkingCopyWritesJsonThatTheParserReadsBackUnchanged() {
        String json = ("{'entity': 'minecraft:witch', 'name': 'Hex', 'school': 'ice', 'heldItem': 'minecraft:stick',"
                + " 'maxMana': 70, 'manaRegen': 2, 'spellPower': 1.5, 'cooldownReduction': 1.2, 'castTimeReduction': 1.1,"
                + " 'schoolPower': 3, 'castGap': 0.5, 'decisionIntervalTicks': 15, 'panicHealthPercent': 0.2,"
                + " 'preferredMinDistance': 2, 'preferredMaxDistance': 9, 'bossBar': true, 'bossBarColor': 'blue',"
                + " 'spells': [{'id': 'frost_step', 'level': 4, 'weight': 3, 'cooldown': 7, 'minRange': 1, 'maxRange': 20,"
                + " 'role': 'mobility', 'hpBelow': 0.9, 'hpAbove': 0.1}]}").replace('\'', '"');
        SpellMobDefinition original = SpellMobManager.parse("d", JsonParser.parseString(json));
        // Every field set in the JSON goes through the working copy and back, and equal records
        // show that none was lost or changed.
        String copy = EditableDefinition.fromJson("d", json).toJson();
        assertEquals(original, SpellMobManager.parse("d", JsonParser.parseString(copy)));
    }
}
