/*
 * Keeps one server boss bar per registered mob, keyed by UUID, and updates it from that mob's
 * server ticks. Each tick sets progress, colour and title, drops players no longer in the mob's
 * level, and shows or hides the bar by distance. A bar is emptied and forgotten when its mob dies,
 * is removed or leaves its level. Calling register again for the same UUID replaces the earlier
 * bar.
 */
package com.calledex.visual_iron_mobs_edit.bossbar;

import com.calledex.visual_iron_mobs_edit.data.SpellMobDefinition;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * 受管玩法生物的 Boss 血条。玩家靠近时显示，远离时隐藏；生物死亡或移除时清除。
 */
public final class BossBarManager {
    public static final BossBarManager INSTANCE = new BossBarManager();

    private static final double SHOW_DISTANCE_SQ = 40.0D * 40.0D;
    /**
     * Showing inside 40 blocks but hiding only beyond 48 leaves a band where nothing changes; a
     * player at 44 blocks keeps whatever state they had.
     */
    private static final double HIDE_DISTANCE_SQ = 48.0D * 48.0D;

    private record Entry(ServerBossEvent event, BossEvent.BossBarColor color) {}

    private final Map<UUID, Entry> entries = new HashMap<>();

    private BossBarManager() {}

    public void register(Mob mob, SpellMobDefinition def) {
        Component title = mob.getDisplayName();
        ServerBossEvent bar = new ServerBossEvent(title, def.barColor(), BossEvent.BossBarOverlay.PROGRESS);
        Entry old = this.entries.put(mob.getUUID(), new Entry(bar, def.barColor()));
        // The replaced bar is emptied so players who saw it are not left with a stale bar.
        if (old != null) old.event().removeAllPlayers();
    }

    @SubscribeEvent
    public void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        if (living.level().isClientSide()) return;
        Entry entry = this.entries.get(living.getUUID());
        if (entry == null) return;

        if (!living.isAlive() || living.isRemoved()) {
            this.entries.remove(living.getUUID());
            entry.event().removeAllPlayers();
            return;
        }

        // Health fraction clamped to the bar's 0 to 1 range; 30 of 40 health shows 0.75.
        entry.event().setProgress(Mth.clamp(living.getHealth() / living.getMaxHealth(), 0.0F, 1.0F));
        // Restores the colour stored at registration whenever the bar's colour differs from it.
        if (entry.event().getColor() != entry.color()) {
            entry.event().setColor(entry.color());
        }
        Component title = living.getDisplayName();
        // The title follows the mob's current display name, so a rename shows on the bar.
        if (title != null && !entry.event().getName().equals(title)) entry.event().setName(title);

        if (!(living.level() instanceof ServerLevel level)) return;
        // A player who left this level (another dimension) is not in its list, so the loop below
        // would never hide the bar from them.
        entry.event().getPlayers().stream().filter(p -> !level.players().contains(p)).toList()
                .forEach(entry.event()::removePlayer);
        // 显示与隐藏使用不同距离，避免在边界处反复切换
        for (ServerPlayer player : level.players()) {
            double distSq = player.distanceToSqr(living);
            if (distSq < SHOW_DISTANCE_SQ) {
                entry.event().addPlayer(player);
            } else if (distSq > HIDE_DISTANCE_SQ) {
                entry.event().removePlayer(player);
            }
        }
    }

    /** A mob that leaves its level (discarded, or its chunk unloaded) gets no more ticks, so its bar goes here. */
    @SubscribeEvent
    public void onEntityLeave(EntityLeaveLevelEvent event) {
        Entry entry = this.entries.remove(event.getEntity().getUUID());
        if (entry != null) entry.event().removeAllPlayers();
    }
}
