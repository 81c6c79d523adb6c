package net.minecraft.network.codec;

import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

/** Stand-in for Minecraft's ByteBufCodecs: UTF-8 strings and size-capped maps. */
public final class ByteBufCodecs {
    /**
     * No length cap here, unlike Minecraft's STRING_UTF8.
     */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(FriendlyByteBuf buffer) {
            return buffer.readUtf();
        }

        public void encode(FriendlyByteBuf buffer, String value) {
            buffer.writeUtf(value);
        }
    };

    private ByteBufCodecs() {
    }

    public static <B extends FriendlyByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
            StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec, int maxSize) {
        return new StreamCodec<>() {
            public M decode(B buffer) {
                int size = checkSize(buffer.readVarInt(), maxSize);
                M map = factory.apply(size);
                for (int i = 0; i < size; i++) {
                    K key = keyCodec.decode(buffer);
                    map.put(key, valueCodec.decode(buffer));
                }
                return map;
            }

            public void encode(B buffer, M map) {
                buffer.writeVarInt(checkSize(map.size(), maxSize));
                map.forEach((key, value) -> {
                    keyCodec.encode(buffer, key);
                    valueCodec.encode(buffer, value);
                });
            }
        };
    }

    /**
     * Throws IllegalStateException both ways; Minecraft throws DecoderException when reading and
     * EncoderException when writing.
     */
    private static int checkSize(int size, int maxSize) {
        if (size > maxSize) {
            throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
        }
        return size;
    }
}
