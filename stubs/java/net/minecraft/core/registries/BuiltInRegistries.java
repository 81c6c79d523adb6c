package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's BuiltInRegistries; {@code Bootstrap.bootStrap()} fills them. */
public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", "pig"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", "air"));
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE, null);

    private BuiltInRegistries() {
    }
}
