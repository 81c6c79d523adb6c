package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's LivingEntity: health, attributes (every registered attribute, at its default
 * until set), effects and the arm swing. A dead entity is removed 20 ticks after it died.
 */
public abstract class LivingEntity extends Entity {
    public int deathTime;
    /** How many times the arm was swung. */
    public int swings;

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Set<MobEffect> effects = new HashSet<>();
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        if (health <= 0 && !isRemoved() && ++deathTime >= 20) {
            discard();
        }
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute.value(), AttributeInstance::new);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.contains(effect.value());
    }

    public boolean addEffect(MobEffectInstance instance) {
        return effects.add(instance.effect().value());
    }

    /** A level has no blocks here, so nothing hides one entity from another. */
    public boolean hasLineOfSight(Entity other) {
        return true;
    }

    public void swing(InteractionHand hand) {
        swings++;
    }
}
