package io.redspace.ironsspellbooks.api.spells;

/** Stand-in for Iron's Spells' ICastData: extra data a spell reads while it is cast. */
public interface ICastData {
}
