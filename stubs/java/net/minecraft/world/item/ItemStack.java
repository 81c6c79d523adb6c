package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/** Stand-in for Minecraft's ItemStack: one item. */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public String toString() {
        // This gives the id only; Minecraft's also shows the count.
        return String.valueOf(BuiltInRegistries.ITEM.getKey(item));
    }
}
