package com.calledex.visual_iron_mobs_edit.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calledex.visual_iron_mobs_edit.VimeMod;
import com.calledex.visual_iron_mobs_edit.boss.SpellRole;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Central store for mob definitions, backed by one JSON file per definition under
 * {@code config/visual_iron_mobs_edit/}.
 *
 * <p>Files that fail to parse are skipped per-file with a logged error rather than failing the
 * whole set.
 *
 * <p>Lookups go through immutable {@code byId}/{@code byEntity} maps held in volatile fields: reads
 * never lock, and writers build a complete new pair before publishing it by swapping the references.
 * Writers are serialized with {@code synchronized}.
 */
public final class SpellMobManager {
    public static final SpellMobManager INSTANCE = new SpellMobManager();

    /** Folder (directly under the game's config dir) holding the per-definition JSON files. */
    public static final String FOLDER = "visual_iron_mobs_edit";

    /**
     * Not volatile. Racing callers all resolve the same path, so a repeated assignment is
     * harmless.
     */
    private Path configDir; // resolved lazily on first use
    /**
     * Both maps start empty, so lookups before the first load return null or nothing.
     */
    private volatile Map<String, SpellMobDefinition> byId = Map.of();
    private volatile Map<EntityType<?>, SpellMobDefinition> byEntity = Map.of();

    private SpellMobManager() {}

    private Path dir() {
        if (configDir == null) {
            configDir = FMLPaths.CONFIGDIR.get().resolve(FOLDER);
        }
        return configDir;
    }

