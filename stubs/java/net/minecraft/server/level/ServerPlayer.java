package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's ServerPlayer: chat is printed, the boss bars shown to the player are kept, and its
 * permission level (an operator's is 4) is set by the host.
 */
public class ServerPlayer extends Player {
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    public int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /** Moves the player to another level, as a change of dimension does. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ((ServerLevel) level()).removeEntity(this);
        setLevel(level);
        setPos(x, y, z);
        level.addFreshEntity(this);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
