/*
 * Registers the magic attributes under irons_spellbooks with fixed defaults, plus one spell power
 * per school.
 */
package io.redspace.ironsspellbooks.api.registry;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Stand-in for Iron's Spells' AttributeRegistry: the magic attributes, and one spell power per school. */
public final class AttributeRegistry {
    /**
     * Iron's Spells also has an eldritch school, which is left out here.
     */
    public static final List<String> SCHOOLS = List.of("fire", "ice", "lightning", "holy", "ender", "blood", "evocation", "nature");

    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "irons_spellbooks");

    public static final DeferredHolder<Attribute, Attribute> MAX_MANA = register("max_mana", 100);
    public static final DeferredHolder<Attribute, Attribute> MANA_REGEN = register("mana_regen", 1);
    public static final DeferredHolder<Attribute, Attribute> COOLDOWN_REDUCTION = register("cooldown_reduction", 1);
    public static final DeferredHolder<Attribute, Attribute> SPELL_POWER = register("spell_power", 1);
    public static final DeferredHolder<Attribute, Attribute> CAST_TIME_REDUCTION = register("cast_time_reduction", 1);

    static {
        SCHOOLS.forEach(school -> register(school + "_spell_power", 1));
    }

    private AttributeRegistry() {
    }

    private static DeferredHolder<Attribute, Attribute> register(String name, double defaultValue) {
        return ATTRIBUTES.register(name, () -> new Attribute(defaultValue));
    }

    public static void register(IEventBus eventBus) {
        ATTRIBUTES.register(eventBus);
    }
}
