/*
 * Entry point that wires the mod together. The constructor registers the mob data attachment and
 * network packets on the mod bus, then hooks this instance, SpellMobAttacher and the boss-bar
 * singleton onto the game bus. When the server starts, spell-mob data is loaded, and commands are
 * registered when the server asks for them. On each server-side mob tick, the caster held in the
 * mob's attachment is advanced, if there is one.
 */
package com.calledex.visual_iron_mobs_edit;

import com.mojang.logging.LogUtils;
import com.calledex.visual_iron_mobs_edit.bossbar.BossBarManager;
import com.calledex.visual_iron_mobs_edit.caster.SpellCaster;
import com.calledex.visual_iron_mobs_edit.caster.SpellMobAttacher;
import com.calledex.visual_iron_mobs_edit.caster.SpellMobCapability;
import com.calledex.visual_iron_mobs_edit.command.VimeCommand;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;
import com.calledex.visual_iron_mobs_edit.network.NetworkHandler;

import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.slf4j.Logger;

@Mod(VimeMod.MODID)
public class VimeMod {
    public static final String MODID = "visual_iron_mobs_edit";
    public static final Logger LOGGER = LogUtils.getLogger();

    public VimeMod(IEventBus modBus, ModContainer modContainer) {
        // 注册生物数据附件（mod bus）
        SpellMobCapability.register(modBus);
        // 网络包注册（mod bus）
        NetworkHandler.register(modBus);
        // 注册事件监听（game bus）
        NeoForge.EVENT_BUS.register(this);
        // SpellMobAttacher is registered as a class, so only its static listener methods get
        // events; BossBarManager is registered as an instance, so its instance methods do.
        NeoForge.EVENT_BUS.register(SpellMobAttacher.class);
        NeoForge.EVENT_BUS.register(BossBarManager.INSTANCE);
    }

    // 服务器启动：加载数据
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        SpellMobManager.INSTANCE.loadAll();
    }

    // 注册 /vime 命令
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        VimeCommand.register(event.getDispatcher(), event.getBuildContext());
    }

    // 服务端施法调度：每 tick 推进受管玩法生物的施法状态机
    @SubscribeEvent
    public void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Casting only advances on the server; client copies of the mob return here.
        if (mob.level().isClientSide()) return;
        SpellCaster caster = mob.getData(SpellMobCapability.ATTACHMENT).getCaster();
        // Mobs whose attachment holds no caster are skipped, so unmanaged mobs only cost the
        // attachment lookup.
        if (caster != null) caster.tick();
    }
}
