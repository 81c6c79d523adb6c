package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Items: a few registered items. */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item STICK = register("stick");
    public static final Item BLAZE_ROD = register("blaze_rod");

    private Items() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", name), new Item());
    }
}
