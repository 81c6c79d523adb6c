package net.minecraft.world.item;

/** Stand-in for Minecraft's Item; its id is its key in the item registry. */
public class Item {
}
