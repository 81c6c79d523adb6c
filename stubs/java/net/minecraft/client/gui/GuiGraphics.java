package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GuiGraphics: nothing is painted; the text drawn is kept with its position. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        drawn.add("(" + x + "," + y + ") " + text.getString());
        // Returns x unchanged, while Minecraft returns the x just past the drawn text.
        return x;
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawn.add("(centre " + centerX + "," + y + ") " + text.getString());
    }
}
