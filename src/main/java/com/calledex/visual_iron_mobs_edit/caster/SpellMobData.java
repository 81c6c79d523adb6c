package com.calledex.visual_iron_mobs_edit.caster;

import com.calledex.visual_iron_mobs_edit.data.SpellMobDefinition;

import javax.annotation.Nullable;

/**
 * Runtime state for one spell-casting mob.
 *
 * Carries a back-reference to the {@link SpellMobDefinition} it came from,
 * so callers can read configuration detail without threading the definition
 * through call sites.
 */
public class SpellMobData {
	private final SpellMobDefinition definition;
	/**
	 * May be null; attachAI then still marks the AI attached but adds no goal.
	 */
	@Nullable
	private final SpellCaster caster;

	/** Set once AI goals have been added, so re-running AI attach is harmless (vanilla goals don't dedup). */
	private boolean aiAttached;
	/** Set once a boss bar has been registered. */
	private boolean bossBarAttached;


	public SpellMobData(SpellMobDefinition definition, @Nullable SpellCaster caster) {
		this.definition = definition;
		this.caster = caster;
	}

	public SpellMobDefinition getDefinition() {
		return this.definition;
	}

	@Nullable
	public SpellCaster getCaster() {
		return this.caster;
	}

	public boolean isAiAttached() {
		return this.aiAttached;
	}

	public void markAiAttached() {
		this.aiAttached = true;
	}

	public boolean isBossBarAttached() {
		return this.bossBarAttached;
	}

	public void markBossBarAttached() {
		// Set by the attacher right after it registers the mob with the boss bar manager.
		this.bossBarAttached = true;
	}

}
