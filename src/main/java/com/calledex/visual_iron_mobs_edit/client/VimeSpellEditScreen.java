/*
 * Edits one EditableSpell in place: each text box and the role button write into entry as the user
 * types or cycles, so the changes are already in def's spell list before any button is pressed.
 * Save and Back both just return to VimeSpellListScreen with the same def, while Remove first
 * deletes entry from def.spells. The six numeric fields are driven by NUMBER_KEYS, and valueOf,
 * applyValue and render all look them up by the same key names. The two hp fields are shown as
 * percentages and stored as fractions. Text that fails to parse is ignored and the last good value
 * stays.
 */
package com.calledex.visual_iron_mobs_edit.client;

import com.calledex.visual_iron_mobs_edit.boss.SpellRole;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/** 单条 spell 编辑页：level / role / weight…，改动直接写回传入的 EditableSpell。 */
public class VimeSpellEditScreen extends Screen {

    /**
     * Array order sets row order; each key must match a case in valueOf and applyValue, where any
     * other key falls to the hpAbove branch.
     */
    private static final String[] NUMBER_KEYS = {"weight", "cooldown", "minRange", "maxRange", "hpBelow", "hpAbove"};
    private static final int PANEL_X = 0, PANEL_Y = 28, PANEL_W = 420, PANEL_H = 260;
    private static final int LEFT = 16, CONTENT_W = 388, FIELD_TOP = 110;

    private final String defId;
    private final EditableDefinition def;
    /**
     * Expected to be an element of def.spells, since Remove drops it with
     * def.spells.remove(entry).
     */
    private final EditableSpell entry;

    private final List<EditBox> numberBoxes = new ArrayList<>();

    public VimeSpellEditScreen(String defId, EditableDefinition def, EditableSpell entry) {
        // The title is computed once, at construction, from the spell's label.
        super(Component.translatable("gui.vime.spell.title", spellLabel(entry)));
        this.defId = defId;
        this.def = def;
        this.entry = entry;
    }

    @Override
    protected void init() {
        // Panel left edge plus a 16 px inset; every field column starts 150 px further right.
        int x = this.width / 2 - 210 + LEFT;

        // level 1..10
        EditBox level = new EditBox(this.font, x + 150, 62, CONTENT_W - 150, 18, Component.nullToEmpty(""));
        // Raises the box's character limit above the EditBox default.
        level.setMaxLength(5201314);
        level.setValue(String.valueOf(entry.level));
        level.setResponder(text -> {
            try {
                // "15" is stored as 10 and "0" as 1; empty or non-numeric text throws and leaves
                // entry.level unchanged.
                entry.level = Mth.clamp(Integer.parseInt(text.trim()), 1, 10);
            } catch (NumberFormatException ignored) {}
        });
        this.addRenderableWidget(level);

        // role CycleButton
        List<String> roles = Arrays.stream(SpellRole.values()).map(Enum::name).toList();
        this.addRenderableWidget(CycleButton.builder((String r) -> Component.literal(VimeLang.role(r)))
                .withValues(roles)
                .withInitialValue(entry.role)
                .create(x + 150, 86, CONTENT_W - 150, 20, Component.translatable("gui.vime.edit.role"),
                        (button, value) -> entry.role = value));

        // 6 个数值输入框
        for (int i = 0; i < NUMBER_KEYS.length; i++) {
            String key = NUMBER_KEYS[i];
            // Boxes are 24 px apart from y 110, so the sixth (hpAbove) sits at 230.
            EditBox box = new EditBox(this.font, x + 150, FIELD_TOP + i * 24, CONTENT_W - 150, 18, Component.nullToEmpty(""));
            box.setMaxLength(5201314);
            box.setValue(fmt(valueOf(key)));
            // Fires on every edit, so entry follows the text as it is typed.
            box.setResponder(text -> applyValue(key, text));
            numberBoxes.add(box);
            this.addRenderableWidget(box);
        }

        // 110 + 6·24 + 8 = 262, just under the last field.
        int y = FIELD_TOP + NUMBER_KEYS.length * 24 + 8;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.spells.remove"), b -> {
            def.spells.remove(entry);
            Minecraft.getInstance().setScreen(new VimeSpellListScreen(defId, def));
        }).bounds(x, y, 110, 20).build());
        // Behaves the same as Back, because the edits were already written into entry.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.save"),
                b -> Minecraft.getInstance().setScreen(new VimeSpellListScreen(defId, def))
        ).bounds(x + 114, y, 130, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.back"),
                b -> Minecraft.getInstance().setScreen(new VimeSpellListScreen(defId, def))
        ).bounds(x + CONTENT_W - 80, y, 80, 20).build());
    }

    /**
     * The hp fractions are scaled for display: hpBelow 0.25 shows as 25.
     */
    private double valueOf(String key) {
        return switch (key) {
            case "weight" -> entry.weight;
            case "cooldown" -> entry.cooldown;
            case "minRange" -> entry.minRange;
            case "maxRange" -> entry.maxRange;
            case "hpBelow" -> entry.hpBelow * 100.0;
            default -> entry.hpAbove * 100.0;
        };
    }

    /**
     * Reverse of valueOf: typing 25 into hpBelow stores 0.25. These fields get no range check,
     * unlike level.
     */
    private void applyValue(String key, String text) {
        try {
            double value = Double.parseDouble(text.trim());
            switch (key) {
                case "weight" -> entry.weight = value;
                case "cooldown" -> entry.cooldown = value;
                case "minRange" -> entry.minRange = value;
                case "maxRange" -> entry.maxRange = value;
                case "hpBelow" -> entry.hpBelow = value / 100.0;
                default -> entry.hpAbove = value / 100.0;
            }
        } catch (NumberFormatException ignored) {}
    }

    private static String fmt(double value) {
        // Whole finite numbers lose the ".0": 10.0 gives "10" and 2.5 gives "2.5". Infinity is
        // left to String.valueOf, because floor(Infinity) equals Infinity and the long cast would
        // not keep it.
        return value == Math.floor(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** 本地化优先，找不到再用原始 id。 */
    private static String spellLabel(EditableSpell entry) {
        AbstractSpell spell = SpellRegistry.getSpell(entry.id);
        // Unknown id (the registry answers none()) → raw id. With no player, getDisplayName is
        // skipped and the plain spell name is used.
        if (spell == null || spell == SpellRegistry.none()) return entry.id;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return spell.getSpellName();
        return spell.getDisplayName(mc.player).getString();
    }

    @Override
    public void tick() {}

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = this.width / 2 - 210;
        int x = left + LEFT;
        graphics.fill(left, PANEL_Y, left + PANEL_W, PANEL_Y + PANEL_H, 0x33000000);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        // Labels sit a few pixels below each widget's top so the text lines up with its box: level
        // at 62 + 5, the number fields at +3.
        graphics.drawString(this.font, Component.translatable("gui.vime.level"), x, 67, 0xAAAAAA);
        for (int i = 0; i < NUMBER_KEYS.length; i++) {
            graphics.drawString(this.font, Component.literal(VimeLang.field(NUMBER_KEYS[i])),
                    x, FIELD_TOP + i * 24 + 3, 0xAAAAAA);
        }

        // Widgets are drawn last, over the panel and labels.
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
