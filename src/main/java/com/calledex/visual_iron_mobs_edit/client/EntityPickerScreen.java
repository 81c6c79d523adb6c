/*
 * Shows a scrollable, searchable list of registered non-MISC entity types and hands the id of a
 * clicked row to the caller's onPick callback. Each render, scroll and click rebuilds the filtered
 * list from the registry and the search box text, sorted by id, so row i means the same entity in
 * drawing and hit-testing as long as the query is unchanged. scrollOffset is a pixel offset shared
 * by rendering and clicking and is reset to 0 whenever the search text changes. Closing runs
 * onCancel when one was given, otherwise it closes the screen.
 */
package com.calledex.visual_iron_mobs_edit.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.jetbrains.annotations.NotNull;

/**
 * Searchable picker over the entity registry.
 */
public class EntityPickerScreen extends Screen {

    private static final int PANEL_X = 0;
    private static final int PANEL_Y = 48;
    private static final int PANEL_W = 420;
    private static final int PANEL_H = 240;
    private static final int ROW_H = 24;
    /**
     * The list area runs from y 52 to y 258 (CONTENT_TOP plus CONTENT_H of 206), and the scissor,
     * the scroll limit and the click test all use it.
     */
    private static final int CONTENT_TOP = PANEL_Y + 4;
    private static final int CONTENT_H = PANEL_H - 34;

    private final Consumer<String> onPick;
    private final Runnable onCancel;

    private EditBox searchBox;
    /**
     * Pixels the list is scrolled up, kept within 0..maxScroll() by mouseScrolled.
     */
    private int scrollOffset;

    public EntityPickerScreen(Consumer<String> onPick) {
        // With no cancel action, the Close button falls back to onClose().
        this(onPick, null);
    }

    public EntityPickerScreen(Consumer<String> onPick, @Nullable Runnable onCancel) {
        super(Component.translatable("gui.vime.entity.title"));
        this.onPick = onPick;
        this.onCancel = onCancel;
    }

    @Override
    protected void init() {
        // Centres the 420-pixel panel horizontally; PANEL_X is not used for this.
        int panelX = (this.width / 2) - (PANEL_W / 2);

        this.searchBox = new EditBox(this.font,
                panelX + 16, 24,
                PANEL_W - 32, 18,
                Component.nullToEmpty(""));
        this.searchBox.setMaxLength(5201314);
        this.searchBox.setValue("");
        this.searchBox.setHint(Component.translatable("gui.vime.search_hint"));
        // Any edit changes the filtered list, so the scroll goes back to the top to avoid an
        // offset past the end of a shorter list.
        this.searchBox.setResponder(v -> this.scrollOffset = 0);
        this.addRenderableWidget(this.searchBox);

        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.vime.close"),
                b -> {
                    if (this.onCancel != null) {
                        this.onCancel.run();
                    } else {
                        this.onClose();
                    }
                })
                        .bounds(panelX + PANEL_W - 96, PANEL_Y + PANEL_H - 24, 80, 20)
                        .build());
    }

    private List<String> entities() {
        String query = this.searchBox == null ? "" : this.searchBox.getValue().toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Skip the MISC (non-mob) category.
            if (type.getCategory() == MobCategory.MISC) {
                continue;
            }
            // The registry key is the value returned to onPick, and the search matches it as well
            // as the translated name, both lowercased.
            String id = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
            // Match the displayed (translated) name as well as the id.
            String name = type.getDescription().getString();
            if (query.isBlank()
                    || id.toLowerCase(Locale.ROOT).contains(query)
                    || name.toLowerCase(Locale.ROOT).contains(query)) {
                result.add(id);
            }
        }
        // Sorting by id keeps the row order identical between render and mouseClicked, which both
        // call this method.
        result.sort(String::compareTo);
        return result;
    }

    private int maxScroll() {
        // For example, 100 matching entities give 100 * 24 - 206 = 2194 pixels of scroll; a list
        // that fits gives 0.
        return Math.max(0, entities().size() * ROW_H - CONTENT_H);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double hAmount, double vAmount) {
        int panelX = (this.width / 2) - (PANEL_W / 2);
        if (mouseX >= panelX && mouseX <= panelX + PANEL_W
                && mouseY >= PANEL_Y && mouseY <= PANEL_Y + PANEL_H) {
            // One wheel notch (vAmount 1) moves the list by one row, 24 pixels, up toward offset
            // 0; the result is clamped so it never passes either end.
            this.scrollOffset = (int) Mth.clamp(this.scrollOffset - vAmount * ROW_H, 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, hAmount, vAmount);
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(g, mouseX, mouseY, partialTick);

        int panelX = (this.width / 2) - (PANEL_W / 2);
        g.fill(panelX, PANEL_Y, panelX + PANEL_W, PANEL_Y + PANEL_H, 0x33000000);
        g.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFF);

        List<String> entities = entities();

        // Rows partly outside the list area are clipped here, so only their visible part is drawn.
        g.enableScissor(panelX + 8, CONTENT_TOP, panelX + PANEL_W - 8, CONTENT_TOP + CONTENT_H);
        for (int i = 0; i < entities.size(); i++) {
            int rowY = CONTENT_TOP + i * ROW_H - this.scrollOffset;
            // Rows whose top lies outside 24..256 are skipped before drawing; mouseClicked uses
            // the same bounds.
            if (rowY < 24 || rowY > 256) {
                continue;
            }
            // The highlight covers ROW_H - 4 = 20 pixels, leaving a 4-pixel gap between rows that
            // is neither hovered nor clickable.
            boolean hovered = mouseX >= panelX + 8 && mouseX <= panelX + PANEL_W - 8
                    && mouseY >= rowY && mouseY <= rowY + ROW_H - 4;
            g.fill(panelX + 8, rowY, panelX + PANEL_W - 8, rowY + ROW_H - 4,
                    hovered ? 0x55FFFFFF : 0x22000000);
            g.drawString(this.font, Component.literal(entityLabel(entities.get(i))),
                    panelX + 14, rowY + 5, 0xFFFFFF);
        }
        g.disableScissor();
        super.render(g, mouseX, mouseY, partialTick);
    }

    /** Localized name plus the id for precision. */
    private static String entityLabel(String id) {
        String name = VimeLang.entity(id);
        // An unregistered id comes back unchanged, so it is shown alone; otherwise the label reads
        // like "Zombie  (minecraft:zombie)".
        return name.equals(id) ? id : name + "  (" + id + ")";
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only rows inside the visible (scissored) list area are clickable.
        if (button == 0 && mouseY >= CONTENT_TOP && mouseY <= CONTENT_TOP + CONTENT_H) {
            // Only the left button inside the list area reaches here; the same row positions as in
            // render are recomputed to find the hit row.
            int panelX = (this.width / 2) - (PANEL_W / 2);
            List<String> entities = entities();
            for (int i = 0; i < entities.size(); i++) {
                int rowY = CONTENT_TOP + i * ROW_H - this.scrollOffset;
                if (rowY < 24 || rowY > 256) {
                    continue;
                }
                if (mouseX >= panelX + 8 && mouseX <= panelX + PANEL_W - 8
                        && mouseY >= rowY && mouseY <= rowY + ROW_H - 4) {
                    // The screen does not change by itself; the callback decides what to open
                    // next.
                    this.onPick.accept(entities.get(i));
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(guiGraphics);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
