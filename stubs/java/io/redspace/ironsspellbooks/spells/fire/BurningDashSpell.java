package io.redspace.ironsspellbooks.spells.fire;

import io.redspace.ironsspellbooks.api.spells.ICastData;

/** Stand-in for Iron's Spells' BurningDashSpell: here only its direction-override cast data. */
public class BurningDashSpell {
    public static class BurningDashDirectionOverrideCastData implements ICastData {
        @Override
        public String toString() {
            return "BurningDashDirectionOverrideCastData";
        }
    }
}
