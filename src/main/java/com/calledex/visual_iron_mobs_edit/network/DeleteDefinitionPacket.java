/*
 * Handles a client request to delete one definition by id. On the server's main thread it checks
 * the sender's permission and asks SpellMobManager to remove the id. It then sends a chat message
 * with the id saying whether this worked, and sends back a fresh DefinitionsPacket built from
 * rawFiles. A sender without permission gets no message and no reply.
 */
package com.calledex.visual_iron_mobs_edit.network;

import com.calledex.visual_iron_mobs_edit.VimeMod;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 -> 服务端：删除指定定义。
 * 删除后服务端回传最新的 {@link DefinitionsPacket}，驱动编辑器列表刷新。
 */
public record DeleteDefinitionPacket(String id) implements CustomPacketPayload {

    public static final Type<DeleteDefinitionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(VimeMod.MODID, "delete_definition"));

    public static final StreamCodec<FriendlyByteBuf, DeleteDefinitionPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DeleteDefinitionPacket::id,
            DeleteDefinitionPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeleteDefinitionPacket packet, IPayloadContext context) {
        // The permission check and the removal run inside enqueueWork, so the shared
        // SpellMobManager is only touched on the main thread, not on the network thread.
        context.enqueueWork(() -> {
            // Only operators (permission level 2, as for /vime) may change the definitions.
            if (context.player() instanceof ServerPlayer player && player.hasPermissions(2)) {
                // When remove returns false, the failure message is chosen. The refresh below is
                // still sent, so the editor resyncs either way.
                boolean ok = SpellMobManager.INSTANCE.remove(packet.id());
                player.sendSystemMessage(Component.translatable(
                        ok ? "message.vime.deleted" : "message.vime.delete_failed", packet.id()));
                // 回传最新定义，让客户端编辑器刷新
                PacketDistributor.sendToPlayer(player,
                        new DefinitionsPacket(SpellMobManager.INSTANCE.rawFiles()));
            }
        });
    }
}
