package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;

/** Stand-in for Minecraft's Bootstrap: fills the built-in registries before anything reads them. */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        EntityType.PLAYER.getCategory();
        Items.AIR.hashCode();
        Attributes.MAX_HEALTH.value();
    }
}
