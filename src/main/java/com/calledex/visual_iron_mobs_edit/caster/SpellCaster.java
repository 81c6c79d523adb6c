package com.calledex.visual_iron_mobs_edit.caster;

import com.calledex.visual_iron_mobs_edit.IssRefs;
import com.calledex.visual_iron_mobs_edit.VimeMod;
import com.calledex.visual_iron_mobs_edit.boss.SpellRole;
import com.calledex.visual_iron_mobs_edit.data.SpellMobDefinition;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;
import com.calledex.visual_iron_mobs_edit.data.SpellMobSpell;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.spells.ender.TeleportSpell;
import io.redspace.ironsspellbooks.spells.fire.BurningDashSpell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * The brain of one spell mob: its magic data, its ordered spell table, and the
 * cast loop that drives it.
 *
 * The cast loop mirrors the player's: the same {@link MagicData} calls and the
 * same {@code AbstractSpell} lifecycle, per-tick during the cast and once at the
 * end. Delivery, damage handling and summons remain Iron's job through
 * {@code onCast}. The cast animation is reproduced by swinging the mob's arm.
 */
public class SpellCaster {

	/** Ticks between mana regen grants. */
	private static final int MANA_REGEN_INTERVAL = 20;

	/**
	 * How often a continuous spell is re-delivered while it is being cast, in ticks.
	 * Also the cadence of the arm swing that keeps the cast gesture alive.
	 */
	private static final int CONTINUOUS_CAST_TICK_INTERVAL = 10;

	/**
	 * Ticks after casting a SUMMON spell during which fresh spawns nearby are treated
	 * as summons and adopted.
	 */
	private static final int MINION_CAPTURE_WINDOW = 20;

	/** Prune minions whose entities have been killed/removed (ticks). */
	private static final int MINION_PRUNE_INTERVAL = 20;

	private final Mob mob;
	private SpellMobDefinition definition;
	private final MagicData magicData;
	private List<SpellMobSpell> usableSpells;
	private SpellData castingSpell;
	/** Per-spell cooldowns in ticks, keyed by spell id. */
	private final Map<String, Integer> spellCooldowns = new HashMap<>();
	/** Living entities adopted as this caster's swarm, pruned to live ones. */
	private final Set<UUID> minions = new HashSet<>();
	/** Ticks remaining in the current summon-capture window (0 = not capturing). */
	private int minionCaptureTicks;
	/** Ticks remaining before another spell may be chosen; decoupled from the per-spell cooldowns. */
	private int castGapRemaining;
	/** Monotonic tick counter driving the regen cadence, the cast gesture and minion pruning. */
	private int tickCount;

	public SpellCaster(Mob mob, SpellMobDefinition definition) {
		this.mob = mob;
		this.definition = definition;
		this.magicData = new MagicData(true);
		this.magicData.setSyncedData(new SyncedSpellData(mob));

		// definition is assigned first because warn() reads its log id while the table is
		// validated.
		this.usableSpells = List.copyOf(validateSpellTable(definition));
		// Starts with a full pool. Max mana is read from the attribute, so the attacher must set
		// attributes before building the caster.
		this.setMana(this.getMaxMana());
	}

	// --- reload support ---------------------------------------------------------------------

	public SpellMobDefinition getDefinition() {
		return this.definition;
	}

	/**
	 * Picks up a fresh {@link SpellMobManager} definition for this mob
	 * after a reload or a save: rebuilds the usable spell table and reapplies the magic attributes. The caster,
	 * cooldowns and any in-flight cast are preserved, so only the mob's behaviour updates.
	 */
	public void refreshFromManager() {
		SpellMobDefinition fresh = SpellMobManager.INSTANCE.get(this.definition.id());
		// Compared by identity: only a new definition instance triggers a rebuild, even if its
		// content is equal.
		if (fresh == null || fresh == this.definition) {
			// Missing or unchanged - nothing to rebuild.
			return;
		}

		// Assigned before validation so any warnings carry the fresh log id.
		this.definition = fresh;
		this.usableSpells = List.copyOf(this.validateSpellTable(fresh));
		// Attributes go first so the clamp below reads the new max mana. Example: 80 mana with max
		// lowered to 50 leaves 50; a raised max keeps 80.
		SpellMobAttacher.applyAttributes(this.mob, fresh);

		// Clamp the pool only - mana already spent stays spent.
		this.setMana(Math.min(this.getMana(), this.getMaxMana()));
	}