    /** Full reparse from disk. */
    public synchronized void loadAll() {
        Path dir = dir();
        try {
            // If the folder cannot be created or read, install is skipped and the previously
            // loaded definitions stay in place.
            Files.createDirectories(dir);
            // Built from scratch, so a definition whose file was deleted disappears on reload.
            Map<String, SpellMobDefinition> loaded = new HashMap<>();
            for (Path file : jsonFiles(dir).toList()) {
                String id = fileName(file);
                try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    SpellMobDefinition def = parse(id, JsonParser.parseReader(reader));
                    if (def != null) {
                        loaded.put(id, def);
                    }
                } catch (Exception e) {
                    VimeMod.LOGGER.error("[vime] failed to load spell mob '{}': {}", id, e.getMessage());
                }
            }
            install(loaded);
        } catch (IOException e) {
            VimeMod.LOGGER.error("[vime] could not read config folder {}: {}", dir, e.getMessage());
        }
    }

    /** Publishes a fresh immutable view, rebuilding the entity-type index to match. */
    private void install(Map<String, SpellMobDefinition> loaded) {
        // When two definitions target the same entity type, only one is kept here. Which one
        // depends on HashMap iteration order.
        Map<EntityType<?>, SpellMobDefinition> byEntity = new HashMap<>();
        for (SpellMobDefinition def : loaded.values()) {
            byEntity.put(def.entityType(), def);
        }
        // byId is published before byEntity, so a reader between the two writes can see the new id
        // map with the old entity index.
        byId = Map.copyOf(loaded);
        this.byEntity = Map.copyOf(byEntity);
    }

    /**
     * Validates {@code jsonText} and writes it to {@code config/visual_iron_mobs_edit/<id>.json}.
     * An invalid definition is rejected here rather than on the next reload. Returns whether the
     * definition was saved.
     */
    public synchronized boolean save(String id, String jsonText) {
        // The id is the sanitized file name, in memory as on disk, as a reload would give it.
        id = sanitize(id);
        SpellMobDefinition def;
        try {
            // Parsing before writing means text that fails here never reaches disk.
            def = parse(id, JsonParser.parseString(jsonText));
        } catch (Exception e) {
            VimeMod.LOGGER.error("[vime] save rejected invalid definition '{}': {}", id, e.getMessage());
            return false;
        }
        // A null result means the root was not an object or the entity did not resolve. It has
        // already been logged.
        if (def == null) {
            return false;
        }
        try {
            Files.createDirectories(dir());
            Files.writeString(dir().resolve(id + ".json"), jsonText, StandardCharsets.UTF_8);
        } catch (IOException e) {
            VimeMod.LOGGER.error("[vime] could not write '{}': {}", id, e.getMessage());
            return false;
        }
        // Copy-on-write: the published map is immutable, so a changed copy is installed instead of
        // reparsing every file.
        Map<String, SpellMobDefinition> next = new HashMap<>(byId);
        next.put(id, def);
        install(next);
        return true;
    }

    /** Deletes the definition's file and forgets it. */
    public synchronized boolean remove(String id) {
        id = sanitize(id);
        try {
            // deleteIfExists makes removing an id with no file still succeed and drop it from
            // memory.
            Files.deleteIfExists(dir().resolve(id + ".json"));
        } catch (IOException e) {
            VimeMod.LOGGER.error("[vime] could not delete '{}': {}", id, e.getMessage());
            return false;
        }
        Map<String, SpellMobDefinition> next = new HashMap<>(byId);
        next.remove(id);
        install(next);
        return true;
    }

    /**
     * Raw JSON text of every definition file on disk, keyed by id, for shipping the exact files to the
     * GUI.
     */
    public Map<String, String> rawFiles() {
        Map<String, String> out = new LinkedHashMap<>();
        // Reads the disk, not the loaded maps, and is not synchronized with save, remove or
        // loadAll.
        for (Path file : jsonFiles(dir()).toList()) {
            try {
                out.put(fileName(file), Files.readString(file, StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // a file that cannot be read right now is skipped rather than failing the whole sync
            }
        }
        return out;
    }

    /** Map of id -> definition. Do not hold across reloads. */
    public Map<String, SpellMobDefinition> all() {
        // Returns the published immutable map. A later reload swaps in a new one, so a held
        // reference goes stale.
        return byId;
    }

    /** Definition bound to {@code entityType}, or {@code null} if no file targets it. */
    @Nullable
    public SpellMobDefinition getFor(EntityType<?> entityType) {
        return byEntity.get(entityType);
    }

    /** Definition with the given file id, or {@code null}. */
    @Nullable
    public SpellMobDefinition get(String id) {
        return byId.get(id);
    }

    /** All definitions, sorted by id. */
    public List<SpellMobDefinition> sorted() {
        List<SpellMobDefinition> list = new ArrayList<>(byId.values());
        // Natural String order, case-sensitive: "Zed" sorts before "abc".
        list.sort(Comparator.comparing(SpellMobDefinition::id));
        return list;
    }

    private static Stream<Path> jsonFiles(Path dir) {
        // The listing is read whole and closed here, so no directory handle stays open.
        try (Stream<Path> files = Files.list(dir)) {
            // Only direct children are listed. Subfolders are not scanned.
            return files.filter(p -> p.getFileName().toString().endsWith(".json")).toList().stream();
        } catch (IOException e) {
            // A missing or unreadable folder yields no files, for example when rawFiles runs
            // before loadAll has created it.
            return Stream.empty();
        }
    }

    private static String fileName(Path path) {
        String name = path.getFileName().toString();
        // Strips the 5-character ".json" suffix, so "wizard.json" becomes "wizard".
        return name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
    }

    private static String sanitize(String id) {
        // Every character outside letters, digits, '_' and '-' becomes '_', so "my boss!" becomes
        // "my_boss_".
        return id.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }

    // ---- Parsing ----------------------------------------------------------

    /**
     * Parses one definition. Returns {@code null} (after logging) when the root is not an object or
     * the entity cannot be resolved. Spell ids are not resolved here.
     */
    @Nullable
    public static SpellMobDefinition parse(String id, JsonElement root) {
        if (!(root instanceof JsonObject obj)) {
            VimeMod.LOGGER.error("[vime] spell mob '{}' must be a JSON object", id);
            return null;
        }
        // "entity" is required. A missing key throws here, and loadAll and save report that as a
        // failed definition.
        String entityRaw = obj.get("entity").getAsString();
        EntityType<? extends Mob> entityType = parseEntityType(id, entityRaw);
        if (entityType == null) {
            return null;
        }

        String name = optString(obj, "name");
        String school = optString(obj, "school");
        String heldItem = optString(obj, "heldItem");
        // Defaults apply only when a key is absent. An explicit JSON null for a number or boolean
        // throws.
        double maxMana = optDouble(obj, "maxMana", 1000);
        double manaRegen = optDouble(obj, "manaRegen", 30);
        double spellPower = optDouble(obj, "spellPower", 1.0);
        double cooldownReduction = optDouble(obj, "cooldownReduction", 1.0);
        double castTimeReduction = optDouble(obj, "castTimeReduction", 1.0);
        double schoolPower = optDouble(obj, "schoolPower", 1.0);
        double castGap = optDouble(obj, "castGap", 0.0);
        int decisionIntervalTicks = optInt(obj, "decisionIntervalTicks", 10);
        double panicHealthPercent = optDouble(obj, "panicHealthPercent", 0.35);
        double preferredMinDistance = optDouble(obj, "preferredMinDistance", 4.0);
        double preferredMaxDistance = optDouble(obj, "preferredMaxDistance", 12.0);
        boolean bossBar = optBoolean(obj, "bossBar", false);
        // A missing or unrecognised color falls back to RED.
        BossEvent.BossBarColor barColor = parseBarColor(optString(obj, "bossBarColor"), BossEvent.BossBarColor.RED);

        List<SpellMobSpell> spells = parseSpells(id, obj);
        return new SpellMobDefinition(
                id,
                entityType,
                entityRaw,
                name,
                school,
                maxMana,
                manaRegen,
                spellPower,
                cooldownReduction,
                castTimeReduction,
                schoolPower,
                castGap,
                decisionIntervalTicks,
                panicHealthPercent,
                preferredMinDistance,
                preferredMaxDistance,
                bossBar,
                barColor,
                heldItem,
                spells);
    }

    @Nullable
    private static EntityType<? extends Mob> parseEntityType(String id, String raw) {
        ResourceLocation entityRl = ResourceLocation.tryParse(raw);
        if (entityRl == null) {
            VimeMod.LOGGER.error("[vime] spell mob '{}' has invalid entity '{}'", id, raw);
            return null;
        }
        // The entity registry is a defaulted one: get gives its default type for an unknown id.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityRl);
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(entityRl)) {
            VimeMod.LOGGER.error("[vime] spell mob '{}' references unknown entity '{}'", id, raw);
            return null;
        }
        return (EntityType<? extends Mob>) type;
    }

    private static List<SpellMobSpell> parseSpells(String id, JsonObject obj) {
        List<SpellMobSpell> spells = new ArrayList<>();
        // A missing key warns and gives no spells. A present but empty array gives no spells
        // without a warning. A non-array value throws and fails the whole definition.
        if (!obj.has("spells")) {
            VimeMod.LOGGER.warn("[vime] spell mob '{}' has no spells - it will fight with melee only", id);
            return List.of();
        }
        JsonArray array = obj.getAsJsonArray("spells");
        for (JsonElement el : array) {
            // Entries that are not objects are skipped without a log line.
            if (!(el instanceof JsonObject so)) {
                continue;
            }
            // Every spell needs an "id". A missing one fails the whole definition, not just this
            // spell.
            String spellId = so.get("id").getAsString();
            int level = optInt(so, "level", 1);
            double weight = optDouble(so, "weight", 10.0);
            double cooldown = optDouble(so, "cooldown", 5.0);
            double minRange = optDouble(so, "minRange", 0.0);
            double maxRange = optDouble(so, "maxRange", 32.0);
            SpellRole role = SpellRole.fromName(optString(so, "role"), SpellRole.ATTACK);
            double hpBelow = optDouble(so, "hpBelow", 1.0);
            double hpAbove = optDouble(so, "hpAbove", 0.0);

            // Out-of-range values are clamped rather than rejected. Weight 0 becomes 1.0, not the
            // default 10.0, and min 8 with max 5 gives the range 8..8. Cooldown and the health
            // bounds are not clamped.
            if (level < 1) {
                level = 1;
            }
            if (weight <= 0) {
                weight = 1.0;
            }
            if (maxRange < minRange) {
                maxRange = minRange;
            }
            spells.add(new SpellMobSpell(spellId, level, weight, cooldown, minRange, maxRange, role, hpBelow, hpAbove));
        }
        return List.copyOf(spells);
    }

    private static BossEvent.BossBarColor parseBarColor(String raw, BossEvent.BossBarColor fallback) {
        if (raw == null || raw.isBlank()) {
            return fallback;
        }
        for (BossEvent.BossBarColor color : BossEvent.BossBarColor.values()) {
            // Matching ignores case, so "green" selects GREEN.
            if (color.name().equalsIgnoreCase(raw)) {
                return color;
            }
        }
        VimeMod.LOGGER.warn("[vime] unknown bossBarColor '{}', valid: PINK BLUE RED GREEN YELLOW PURPLE WHITE", raw);
        return fallback;
    }

    private static String optString(JsonObject obj, String key) {
        // Only strings treat a JSON null as absent.
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }

    private static int optInt(JsonObject obj, String key, int fallback) {
        return obj.has(key) ? obj.get(key).getAsInt() : fallback;
    }

    private static double optDouble(JsonObject obj, String key, double fallback) {
        return obj.has(key) ? obj.get(key).getAsDouble() : fallback;
    }

    private static boolean optBoolean(JsonObject obj, String key, boolean fallback) {
        return obj.has(key) ? obj.get(key).getAsBoolean() : fallback;
    }
}
