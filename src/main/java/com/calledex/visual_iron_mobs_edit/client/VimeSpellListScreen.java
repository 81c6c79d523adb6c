/*
 * Shows def.spells as one row button per entry, scrolled by a pixel offset, with links to the
 * picker for adding and to the per-spell editor. Each row's click handler captures its own
 * EditableSpell, so VimeSpellEditScreen edits that very object inside def. Add and Back stay fixed
 * at y 256, below the band that layoutRows limits rows to. Back returns to VimeEditScreen with the
 * same defId and def, so edits made here and in the child screens carry back through that shared
 * object.
 */
package com.calledex.visual_iron_mobs_edit.client;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/** 当前 definition 的技能列表：点条目进单条编辑，添加按钮进选法术页。 */
public class VimeSpellListScreen extends Screen {

    private static final int PANEL_X = 0, PANEL_Y = 30, PANEL_W = 420, PANEL_H = 250;
    private static final int ROW_H = 26, CONTENT_TOP = 34, CONTENT_H = 216;
    private static final int LEFT = 16, CONTENT_W = 388;

    private final String defId;
    private final EditableDefinition def;
    /**
     * Built in init in def.spells order; a row's index gives its vertical slot.
     */
    private final List<Button> rowButtons = new ArrayList<>();
    /**
     * Pixel offset into the list, kept within 0..maxScroll(); init does not reset it.
     */
    private int scrollOffset;

    public VimeSpellListScreen(String defId, EditableDefinition def) {
        super(Component.translatable("gui.vime.spells.title", defId));
        this.defId = defId;
        this.def = def;
    }

    @Override
    protected void init() {
        // init can run again for the same screen, so old buttons are dropped first.
        rowButtons.clear();
        int left = this.width / 2 - 210 + LEFT;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.spells.add"),
                b -> Minecraft.getInstance().setScreen(new VimeSpellPickerScreen(defId, def))
        ).bounds(left, 256, 110, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.back"),
                b -> Minecraft.getInstance().setScreen(new VimeEditScreen(defId, def))
        ).bounds(left + CONTENT_W - 80, 256, 80, 20).build());
        for (int i = 0; i < def.spells.size(); i++) {
            EditableSpell entry = def.spells.get(i);
            // The label is worked out once per init, not on every frame.
            Button row = Button.builder(Component.literal(spellLabel(entry)),
                    b -> Minecraft.getInstance().setScreen(new VimeSpellEditScreen(defId, def, entry)))
                    .bounds(left, 0, CONTENT_W, 22).build();
            this.addRenderableWidget(row);
            rowButtons.add(row);
        }
        layoutRows();
    }

    private void layoutRows() {
        for (int i = 0; i < rowButtons.size(); i++) {
            // Row i sits at 34 + 26·i − scrollOffset. A row shows only if its whole 22-px button
            // fits in 34..250, clear of the title and of the Add and Back buttons.
            int y = CONTENT_TOP + i * ROW_H - scrollOffset;
            boolean visible = y >= CONTENT_TOP && y + 22 <= CONTENT_TOP + CONTENT_H;
            rowButtons.get(i).setY(y);
            rowButtons.get(i).visible = visible;
        }
    }

    private int maxScroll() {
        // Ten spells give 10·26 − 216 = 44 px of scroll; eight or fewer give 0.
        return Math.max(0, def.spells.size() * ROW_H - CONTENT_H);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int left = this.width / 2 - 210;
        // The whole panel, y 30..280, takes the wheel, including the strip with Add and Back.
        if (mouseX >= left && mouseX <= left + PANEL_W
                && mouseY >= PANEL_Y && mouseY <= PANEL_Y + PANEL_H) {
            // 24 px per wheel notch, clamped, then the rows are moved to match.
            scrollOffset = (int) Mth.clamp(scrollOffset - verticalAmount * 24, 0, maxScroll());
            layoutRows();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /** 查不到法术时显示原始 id，否则用显示名。 */
    private static String spellLabel(EditableSpell entry) {
        // Same lookup as the edit screen: an unknown id shows raw, and with no player the plain
        // spell name is used.
        AbstractSpell spell = SpellRegistry.getSpell(entry.id);
        if (spell == null || spell == SpellRegistry.none()) return entry.id;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return spell.getSpellName();
        return spell.getDisplayName(mc.player).getString();
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = this.width / 2 - 210;
        graphics.fill(left, PANEL_Y, left + PANEL_W, PANEL_Y + PANEL_H, 0x33000000);
        // The title carries defId as its translation argument.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 14, 0xFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Only the transparent overlay is drawn behind the panel.
        this.renderTransparentBackground(g);
    }

    /**
     * In single player the game keeps running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
