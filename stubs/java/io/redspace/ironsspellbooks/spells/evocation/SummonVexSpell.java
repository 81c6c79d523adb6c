package io.redspace.ironsspellbooks.spells.evocation;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Stand-in for Iron's Spells' SummonVexSpell: its cast spawns a vex beside the caster, aimed at the caster's target. */
public class SummonVexSpell extends AbstractSpell {
    public SummonVexSpell(SchoolType school) {
        super("summon_vex", school, CastType.INSTANT, 0, 50, true);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
        super.onCast(level, spellLevel, entity, castSource, magicData);
        // Spawns one vanilla vex whatever spellLevel is, unlike the mod, which summons one of its
        // own vexes per level.
        Mob vex = EntityType.VEX.create(level);
        vex.setPos(entity.getX() + 1.5, entity.getY(), entity.getZ());
        if (entity instanceof Mob caster) {
            vex.setTarget(caster.getTarget());
        }
        ((ServerLevel) level).addFreshEntity(vex);
    }
}
