package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's EntityType: a registered kind of entity with its category and factory. */
public class EntityType<T extends Entity> {
    /**
     * Every mob type here builds a plain Mob; Minecraft's types build their own classes, such as
     * Zombie.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> EVOKER = register("evoker", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> WITCH = register("witch", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> BLAZE = register("blaze", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> VEX = register("vex", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> WITHER_SKELETON = register("wither_skeleton", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE);
    public static final EntityType<Mob> COW = register("cow", Mob::new, MobCategory.CREATURE);
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, MobCategory.MISC);
    /**
     * This has no factory here, so create gives null; Minecraft's item type makes an ItemEntity.
     */
    public static final EntityType<Entity> ITEM = register("item", null, MobCategory.MISC);

    private final EntityFactory<T> factory;
    private final MobCategory category;

    private EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", name),
                new EntityType<>(factory, category));
    }

    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
