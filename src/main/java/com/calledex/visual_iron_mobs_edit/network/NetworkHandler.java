/*
 * Hooks a listener onto the mod event bus; when payload registration fires, it registers each
 * packet type with its stream codec and handler, one client-bound and two server-bound.
 */
package com.calledex.visual_iron_mobs_edit.network;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 注册编辑器的三个网络包（mod bus）：定义下发到客户端，保存与删除上传到服务端。
 */
public final class NetworkHandler {
    private NetworkHandler() {}

    /**
     * Must be called while the mod bus is being set up, before the registration event fires.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(NetworkHandler::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under version "1"; both sides need the same version
        // string.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(DefinitionsPacket.TYPE, DefinitionsPacket.STREAM_CODEC, DefinitionsPacket::handle);
        registrar.playToServer(SaveDefinitionPacket.TYPE, SaveDefinitionPacket.STREAM_CODEC, SaveDefinitionPacket::handle);
        registrar.playToServer(DeleteDefinitionPacket.TYPE, DeleteDefinitionPacket.STREAM_CODEC, DeleteDefinitionPacket::handle);
    }
}
