package com.calledex.visual_iron_mobs_edit.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.calledex.visual_iron_mobs_edit.data.SpellMobManager;
import com.calledex.visual_iron_mobs_edit.network.DefinitionsPacket;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * {@code /vime} - the entry point to the definitions GUI, requiring permission level 2.
 *
 * <ul>
 *   <li>{@code gui} opens the in-game editor by sending the raw definition files to the player.</li>
 *   <li>{@code reload} re-reads the definition files from disk.</li>
 * </ul>
 *
 * {@code /ironbosses} and {@code /spellmob} are registered as aliases redirecting to {@code /vime}.
 */
public final class VimeCommand {
    private VimeCommand() {}

    /**
     * The aliases redirect to nodes built from the same tree, so they reach the same gui and
     * reload children.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        LiteralArgumentBuilder<CommandSourceStack> tree =
                Commands.literal("vime")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("gui").executes(context -> openGui(context.getSource())))
                        .then(Commands.literal("reload").executes(context -> reload(context.getSource())));

        dispatcher.register(tree);

        // Each build() call makes a new node, separate from the one registered above, but with the
        // same children.
        // A redirect does not check its target's requirement, so the aliases carry their own.
        dispatcher.register(Commands.literal("ironbosses").requires(source -> source.hasPermission(2)).redirect(tree.build()));
        dispatcher.register(Commands.literal("spellmob").requires(source -> source.hasPermission(2)).redirect(tree.build()));
    }

    private static int openGui(CommandSourceStack source) throws CommandSyntaxException {
        // Throws when the source is not a player, such as the server console, so the command fails
        // with an error.
        ServerPlayer player = source.getPlayerOrException();
        // The raw file text is sent, not the parsed definitions, so the editor sees exactly what
        // is on disk, including files that failed to parse.
        PacketDistributor.sendToPlayer(player, new DefinitionsPacket(SpellMobManager.INSTANCE.rawFiles()));
        return 1;
    }

    private static int reload(CommandSourceStack source) {
        SpellMobManager.INSTANCE.loadAll();
        source.sendSuccess(
                () -> Component.translatable(
                        "commands.vime.reload.done",
                        SpellMobManager.INSTANCE.all().size()),
                true);
        // The result is the number of loaded definitions, so a zero return means nothing loaded.
        return SpellMobManager.INSTANCE.all().size();
    }
}
