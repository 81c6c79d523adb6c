/*
 * Fills a map keyed by spell id when the class loads. SPELLS is declared before NONE so that
 * registering none finds the map. An unknown or unparsable id gives none, as in Iron's Spells.
 */
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.spells.evocation.SummonVexSpell;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Stand-in for Iron's Spells' SpellRegistry, with a handful of stand-in spells. */
public final class SpellRegistry {
    private static final Map<ResourceLocation, AbstractSpell> SPELLS = new LinkedHashMap<>();
    private static final AbstractSpell NONE = register(new AbstractSpell("none", null, CastType.NONE, 0, 0, false));

    static {
        register(new AbstractSpell("fireball", school("fire"), CastType.LONG, 20, 40, true));
        register(new AbstractSpell("firebolt", school("fire"), CastType.INSTANT, 0, 15, true));
        register(new AbstractSpell("electrocute", school("lightning"), CastType.CONTINUOUS, 40, 25, true));
        register(new AbstractSpell("heal", school("holy"), CastType.INSTANT, 0, 20, true));
        register(new AbstractSpell("teleport", school("ender"), CastType.INSTANT, 0, 30, true));
        register(new AbstractSpell("frost_step", school("ice"), CastType.INSTANT, 0, 15, true));
        register(new AbstractSpell("blood_step", school("blood"), CastType.INSTANT, 0, 30, true));
        register(new AbstractSpell("burning_dash", school("fire"), CastType.INSTANT, 0, 20, true));
        register(new SummonVexSpell(school("evocation")));
        register(new AbstractSpell("slow", school("nature"), CastType.INSTANT, 0, 20, true) {
            /** Like a targeted spell: refused unless the caster's target is within 24 blocks. */
            @Override
            public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
                return entity instanceof Mob mob && mob.getTarget() != null && mob.distanceTo(mob.getTarget()) <= 24;
            }
        });
        register(new AbstractSpell("black_hole", school("ender"), CastType.LONG, 40, 150, false));
    }

    private SpellRegistry() {
    }

    private static SchoolType school(String name) {
        return new SchoolType(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name));
    }

    private static AbstractSpell register(AbstractSpell spell) {
        SPELLS.put(ResourceLocation.parse(spell.getSpellId()), spell);
        return spell;
    }

    public static AbstractSpell none() {
        return NONE;
    }

    public static AbstractSpell getSpell(ResourceLocation id) {
        return SPELLS.getOrDefault(id, NONE);
    }

    public static AbstractSpell getSpell(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location == null ? NONE : getSpell(location);
    }

    /** Every registered spell but none() and the disabled ones. */
    public static List<AbstractSpell> getEnabledSpells() {
        // none is built disabled, so this filter alone leaves it out.
        return SPELLS.values().stream().filter(AbstractSpell::isEnabled).toList();
    }
}
