package io.redspace.ironsspellbooks.spells.ender;

import io.redspace.ironsspellbooks.api.spells.ICastData;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Iron's Spells' TeleportSpell: here only its cast data, the landing spot. */
public class TeleportSpell {
    public record TeleportData(Vec3 teleportTargetPosition) implements ICastData {
    }
}
