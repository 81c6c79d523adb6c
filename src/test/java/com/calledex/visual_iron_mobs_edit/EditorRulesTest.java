/*
 * Checks that words typed into the spell editor's number fields leave the saved level and weight
 * unchanged.
 */
package com.calledex.visual_iron_mobs_edit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The spell editor's number fields keep their value on text that is no number. */
class EditorRulesTest extends GameTest {

    @Test
    void unparsableLevelAndNumbersLeaveTheSpellAsItWas() throws IOException {
        define("mage", "{'entity': 'minecraft:skeleton', 'spells': [{'id': 'heal', 'level': 3, 'weight': 4}]}");
        start();
        run("/vime gui");
        click("Skeleton");
        click("Spells (1)");
        click("heal");
        // Field 0 is the level field.
        run("type 0 three", "type 1 lots");
        click("Save");
        click("Back");
        click("Save");
        String json = file("mage");
        // The weight is written back as the double 4.0, while the level stays the integer 3.
        assertTrue(json.contains("\"level\": 3,") && json.contains("\"weight\": 4.0"), json);
    }
}
