/*
 * Edits one spell-mob definition held in a shared EditableDefinition: init lays out a label and
 * text box pair for each name in NUMBER_ROWS, filled from def, plus buttons for the entity picker,
 * the spell list, delete, save and back. Typed numbers reach def only when save() runs, which
 * parses every box in NUMBER_ROWS order, serializes def to JSON and sends it to the server. The
 * picker and spell list screens receive the same def object, so their changes persist, while
 * returning from the picker builds a new edit screen from def.
 */
package com.calledex.visual_iron_mobs_edit.client;

import com.calledex.visual_iron_mobs_edit.network.DeleteDefinitionPacket;
import com.calledex.visual_iron_mobs_edit.network.SaveDefinitionPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * One definition file: the numeric fields, plus entry points to the spell list
 * and the entity picker.
 */
public class VimeEditScreen extends Screen {

    /**
     * Row-major grid of field names; init adds boxes in this order and save() reads them back by
     * the same running index, so both must walk it identically, and each name needs a case in
     * valueOf and applyValue.
     */
    private static final String[][] NUMBER_ROWS = {
            {"maxMana", "manaRegen"},
            {"spellPower", "cooldownReduction"},
            {"castTimeReduction", "castGap"},
            {"panicHealthPercent", "preferredMinDistance"},
            {"preferredMaxDistance", "decisionIntervalTicks"}
    };

    private static final int PANEL_X = 0;
    private static final int PANEL_Y = 28;
    private static final int PANEL_W = 420;
    private static final int PANEL_H = 250;
    private static final int LEFT = 16;
    private static final int CONTENT_W = PANEL_W - LEFT * 2;

    /**
     * Columns start 200 pixels apart (COL_W plus 12); each box sits 68 pixels right of its label
     * and is 120 wide.
     */
    private static final int COL_W = 188;
    private static final int LABEL_W = 68;
    private static final int BOX_W = 120;

    private final String id;
    private final EditableDefinition def;

    /**
     * Filled in NUMBER_ROWS order by addNumberField and read by position in save().
     */
    private final List<EditBox> numberBoxes = new ArrayList<>();

    private Button spellCountButton;

    public VimeEditScreen(String id, EditableDefinition def) {
        super(Component.translatable("gui.vime.edit.title", id));
        this.id = id;
        this.def = def;
    }

