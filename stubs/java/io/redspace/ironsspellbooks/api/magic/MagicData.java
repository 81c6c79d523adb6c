/*
 * Keeps mana and the cast in progress in plain fields, with none of the client syncing Iron's
 * Spells does.
 */
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;

/** Stand-in for Iron's Spells' MagicData: mana and the state of the cast in progress. */
public class MagicData {
    private SyncedSpellData syncedData;
    private float mana;
    private boolean casting;
    private int castDurationRemaining;
    private String castingSpellId = "";
    private ICastData additionalCastData;

    /** {@code isMob}: the data of a mob rather than a player (nothing differs here). */
    public MagicData(boolean isMob) {
    }

    public void setSyncedData(SyncedSpellData syncedData) {
        this.syncedData = syncedData;
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public boolean isCasting() {
        return casting;
    }

    public String getCastingSpellId() {
        return castingSpellId;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    /**
     * Unlike Iron's Spells, the level, cast source and equipment slot are dropped; only the spell
     * id and the duration are kept.
     */
    public void initiateCast(AbstractSpell spell, int level, int castDuration, CastSource source, String castingEquipmentSlot) {
        this.castingSpellId = spell.getSpellId();
        this.castDurationRemaining = castDuration;
        this.casting = true;
    }

    public void handleCastDuration() {
        castDurationRemaining = Math.max(0, castDurationRemaining - 1);
    }

    public void resetCastingState() {
        casting = false;
        castDurationRemaining = 0;
        castingSpellId = "";
        additionalCastData = null;
    }

    public ICastData getAdditionalCastData() {
        return additionalCastData;
    }

    public void setAdditionalCastData(ICastData data) {
        this.additionalCastData = data;
    }
}
