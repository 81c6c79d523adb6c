/*
 * Lists the enabled spells from SpellRegistry, filtered by the search box, and draws the rows
 * itself rather than with buttons. A click adds that spell to def.spells as a new EditableSpell
 * with fixed default arguments, then returns to VimeSpellListScreen. filtered() is recomputed on
 * every render, scroll and click, so render and mouseClicked work out the same rows at the same
 * positions for a given scrollOffset. Typing in the search box resets scrollOffset to 0. Rows are
 * limited to the content band by a scissor when drawn and by an extra y check when clicked.
 */
package com.calledex.visual_iron_mobs_edit.client;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/** 选法术添加页：列出已启用的法术，搜索后点击创建新条目。 */
public class VimeSpellPickerScreen extends Screen {

    private static final int PANEL_X = 0, PANEL_Y = 48, PANEL_W = 420, PANEL_H = 240;
    private static final int ROW_H = 24, CONTENT_TOP = 52, CONTENT_H = 206;

    private final String defId;
    private final EditableDefinition def;
    /**
     * Null until init runs; filtered() treats that as an empty query.
     */
    private EditBox searchBox;
    /**
     * Pixel offset into the filtered list; no layout step is needed because render reads it each
     * frame.
     */
    private int scrollOffset;

    public VimeSpellPickerScreen(String defId, EditableDefinition def) {
        super(Component.translatable("gui.vime.picker.title"));
        this.defId = defId;
        this.def = def;
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 210;
        searchBox = new EditBox(this.font, left + 16, 24, 388, 18, Component.nullToEmpty(""));
        searchBox.setMaxLength(5201314);
        // The value is set before the responder, so this call does not touch scrollOffset.
        searchBox.setValue("");
        searchBox.setHint(Component.translatable("gui.vime.search_hint"));
        // A new query changes the list length, so the old offset could point past its end;
        // scrolling starts over from the top.
        searchBox.setResponder(text -> scrollOffset = 0);
        this.addRenderableWidget(searchBox);

        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.back"),
                b -> Minecraft.getInstance().setScreen(new VimeSpellListScreen(defId, def))
        ).bounds(left + PANEL_W - 96, 264, 80, 20).build());
    }

    /** 搜索词同时匹配法术 id、名称和显示名。 */
    private List<AbstractSpell> filtered() {
        // Both sides are lowercased with Locale.ROOT, so matching ignores case in any locale.
        String query = searchBox == null ? "" : searchBox.getValue().toLowerCase(Locale.ROOT);
        List<AbstractSpell> spells = SpellRegistry.getEnabledSpells();
        // A blank query returns the registry list as is, without copying it.
        if (query.isBlank()) return spells;
        Minecraft mc = Minecraft.getInstance();
        List<AbstractSpell> result = new ArrayList<>();
        for (AbstractSpell spell : spells) {
            // Without a player there is no display name to ask for, so the plain spell name is
            // matched twice.
            String display = mc.player == null ? spell.getSpellName()
                    : spell.getDisplayName(mc.player).getString();
            if (spell.getSpellId().toLowerCase(Locale.ROOT).contains(query)
                    || spell.getSpellName().toLowerCase(Locale.ROOT).contains(query)
                    || display.toLowerCase(Locale.ROOT).contains(query)) result.add(spell);
        }
        return result;
    }

    private int maxScroll() {
        // Twenty matches give 20·24 − 206 = 274 px; nine or fewer give 0.
        return Math.max(0, filtered().size() * ROW_H - CONTENT_H);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int left = this.width / 2 - 210;
        if (mouseX >= left && mouseX <= left + PANEL_W
                && mouseY >= PANEL_Y && mouseY <= PANEL_Y + PANEL_H) {
            // One wheel notch moves exactly one row (24 px).
            scrollOffset = (int) Mth.clamp(scrollOffset - verticalAmount * ROW_H, 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = this.width / 2 - 210;
        graphics.fill(left, PANEL_Y, left + PANEL_W, PANEL_Y + PANEL_H, 0x33000000);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFF);

        List<AbstractSpell> spells = filtered();
        // Clips drawing to x left+8..left+412, y 52..258.
        graphics.enableScissor(left + 8, CONTENT_TOP, left + PANEL_W - 8, CONTENT_TOP + CONTENT_H);
        for (int i = 0; i < spells.size(); i++) {
            AbstractSpell spell = spells.get(i);
            int y = CONTENT_TOP + i * ROW_H - scrollOffset;
            // Skips rows well outside the view; those that pass but overlap an edge are cut by the
            // scissor. At scroll 0, row 9 has y = 52 + 216 = 268 > 256 and is skipped.
            if (y < 24 || y > 256) continue;
            // Each row's box is 20 px tall (ROW_H − 4), leaving a 4 px gap between rows.
            boolean hover = mouseX >= left + 8 && mouseX <= left + PANEL_W - 8
                    && mouseY >= y && mouseY <= y + ROW_H - 4;
            graphics.fill(left + 8, y, left + PANEL_W - 8, y + ROW_H - 4, hover ? 0x55FFFFFF : 0x22000000);
            // The school's id path is passed to VimeLang; a spell with no school shows "-".
            String school = spell.getSchoolType() == null ? "-"
                    : VimeLang.school(spell.getSchoolType().getId().getPath());
            Minecraft mc = Minecraft.getInstance();
            String displayName = mc.player == null ? spell.getSpellName()
                    : spell.getDisplayName(mc.player).getString();
            graphics.drawString(this.font, Component.literal(displayName + "   [" + school + "]"),
                    left + 14, y + 5, 0xFFFFFF);
        }
        graphics.disableScissor();

        // The search box and Back button are drawn after the rows, on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button picks a spell.
        if (button == 0) {
            int left = this.width / 2 - 210;
            List<AbstractSpell> spells = filtered();
            for (int i = 0; i < spells.size(); i++) {
                // Same y formula and skip test as render, so hit areas match the drawn rows.
                int y = CONTENT_TOP + i * ROW_H - scrollOffset;
                if (y < 24 || y > 256) continue;
                // 只响应裁剪区域内可见部分的点击
                if (mouseX >= left + 8 && mouseX <= left + PANEL_W - 8
                        && mouseY >= y && mouseY <= y + ROW_H - 4
                        && mouseY >= CONTENT_TOP && mouseY <= CONTENT_TOP + CONTENT_H) {
                    AbstractSpell spell = spells.get(i);
                    // No check against def.spells is made, so the same spell can be added more
                    // than once.
                    def.spells.add(new EditableSpell(spell.getSpellId(), 5, 10.0, 5.0, 0.0, 32.0, "ATTACK", 1.0, 0.0));
                    // The new list screen builds its rows again and shows the added entry at the
                    // end.
                    Minecraft.getInstance().setScreen(new VimeSpellListScreen(defId, def));
                    return true;
                }
            }
        }
        // Clicks outside any row, or with other buttons, still reach the search box and Back.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.renderTransparentBackground(g);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