	public Mob getMob() {
		return this.mob;
	}

	public List<SpellMobSpell> getUsableSpells() {
		return this.usableSpells;
	}

	/**
	 * Resolves each configured spell and screens it. A spell is dropped (loudly)
	 * if it doesn't exist, is disabled in config, or - when the definition pins a
	 * school - belongs to a different one.
	 */
	private List<SpellMobSpell> validateSpellTable(SpellMobDefinition definition) {
		// Keeps the configured order; entries are added as written, with no deduplication.
		List<SpellMobSpell> result = new ArrayList<>();

		for (SpellMobSpell entry : definition.spells()) {
			AbstractSpell spell = entry.resolve();
			if (spell == null) {
				// Iron's registry doesn't know this id; the mob just casts without it.
				this.warn("dropping spell '{}': no such Iron's Spellbooks spell", entry.spellId());
				continue;
			}
			if (!spell.isEnabled()) {
				this.warn("dropping spell '{}': disabled in the Iron's Spellbooks config", entry.spellId());
				continue;
			}
			if (definition.hasSchool()) {
				SchoolType school = spell.getSchoolType();
				// The pinned school name becomes an id and is compared with the spell's school id;
				// a spell without a school never matches.
				if (school == null || !IssRefs.school(definition.school()).equals(school.getId())) {
					this.warn("dropping spell '{}': belongs to {} but this mob is school {}",
							entry.spellId(), school == null ? "no school" : school.getId(), definition.school());
					continue;
				}
			}
			result.add(entry);
		}

		if (result.isEmpty()) {
			this.warn("has no usable spells - it will fight with melee only");
		}

		return result;
	}

	private void warn(String message, Object... args) {
		VimeMod.LOGGER.warn("[visual_iron_mobs_edit:{}] {}", this.definition.logId(), format(message, args));
	}

	/** Minimal {} substitution for the warning messages. */
	private static String format(String message, Object... args) {
		// Each argument fills the next {} in turn. Spare arguments are ignored and unfilled
		// placeholders stay as text.
		String out = message;
		for (Object arg : args) {
			out = out.replaceFirst("\\{}", String.valueOf(arg));
		}
		return out;
	}

	/** Advances one server tick: cools down spells, regens mana, and services any in-progress cast. */
	public void tick() {
		// Incremented first, so the first regen grant lands on tick 20 and the first gesture swing
		// on tick 10.
		this.tickCount++;

		// Timers run every tick, whether or not a cast is in progress.
		this.tickCooldowns();
		if (this.castGapRemaining > 0) {
			this.castGapRemaining--;
		}
		this.regenerateMana();
		if (this.minionCaptureTicks > 0) {
			this.minionCaptureTicks--;
		}
		this.pruneMinions();

		// Nothing casting: the spell-selection goal decides when to start one.
		if (this.castingSpell == null) {
			return;
		}

		this.magicData.handleCastDuration();
		this.keepCastAnimation();
		// The per-tick hook runs only while MagicData still reports a cast.
		if (this.magicData.isCasting()) {
			this.castingSpell.getSpell().onServerCastTick(this.mob.level(), this.castingSpell.getLevel(), this.mob, this.magicData);
		}

		// Re-aimed every tick so the mob keeps facing a moving target during the cast.
		this.forceLookAtTarget(this.mob.getTarget());

		int remaining = this.magicData.getCastDurationRemaining();
		CastType castType = this.castingSpell.getSpell().getCastType();

		if (remaining <= 0) {
			// Cast time up: deliver the spell then finish.
			// LONG / INSTANT casts release their effect on the completing tick.
			if (castType == CastType.LONG || castType == CastType.INSTANT) {
				this.castingSpell.getSpell().onCast(this.mob.level(), this.castingSpell.getLevel(), this.mob, CastSource.MOB, this.magicData);
			}
			this.castComplete();
		} else {
			// Still mid cast: continuous spells are re-delivered every CONTINUOUS_CAST_TICK_INTERVAL ticks.
			if (castType == CastType.CONTINUOUS && (remaining + 1) % CONTINUOUS_CAST_TICK_INTERVAL == 0) {
				this.castingSpell.getSpell().onCast(this.mob.level(), this.castingSpell.getLevel(), this.mob, CastSource.MOB, this.magicData);
			}
		}
	}