    @Override
    protected void init() {
        int panelX = (this.width / 2) - (PANEL_W / 2);
        int left = panelX + LEFT;
        int top = PANEL_Y + 30;

        this.addRenderableWidget(Button.builder(
                Component.literal(
                        Component.translatable("gui.vime.edit.entity").getString()
                                + ": " + VimeLang.entity(this.def.entity)),
                b -> Minecraft.getInstance().setScreen(new EntityPickerScreen(entityId -> {
                    // The picked id is stored in the shared def right away, and the new edit
                    // screen built from def shows it.
                    this.def.entity = entityId;
                    Minecraft.getInstance().setScreen(new VimeEditScreen(this.id, this.def));
                }, () -> Minecraft.getInstance().setScreen(new VimeEditScreen(this.id, this.def)))))
                        .bounds(left, top, CONTENT_W, 20)
                        .build());

        // Clearing first means a repeated init does not leave earlier boxes ahead of the new ones,
        // which would shift save()'s index.
        this.numberBoxes.clear();
        int rowsY = top + 26;
        for (int row = 0; row < NUMBER_ROWS.length; row++) {
            for (int col = 0; col < NUMBER_ROWS[row].length; col++) {
                addNumberField(row, col, NUMBER_ROWS[row][col]);
            }
        }

        // With rowsY at PANEL_Y + 56 = 84, five rows of 24 pixels put the spell button at y 208
        // and the bottom buttons at y 234.
        int actionY = rowsY + NUMBER_ROWS.length * 24 + 4;
        this.spellCountButton = this.addRenderableWidget(Button.builder(
                Component.translatable("gui.vime.edit.spells", this.def.spells.size()),
                b -> Minecraft.getInstance().setScreen(new VimeSpellListScreen(this.id, this.def)))
                        .bounds(left, actionY, CONTENT_W, 20)
                        .build());

        int buttonY = actionY + 26;
        // (388 - 24) / 3 gives three 121-pixel buttons at left, left + 133 and left + 262.
        int buttonW = (CONTENT_W - 24) / 3;
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.vime.delete"),
                b -> PacketDistributor.sendToServer(new DeleteDefinitionPacket(this.id)))
                        .bounds(left, buttonY, buttonW, 20)
                        .build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.vime.save"),
                b -> save())
                        .bounds(left + buttonW + 12, buttonY, buttonW, 20)
                        .build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.vime.back"),
                b -> this.onClose())
                        .bounds(left + buttonW * 2 + 20, buttonY, buttonW, 20)
                        .build());
    }

    private void addNumberField(int row, int col, String field) {
        int panelX = (this.width / 2) - (PANEL_W / 2);
        int x = panelX + LEFT + col * (COL_W + 12);
        // Must match rowsY in render, which draws each label at the same x and 3 pixels below this
        // y.
        int y = PANEL_Y + 30 + 26 + row * 24;

        EditBox box = new EditBox(this.font, x + LABEL_W, y, BOX_W, 18, Component.nullToEmpty(""));
        box.setMaxLength(5201314);
        box.setValue(fmt(valueOf(field)));
        this.numberBoxes.add(box);
        this.addRenderableWidget(box);
    }

    private double valueOf(String field) {
        return switch (field) {
            case "maxMana" -> this.def.maxMana;
            case "manaRegen" -> this.def.manaRegen;
            case "spellPower" -> this.def.spellPower;
            case "cooldownReduction" -> this.def.cooldownReduction;
            case "castTimeReduction" -> this.def.castTimeReduction;
            case "castGap" -> this.def.castGap;
            case "panicHealthPercent" -> this.def.panicHealthPercent;
            case "preferredMinDistance" -> this.def.preferredMinDistance;
            case "preferredMaxDistance" -> this.def.preferredMaxDistance;
            // Ticks are shown as seconds, 20 to a second: the default 10 ticks appears as 0.5.
            case "decisionIntervalTicks" -> this.def.decisionIntervalTicks / 20.0;
            default -> 0.0;
        };
    }

    private void applyValue(String field, double value) {
        switch (field) {
            case "maxMana" -> this.def.maxMana = value;
            case "manaRegen" -> this.def.manaRegen = value;
            case "spellPower" -> this.def.spellPower = value;
            case "cooldownReduction" -> this.def.cooldownReduction = value;
            case "castTimeReduction" -> this.def.castTimeReduction = value;
            case "castGap" -> this.def.castGap = value;
            case "panicHealthPercent" -> this.def.panicHealthPercent = value;
            case "preferredMinDistance" -> this.def.preferredMinDistance = value;
            case "preferredMaxDistance" -> this.def.preferredMaxDistance = value;
            case "decisionIntervalTicks" -> this.def.decisionIntervalTicks =
                    (int) Math.round(value * 20.0);
            default -> { }
        }
    }

    /**
     * Whole values lose the ".0": 1000.0 shows as "1000", while 0.35 stays "0.35"; infinities and
     * NaN fall through to String.valueOf.
     */
    private static String fmt(double v) {
        return (v == Math.floor(v) && !Double.isInfinite(v))
                ? String.valueOf((long) v)
                : String.valueOf(v);
    }

    private void save() {
        int index = 0;
        for (String[] row : NUMBER_ROWS) {
            for (String field : row) {
                EditBox box = this.numberBoxes.get(index++);
                if (box == null) {
                    continue;
                }
                try {
                    // A box that fails to parse keeps its old value in def, and the other fields
                    // are still applied and sent.
                    applyValue(field, Double.parseDouble(box.getValue().trim()));
                } catch (NumberFormatException ignored) {
                    // Leave the field untouched on unparseable input
                }
            }
        }
        // The whole working copy, spells included, goes to the server as pretty-printed JSON under
        // this id.
        PacketDistributor.sendToServer(new SaveDefinitionPacket(this.id, this.def.toJson()));
        this.onClose();
    }

    @Override
    public void tick() {
        // Re-reads the spell count every tick so the label follows def.spells whenever it changes.
        this.spellCountButton.setMessage(
                Component.translatable("gui.vime.edit.spells", this.def.spells.size()));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(g, mouseX, mouseY, partialTick);

        int panelX = (this.width / 2) - (PANEL_W / 2);
        int left = panelX + LEFT;
        int rowsY = PANEL_Y + 30 + 26;

        g.fill(panelX, PANEL_Y, panelX + PANEL_W, PANEL_Y + PANEL_H, 0x33000000);
        g.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
        g.drawString(this.font, Component.literal("id: " + this.id), left, 10, 0xAAAAAA);

        for (int row = 0; row < NUMBER_ROWS.length; row++) {
            int y = rowsY + row * 24;
            for (int col = 0; col < NUMBER_ROWS[row].length; col++) {
                int x = left + col * (COL_W + 12);
                g.drawString(this.font,
                        Component.literal(VimeLang.field(NUMBER_ROWS[row][col])),
                        x, y + 3, 0xAAAAAA);
            }
        }

        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the translucent overlay, so the world stays visible behind the panel.
        this.renderTransparentBackground(guiGraphics);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
