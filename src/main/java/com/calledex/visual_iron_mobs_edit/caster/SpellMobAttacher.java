package com.calledex.visual_iron_mobs_edit.caster;

import com.calledex.visual_iron_mobs_edit.IssRefs;
import com.calledex.visual_iron_mobs_edit.VimeMod;
import com.calledex.visual_iron_mobs_edit.ai.SpellCastingGoal;
import com.calledex.visual_iron_mobs_edit.bossbar.BossBarManager;
import com.calledex.visual_iron_mobs_edit.data.SpellMobDefinition;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Wires a caster onto a mob whose entity type has a spell definition.
 *
 * Runs on {@link EntityJoinLevelEvent}, server side only. A mob whose configured
 * spells all fail validation attaches but never casts - loudly, in the log.
 * Every joining mob is also offered to nearby casters as a possible summon.
 */
public final class SpellMobAttacher {

	/** Radius for adopting freshly spawned summon mobs. */
	private static final double MINION_CAPTURE_RADIUS = 12.0;

	private SpellMobAttacher() {
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (event.getLevel().isClientSide()) {
			// AI, goals and spells are server-side.
			return;
		}
		if (!(event.getEntity() instanceof Mob mob)) {
			return;
		}
		// Dead mobs get no caster and are never adopted.
		if (!mob.isAlive()) {
			return;
		}

		SpellMobDefinition definition = SpellMobManager.INSTANCE.getFor(mob.getType());
		if (definition != null) {
			attachCaster(mob, definition);
		}

		// Join a nearby caster's swarm if one is capturing summons.
		adoptNearbyMinion(mob);
	}

	private static void attachCaster(Mob mob, SpellMobDefinition definition) {
		SpellMobCapability cap = mob.getData(SpellMobCapability.ATTACHMENT);
		if (cap == null) {
			// Don't throw: warn and leave the mob without a caster.
			VimeMod.LOGGER.warn("[visual_iron_mobs_edit] {} has no spell mob attachment", definition.logId());
			return;
		}
		// Already attached with AI for the same definition - nothing to do.
		if (cap.getData() != null && cap.hasData() && cap.getData().isAiAttached() && cap.getData().getDefinition().id().equals(definition.id())) {
			return;
		}

		// Attributes go on before the caster is built, because its constructor fills mana from the
		// max-mana attribute.
		applyAttributes(mob, definition);
		applyName(mob, definition);
		applyHeldItem(mob, definition);

		// A new caster replaces any previous data, so cooldowns, mana and minions start fresh.
		SpellCaster caster = new SpellCaster(mob, definition);
		SpellMobData data = new SpellMobData(definition, caster);
		cap.setData(data);

		attachAI(mob, data, definition);

		if (definition.bossBar()) {
			BossBarManager.INSTANCE.register(mob, definition);
			data.markBossBarAttached();
		}

	}

	/**
	 * Adds the casting goal. One-shot via {@link SpellMobData#markAiAttached()}:
	 * subsequent calls with the same data are no-ops.
	 */
	private static void attachAI(Mob mob, SpellMobData data, SpellMobDefinition definition) {
		if (data.isAiAttached()) {
			return;
		}
		// Marked before the caster check, so a null caster still counts as attached and no goal is
		// added later.
		data.markAiAttached();

		SpellCaster caster = data.getCaster();
		if (caster == null) {
			return;
		}
		// Priority 1 in the goal selector, where lower numbers win.
		mob.goalSelector.addGoal(1, new SpellCastingGoal(mob, caster, definition));
	}

