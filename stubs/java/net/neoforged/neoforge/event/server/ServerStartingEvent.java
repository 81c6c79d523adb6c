package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's ServerStartingEvent. */
public class ServerStartingEvent extends Event {
}
