package com.calledex.visual_iron_mobs_edit.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Client-only state for the editor screens.
 */
public final class VimeClient {

    /**
     * Insertion order is preserved, so files are listed in the order they were received.
     */
    private static final Map<String, String> DEFINITIONS = new LinkedHashMap<>();

    private VimeClient() {
    }

    public static void openEditor(Map<String, String> files) {
        // The map is cleared first so that definitions from an earlier open do not linger.
        DEFINITIONS.clear();
        DEFINITIONS.putAll(files);
        Minecraft.getInstance().setScreen(new VimeListScreen());
    }

    /** Definition files last passed to {@link #openEditor(Map)}. */
    public static Map<String, String> definitions() {
        // This returns the live map, not a copy.
        return DEFINITIONS;
    }
}
