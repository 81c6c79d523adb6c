/*
 * Holds the irons_spellbooks namespace and movement spell names, and builds ResourceLocations that
 * put a bare path under that namespace.
 */
package com.calledex.visual_iron_mobs_edit;

import net.minecraft.resources.ResourceLocation;

/**
 * irons_spellbooks 的 id 常量与 ResourceLocation 构造工具。
 */
public final class IssRefs {
    public static final String ISS_MODID = "irons_spellbooks";

    // 位移类法术名
    public static final String TELEPORT = "teleport";
    public static final String FROST_STEP = "frost_step";
    public static final String BLOOD_STEP = "blood_step";
    public static final String BURNING_DASH = "burning_dash";

    private IssRefs() {}

    /**
     * school and spell build identical ids from the same namespace, so they differ only in name.
     */
    public static ResourceLocation school(String path) {
        return ResourceLocation.fromNamespaceAndPath(ISS_MODID, path);
    }

    public static ResourceLocation spell(String path) {
        return ResourceLocation.fromNamespaceAndPath(ISS_MODID, path);
    }
}
