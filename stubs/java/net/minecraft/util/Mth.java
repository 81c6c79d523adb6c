package net.minecraft.util;

/** Stand-in for Minecraft's Mth: the maths helpers the mod calls. */
public final class Mth {
    private Mth() {
    }

    public static double atan2(double y, double x) {
        // This is the exact Math.atan2; Minecraft's Mth.atan2 uses a table-based approximation.
        return Math.atan2(y, x);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
