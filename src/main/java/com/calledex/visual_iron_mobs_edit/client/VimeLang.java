package com.calledex.visual_iron_mobs_edit.client;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Localized names for the handful of values the screens show as text, kept in
 * one place so list, edit and picker screens cannot disagree.
 */
public final class VimeLang {

    private VimeLang() {
    }

    /** Display name of a school path, or {@code "none"} when it is empty. */
    public static String school(String path) {
        // A null or blank path returns the untranslated "none" instead of a key ending in a dot.
        if (path == null || path.isBlank()) {
            return "none";
        }
        return Component.translatable("school.visual_iron_mobs_edit." + path).getString();
    }

    /** An entity's own (translated) name, falling back to its id. */
    public static String entity(String id) {
        if (id == null || id.isBlank()) {
            // A null or blank id gives "?".
            return "?";
        }
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key != null) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(key);
            if (BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
                return type.getDescription().getString();
            }
        }
        // An unresolved id comes back unchanged, and EntityPickerScreen.entityLabel detects this
        // by comparing the result with the id.
        return id;
    }

    public static String role(String roleName) {
        // A role with no translation entry shows as the raw key, since translatable components
        // fall back to the key text.
        return Component.translatable("gui.vime.role." + roleName).getString();
    }

    /** A spell-mob field label, e.g. {@code gui.vime.edit.maxMana}. */
    public static String field(String key) {
        return Component.translatable("gui.vime.edit." + key).getString();
    }

    public static String spells(int count) {
        return Component.translatable("gui.vime.list.spells", count).getString();
    }
}
