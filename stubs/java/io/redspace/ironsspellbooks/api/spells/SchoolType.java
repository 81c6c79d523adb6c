package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Iron's Spells' SchoolType: a school of magic, by id. */
public class SchoolType {
    private final ResourceLocation id;

    public SchoolType(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }
}