	/**
	 * Applies the definition's pinned magic stats onto the mob.
	 */
	public static void applyAttributes(Mob mob, SpellMobDefinition definition) {
		setBase(mob, AttributeRegistry.MAX_MANA, definition.maxMana());
		setBase(mob, AttributeRegistry.MANA_REGEN, definition.manaRegen());
		setBase(mob, AttributeRegistry.SPELL_POWER, definition.spellPower());
		setBase(mob, AttributeRegistry.COOLDOWN_REDUCTION, definition.cooldownReduction());
		setBase(mob, AttributeRegistry.CAST_TIME_REDUCTION, definition.castTimeReduction());

		if (definition.hasSchool()) {
			// The school attribute id is the school name plus _spell_power. If no such attribute
			// is registered, the school power is skipped without a warning.
			BuiltInRegistries.ATTRIBUTE.getHolder(IssRefs.school(definition.school() + "_spell_power"))
					.ifPresent(holder -> setBase(mob, holder, definition.schoolPower()));
		}
	}

	/**
	 * Sets an attribute's base value, warning instead of failing when the mob
	 * doesn't have the attribute.
	 */
	private static void setBase(Mob mob, Holder<Attribute> attribute, double value) {
		if (attribute == null) {
			return;
		}
		AttributeInstance instance = mob.getAttribute(attribute);
		if (instance != null) {
			instance.setBaseValue(value);
		} else {
			VimeMod.LOGGER.warn("[vime] attribute {} is not registered on {} - magic stat ignored",
					attribute.getRegisteredName(), mob.getType().getDescription().getString());
		}
	}

	/** Applies the optional nameplate. */
	private static void applyName(Mob mob, SpellMobDefinition definition) {
		if (!definition.hasCustomName() || definition.name() == null) {
			return;
		}
		mob.setCustomName(parseName(definition.name()));
	}

	/**
	 * Treats a lowercase name with at least three dotted parts as a translation
	 * key; anything else is taken verbatim as literal text.
	 */
	private static Component parseName(String raw) {
		// Example: entity.mymod.fire_lord is a key. Fire Lord (uppercase, space) and mymod.boss
		// (only two parts) are literal.
		boolean isKey = raw.matches("[a-z0-9_.-]+\\.[a-z0-9_.-]+\\.[a-z0-9_.-]+");
		return isKey ? Component.translatable(raw) : Component.literal(raw);
	}

	/**
	 * Applies the optional held item. An invalid or unknown item id is warned and
	 * leaves the hand untouched.
	 */
	private static void applyHeldItem(Mob mob, SpellMobDefinition definition) {
		if (!definition.hasHeldItem()) {
			return;
		}
		ResourceLocation id = null;
		if (definition.heldItem() != null) {
			// tryParse returns null on a malformed id rather than throwing.
			id = ResourceLocation.tryParse(definition.heldItem());
		}
		if (id == null) {
			VimeMod.LOGGER.warn("[visual_iron_mobs_edit] '{}' has invalid heldItem '{}'", definition.logId(),
					definition.heldItem());
			return;
		}
		// The item registry returns air for an unknown id, which the check below reports as
		// unknown.
		Item item = BuiltInRegistries.ITEM.get(id);
		if (item == null || item == Items.AIR) {
			VimeMod.LOGGER.warn("[visual_iron_mobs_edit] '{}' has unknown heldItem '{}'", definition.logId(),
					definition.heldItem());
			return;
		}
		mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
	}

	/**
	 * A fresh mob that joined near a caster with an open summon-capture window
	 * is taken as one of that caster's minions.
	 */
	private static void adoptNearbyMinion(Mob mob) {
		if (!(mob.level() instanceof ServerLevel level)) {
			return;
		}
		// Every caster in range with an open window adopts the mob, so one spawn can join several
		// swarms.
		for (Mob nearby : level.getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(MINION_CAPTURE_RADIUS))) {
			if (nearby == mob) {
				continue;
			}
			// Mobs without a caster yield null here and are skipped.
			SpellCaster caster = nearby.getData(SpellMobCapability.ATTACHMENT).getCaster();
			if (caster != null && caster.getMinionCaptureTicks() > 0) {
				caster.captureMinion(mob);
			}
		}
	}
}
