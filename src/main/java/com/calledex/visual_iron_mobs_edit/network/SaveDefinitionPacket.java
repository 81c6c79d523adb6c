/*
 * Handles a client request to store one definition, made of an id and its JSON text decoded from
 * two UTF-8 strings. On the server's main thread, a sender with permission level 2 has these
 * passed to SpellMobManager.save. That sender then gets a chat message naming the id and the
 * outcome, and receives a DefinitionsPacket of all current raw files. Requests from players below
 * that level are dropped with no message or reply.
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
 * 客户端 -> 服务端：保存单个定义（SpellMobManager.INSTANCE.save），
 * 以消息告知结果并回传最新定义。
 */
public record SaveDefinitionPacket(String id, String json) implements CustomPacketPayload {

    public static final Type<SaveDefinitionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(VimeMod.MODID, "save_definition"));

    /**
     * Fields are encoded in record order, id then json, and decoded in that same order into the
     * constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, SaveDefinitionPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SaveDefinitionPacket::id,
            ByteBufCodecs.STRING_UTF8, SaveDefinitionPacket::json,
            SaveDefinitionPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SaveDefinitionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only operators (permission level 2, as for /vime) may change the definitions.
            if (context.player() instanceof ServerPlayer player && player.hasPermissions(2)) {
                // The refresh is sent whether save returns true or false, so a rejected save still
                // resyncs the client editor.
                boolean ok = SpellMobManager.INSTANCE.save(packet.id(), packet.json());
                player.sendSystemMessage(Component.translatable(
                        ok ? "message.vime.saved" : "message.vime.save_failed", packet.id()));
                // 回传最新定义，让客户端编辑器刷新
                PacketDistributor.sendToPlayer(player,
                        new DefinitionsPacket(SpellMobManager.INSTANCE.rawFiles()));
            }
        });
    }
}
