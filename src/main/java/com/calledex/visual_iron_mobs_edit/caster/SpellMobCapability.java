/*
 * Stores one mob's SpellMobData in a NeoForge entity data attachment registered under "spell_mob".
 * The attacher reads getData and hasData to skip mobs that already carry the same definition, and
 * calls setData to install a new caster. Minion adoption reads getCaster on every nearby mob.
 */
package com.calledex.visual_iron_mobs_edit.caster;

import com.calledex.visual_iron_mobs_edit.VimeMod;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Data attachment holding a mob's {@link SpellMobData}. It is not serialized,
 * so the caster is rebuilt when the mob joins a level.
 */
public class SpellMobCapability {
	private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, VimeMod.MODID);

	/**
	 * The no-argument constructor supplies each entity's initial instance, whose data starts out
	 * null.
	 */
	public static final DeferredHolder<AttachmentType<?>, AttachmentType<SpellMobCapability>> ATTACHMENT = ATTACHMENT_TYPES.register("spell_mob",
			() -> AttachmentType.builder(SpellMobCapability::new).build());

	@Nullable
	private SpellMobData data;

	public static void register(IEventBus modEventBus) {
		// This must run on the mod event bus before any entity looks up ATTACHMENT.
		ATTACHMENT_TYPES.register(modEventBus);
	}

	@Nullable
	public SpellMobData getData() {
		return this.data;
	}

	public boolean hasData() {
		return this.data != null;
	}

	public void setData(@Nullable SpellMobData data) {
		this.data = data;
	}

	@Nullable
	public SpellCaster getCaster() {
		// Returns null both when no data is set and when the data holds a null caster, so callers
		// only need to check one value.
		return this.data == null ? null : this.data.getCaster();
	}
}
