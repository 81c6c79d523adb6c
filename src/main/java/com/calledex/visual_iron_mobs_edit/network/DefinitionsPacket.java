/*
 * Carries every definition file from server to client as a map of string keys to string contents,
 * and passes that map to VimeClient.openEditor on arrival. The save and delete handlers send it
 * back after each change, so the editor gets the server's current files.
 */
package com.calledex.visual_iron_mobs_edit.network;

import com.calledex.visual_iron_mobs_edit.VimeMod;
import com.calledex.visual_iron_mobs_edit.client.VimeClient;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 -> 客户端：下发全部定义文件，客户端收到后交给 {@link VimeClient} 打开编辑器。
 */
public record DefinitionsPacket(Map<String, String> files) implements CustomPacketPayload {

    public static final Type<DefinitionsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(VimeMod.MODID, "definitions"));

    /**
     * The map codec builds a LinkedHashMap, so entries keep the order they were written in, and it
     * caps the map at 128 entries.
     */
    public static final StreamCodec<FriendlyByteBuf, DefinitionsPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(LinkedHashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.STRING_UTF8, 128),
            DefinitionsPacket::files,
            DefinitionsPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DefinitionsPacket packet, IPayloadContext context) {
        // enqueueWork runs the editor call on the game's main thread instead of the network
        // thread.
        context.enqueueWork(() -> VimeClient.openEditor(packet.files()));
    }
}
