package net.minecraft.commands;

/** Stand-in for Minecraft's CommandBuildContext (registry access for command arguments; none are used here). */
public interface CommandBuildContext {
}