	/**
	 * Entries are removed when they reach zero, so a missing key and a ready spell mean the same
	 * thing. A 1-tick cooldown clears on the next tick.
	 */
	private void tickCooldowns() {
		if (this.spellCooldowns.isEmpty()) {
			return;
		}
		var iterator = this.spellCooldowns.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			int left = entry.getValue() - 1;
			if (left <= 0) {
				iterator.remove();
			} else {
				entry.setValue(left);
			}
		}
	}

	/** Slow fixed-rate mana regen, scaled by the mob's mana-regen attribute. */
	private void regenerateMana() {
		// Grants fall on ticks 20, 40 and so on. Each adds the whole attribute value, e.g. 2.5
		// mana per second; zero or negative regen adds nothing.
		if (this.tickCount % MANA_REGEN_INTERVAL != 0) {
			return;
		}
		float regen = (float) this.mob.getAttributeValue(AttributeRegistry.MANA_REGEN);
		if (regen > 0) {
			this.addMana(regen);
		}
	}

	// --- mana -------------------------------------------------------------------------------

	public float getMana() {
		return this.magicData.getMana();
	}

	public void setMana(float mana) {
		// Always clamped to [0, max mana]. A lowered max attribute takes effect on the next set.
		double cap = this.getMaxMana();
		this.magicData.setMana((float) Math.max(0, Math.min(mana, cap)));
	}

	public void addMana(float amount) {
		this.setMana(this.getMana() + amount);
	}

	public float getMaxMana() {
		return (float) this.mob.getAttributeValue(AttributeRegistry.MAX_MANA);
	}

	// --- per-spell cooldowns ----------------------------------------------------------------

	/** Remaining cooldown for a spell, in ticks (0 = ready). */
	public int getSpellCooldown(String spellId) {
		return this.spellCooldowns.getOrDefault(spellId, 0);
	}

	/**
	 * Starts a spell's cooldown from a definition's seconds value, applying the mob's
	 * cooldown-reduction attribute.
	 */
	public void setSpellCooldown(String spellId, double seconds) {
		double reduction = this.mob.getAttributeValue(AttributeRegistry.COOLDOWN_REDUCTION);
		// Reductions of 0.1 or less count as 1.0, avoiding division by zero or huge cooldowns.
		// Example: 5 s with reduction 1.25 gives round(100 / 1.25) = 80 ticks.
		double factor = reduction > 0.1 ? reduction : 1.0;
		int ticks = (int) Math.round((seconds * 20) / factor);
		// A zero or negative result stores nothing, so the spell stays ready.
		if (ticks > 0) {
			this.spellCooldowns.put(spellId, ticks);
		}
	}

	public boolean isSpellReady(SpellMobSpell entry) {
		return this.getSpellCooldown(entry.spellId()) <= 0;
	}

	public boolean isInCastGap() {
		return this.castGapRemaining > 0;
	}

	// --- casting ----------------------------------------------------------------------------

	/**
	 * Attempts to cast a configured spell: checks casting state, cast gap and mana, begins the cast.
	 * Returns whether the cast was actually started.
	 */
	public boolean tryCast(SpellMobSpell entry) {
		AbstractSpell spell = entry.resolve();
		// Refuses while MagicData reports a cast or the post-cast gap is running.
		if (spell == null || this.magicData.isCasting() || this.isInCastGap()) {
			return false;
		}

		float cost = spell.getManaCost(entry.level());
		// A zero or negative cost always passes the mana check.
		if (cost > 0 && this.getMana() < cost) {
			return false;
		}

		this.initiateCastSpell(spell, entry.level());
		// initiateCastSpell clears castingSpell when the spell is none or its pre-cast check
		// fails. No mana or cooldown is charged then.
		if (this.castingSpell == null) {
			return false;
		}

		// Charged only once the cast has started; setMana floors the result at 0.
		this.setMana(this.getMana() - cost);
		this.setSpellCooldown(entry.spellId(), entry.cooldown());

		// A summon that actually started opens a capture window so the spawned minions join this mob's swarm.
		if (entry.role() == SpellRole.SUMMON) {
			this.minionCaptureTicks = MINION_CAPTURE_WINDOW;
		}

		return true;
	}

	/** Starts a cast: fires the spell's pre-cast hooks and starts the cast gesture. */
	public void initiateCastSpell(AbstractSpell spell, int spellLevel) {
		// SpellRegistry.none() is treated like a missing spell.
		if (spell == null || spell == SpellRegistry.none()) {
			this.castingSpell = null;
			return;
		}

		this.castingSpell = new SpellData(spell, spellLevel);

		// On the client only castingSpell is recorded; no hooks run and no cast starts.
		if (this.mob.level().isClientSide()) {
			return;
		}

		// Facing is set before the pre-cast check so the check sees the mob aimed at its target.
		this.forceLookAtTarget(this.mob.getTarget());

		if (!spell.checkPreCastConditions(this.mob.level(), spellLevel, this.mob, this.magicData)) {
			this.castingSpell = null;
			return;
		}

		// Aim point / direction must be in the cast data before the cast starts.
		this.seedCastData(spell);

		this.magicData.initiateCast(spell, spellLevel, spell.getEffectiveCastTime(spellLevel, this.mob), CastSource.MOB, "mainhand");

		// Runs after initiateCast, so the hook sees the cast data seeded above.
		spell.onServerPreCast(this.mob.level(), spellLevel, this.mob, this.magicData);
		// start arm animation
		this.startCastAnimation();
	}

	/** Plays the mob's arm-swing cast gesture with the main hand. */
	private void startCastAnimation() {
		this.mob.swing(InteractionHand.MAIN_HAND);
	}

	/**
	 * Keeps the cast gesture alive for the whole cast by swinging again every
	 * {@link #CONTINUOUS_CAST_TICK_INTERVAL} ticks of the shared {@link #tick} counter.
	 */
	private void keepCastAnimation() {
		// Uses the shared counter, so the first re-swing comes anywhere from 1 to 10 ticks after
		// the cast starts.
		if (this.tickCount % CONTINUOUS_CAST_TICK_INTERVAL == 0) {
			this.mob.swing(InteractionHand.MAIN_HAND);
		}
	}

	/** Seeds the per-cast data some spells read before/while casting. */
	private void seedCastData(AbstractSpell spell) {
		// Matched on the full registry id string; any other spell gets no extra cast data.
		String id = spell.getSpellId();
		if (id.equals(IssRefs.spell(IssRefs.TELEPORT).toString())) {
			// Teleport and frost step land up to 10 blocks behind the target, blood step up to 3.
			this.setTeleportLocationBehindTarget(10);
		} else if (id.equals(IssRefs.spell(IssRefs.FROST_STEP).toString())) {
			this.setTeleportLocationBehindTarget(10);
		} else if (id.equals(IssRefs.spell(IssRefs.BLOOD_STEP).toString())) {
			this.setTeleportLocationBehindTarget(3);
		} else if (id.equals(IssRefs.spell(IssRefs.BURNING_DASH).toString())) {
			this.setBurningDashDirectionData();
		}
	}

	/** Concludes a cast: fires completion hooks, starts the inter-spell gap. */
	public void castComplete() {
		// Seconds of turn-around time between casts, applied once the cast concludes.
		this.castGapRemaining = (int) Math.round(this.definition.castGap() * 20);

		if (!this.mob.level().isClientSide()) {
			if (this.castingSpell != null) {
				this.castingSpell.getSpell().onServerCastComplete(this.mob.level(), this.castingSpell.getLevel(), this.mob, this.magicData, false);
			}
		} else {
			// The client path only clears MagicData's casting state and fires no completion hook.
			this.magicData.resetCastingState();
		}
		// Cleared last so the completion hook above can still read the spell and level.
		this.castingSpell = null;
	}

	public void cancelCast() {
		// Only acts while MagicData reports a cast; otherwise no gap is started.
		if (this.isCasting()) {
			this.castComplete();
		}
	}

	public boolean isCasting() {
		return this.magicData.isCasting();
	}

	public MagicData getMagicData() {
		return this.magicData;
	}

	// --- aim data for the handful of spells that need a destination ------------------------

	private void forceLookAtTarget(@Nullable LivingEntity target) {
		if (target == null) {
			return;
		}

		double dx = target.getX() - this.mob.getX();
		double dz = target.getZ() - this.mob.getZ();
		double dy = target.getEyeY() - this.mob.getEyeY();
		double horizontal = Math.sqrt(dx * dx + dz * dz);

		// 57.29577951308232 converts radians to degrees. Pitch is negated because a positive pitch
		// looks down.
		this.mob.setXRot((float) -(Mth.atan2(dy, horizontal) * 57.29577951308232) % 360.0F);
		// atan2(dz, dx) measures from the +X axis; subtracting 90 shifts it to entity yaw, where 0
		// faces +Z.
		this.mob.setYRot(((float) (Mth.atan2(dz, dx) * 57.29577951308232) - 90.0F) % 360.0F);
	}

	/** Picks a clear landing spot behind the target for the teleport-family spells. */
	public void setTeleportLocationBehindTarget(int distance) {
		LivingEntity target = this.mob.getTarget();
		if (target == null) {
			// With no target, the landing spot is the mob's own position.
			this.magicData.setAdditionalCastData(new TeleportSpell.TeleportData(this.mob.position()));
			return;
		}

		// If none of the 24 candidates is clear, the landing spot is the target's own position.
		Vec3 teleportPos = target.position();
		// Candidates circle the target in 45-degree steps, starting straight behind it. Integer
		// division shrinks the distance every 7 tries. For distance 10: 10 for tries 0-6, 5 for
		// 7-13, about 3.3 for 14-20, and 2.5 for 21-23. The random spread grows by 0.3 per try.
		for (int i = 0; i < 24; i++) {
			Vec3 randomness = new Vec3((this.mob.getRandom().nextDouble() - 0.5) * 0.3 * i, 0, (this.mob.getRandom().nextDouble() - 0.5) * 0.3 * i);
			Vec3 candidate = target.position()
					.subtract(new Vec3(0, 0, (float) distance / (i / 7 + 1)).yRot(-(target.getYRot() + i * 45) * (float) (Math.PI / 180)))
					.add(randomness)
					.add(0, 0.1, 0);
			AABB moved = this.mob.getBoundingBox().move(candidate.subtract(this.mob.position()));
			// The box is shrunk by 0.05 so touching a neighbouring block face does not count as
			// blocked. Candidates sit 0.1 above the target's feet.
			if (this.mob.level().isUnobstructed(this.mob, Shapes.create(moved.inflate(-0.05)))) {
				teleportPos = candidate;
				break;
			}
		}

		this.magicData.setAdditionalCastData(new TeleportSpell.TeleportData(teleportPos));
	}

	/** Gives the burning-dash spell its direction-override cast data. */
	public void setBurningDashDirectionData() {
		this.magicData.setAdditionalCastData(new BurningDashSpell.BurningDashDirectionOverrideCastData());
	}

	// --- summon-swarm gameplay: adopting the entities a summon spell spawns -----------------

	public int getMinionCaptureTicks() {
		return this.minionCaptureTicks;
	}

	/**
	 * Adopts a freshly spawned summon - called via the spawn-join hook when a nearby
	 * mob appears while this caster's capture window is open.
	 */
	public void captureMinion(LivingEntity entity) {
		// A set, so repeat captures of the same mob count once. Only the UUID is kept; the entity
		// is looked up again when pruning.
		this.minions.add(entity.getUUID());
	}

	/** Drops tracked minions whose entities are gone or dead. */
	private void pruneMinions() {
		if (this.minions.isEmpty() || this.tickCount % MINION_PRUNE_INTERVAL != 0) {
			return;
		}
		// The UUID is looked up in this mob's level only, so a minion in another level counts as
		// gone.
		if (!(this.mob.level() instanceof ServerLevel level)) {
			return;
		}

		this.minions.removeIf(uuid -> {
			Entity entity = level.getEntity(uuid);
			return entity == null || !entity.isAlive();
		});
	}

	public int getMinionCount() {
		// May include dead minions for up to 20 ticks, until the next prune.
		return this.minions.size();
	}
}
