package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's BossEvent: a boss bar's name, progress and colour (the overlay is not kept). */
public abstract class BossEvent {
    private Component name;
    private float progress = 1.0F;
    private BossBarColor color;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    public void setColor(BossBarColor color) {
        this.color = color;
    }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum BossBarOverlay {
        /**
         * Only PROGRESS exists here; Minecraft also has the notched overlays.
         */
        PROGRESS
    }
}
