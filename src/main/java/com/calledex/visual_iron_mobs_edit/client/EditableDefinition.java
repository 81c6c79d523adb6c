package com.calledex.visual_iron_mobs_edit.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.calledex.visual_iron_mobs_edit.data.SpellMobDefinition;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;
import com.calledex.visual_iron_mobs_edit.data.SpellMobSpell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Client-side working copy of a {@link SpellMobDefinition}.
 *
 * <p>Gson serializes this class directly into the definition's JSON form.</p>
 */
public class EditableDefinition {

    /**
     * Pretty printing makes toJson() emit indented JSON with one field per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** The definition id this copy was loaded from; not serialized. */
    public transient String id;

    /**
     * Gson writes each field under its own name, so renaming a public field renames its key in the
     * saved JSON.
     */
    public String entity;
    public String name;
    public String school;
    public double maxMana;
    public double manaRegen;
    public double spellPower;

    public double cooldownReduction;

    public double castTimeReduction;

    public double schoolPower;
    public double castGap;
    public int decisionIntervalTicks;

    public boolean bossBar;

    public String bossBarColor;

    public String heldItem;

    public double panicHealthPercent;

    public double preferredMinDistance;

    public double preferredMaxDistance;

    public List<EditableSpell> spells = new ArrayList<>();

    public String toJson() {
        return GSON.toJson(this);
    }

    /**
     * Parses a definition JSON file into a working copy via the mod's own parser.
     *
     * @return the working copy, or {@code null} if the parser rejects the file
     */
    public static EditableDefinition fromJson(String id, String json) {
        // Malformed text, and a file the parser throws on (such as one without "entity"), give null
        // too, so the list shows such a file as a broken row.
        SpellMobDefinition definition;
        try {
            definition = SpellMobManager.parse(id, JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return null;
        }
        if (definition == null) {
            return null;
        }

        EditableDefinition copy = new EditableDefinition();
        copy.id = id;
        copy.entity = definition.entityId();
        copy.name = definition.name();
        copy.school = definition.school();
        copy.maxMana = definition.maxMana();
        copy.manaRegen = definition.manaRegen();
        copy.spellPower = definition.spellPower();
        copy.cooldownReduction = definition.cooldownReduction();
        copy.castTimeReduction = definition.castTimeReduction();
        copy.schoolPower = definition.schoolPower();
        copy.castGap = definition.castGap();
        copy.decisionIntervalTicks = definition.decisionIntervalTicks();
        copy.bossBar = definition.bossBar();
        // The bar colour is kept as the enum constant's name, such as "RED", and written back out
        // as that string.
        copy.bossBarColor = definition.barColor().name();
        copy.heldItem = definition.heldItem();
        copy.panicHealthPercent = definition.panicHealthPercent();
        copy.preferredMinDistance = definition.preferredMinDistance();
        copy.preferredMaxDistance = definition.preferredMaxDistance();

        // This appends to the empty list from the field initializer, so the copy keeps the parsed
        // spell order.
        for (SpellMobSpell spell : definition.spells()) {
            copy.spells.add(EditableSpell.from(spell));
        }
        return copy;
    }

    /** Builds a fresh working copy with default values. */
    public static EditableDefinition createNew(String id, String entityId) {
        EditableDefinition copy = new EditableDefinition();
        copy.id = id;
        copy.entity = entityId;
        // These are empty strings rather than null, so label() treats the blank name as unset and
        // falls back to the entity's name.
        copy.name = "";
        copy.school = "";
        copy.maxMana = 1000.0;
        copy.manaRegen = 30.0;
        copy.spellPower = 1.0;
        copy.cooldownReduction = 1.0;
        copy.castTimeReduction = 1.0;
        copy.schoolPower = 1.0;
        copy.castGap = 0.0;
        // Ten ticks appear on the edit screen as 0.5 seconds.
        copy.decisionIntervalTicks = 10;
        copy.bossBar = false;
        copy.bossBarColor = "RED";
        copy.heldItem = "";
        copy.panicHealthPercent = 0.35;
        copy.preferredMinDistance = 4.0;
        copy.preferredMaxDistance = 12.0;
        copy.spells = new ArrayList<>();
        return copy;
    }

    /** Display name for buttons: the configured name, else the entity name, else the id. */
    public String label() {
        if (name != null && !name.isBlank()) {
            return name;
        }

        // When the entity string does not parse or does not resolve to a type, the raw string is
        // shown, and the id is used only when entity is null.
        if (entity != null) {
            ResourceLocation key = ResourceLocation.tryParse(entity);
            if (key != null) {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(key);
                if (BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
                    return type.getDescription().getString();
                }
            }
            return entity;
        }

        return id;
    }
}
