/*
 * Lists every stored definition id from VimeClient.definitions() as a scrollable column of row
 * buttons, each paired with a delete button. init rebuilds the id, row and delete lists together,
 * so index i in rowButtons and delButtons refers to the same id, and layoutRows then places both
 * by scrollOffset. Clicking a row opens VimeEditScreen on the parsed definition. The New button
 * goes through EntityPickerScreen to a fresh definition with a suggested id. Deleting takes two
 * clicks on the same id before a DeleteDefinitionPacket is sent to the server, and definitions
 * that fail to parse show as disabled rows.
 */
package com.calledex.visual_iron_mobs_edit.client;

import com.calledex.visual_iron_mobs_edit.network.DeleteDefinitionPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

public class VimeListScreen extends Screen {

    private static final int PANEL_X = 0, PANEL_Y = 30, PANEL_W = 420, PANEL_H = 270;
    private static final int ROW_H = 26, CONTENT_TOP = 34, CONTENT_H = 236, CONTENT_W = 404;
    private static final int LIST_TOP = 34, LIST_H = 236;

    /**
     * Snapshot of the definition keys taken in init, in the map's key-set order; rowButtons and
     * delButtons below run parallel to it.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<Button> rowButtons = new ArrayList<>();
    private final List<Button> delButtons = new ArrayList<>();

    /**
     * Pixel offset into the list, kept within 0..maxScroll() by mouseScrolled; init does not reset
     * it, so a rebuild keeps the scroll position.
     */
    private int scrollOffset;
    /**
     * Id whose delete button has been clicked once and is waiting for a confirming second click;
     * null when nothing is armed.
     */
    private String pendingDelete;

    public VimeListScreen() {
        super(Component.translatable("gui.vime.list.title"));
    }

    @Override
    protected void init() {
        // init can run more than once for the same screen (for example after a resize), so the
        // lists are emptied first to keep the indexes aligned with the new widgets.
        ids.clear();
        rowButtons.clear();
        delButtons.clear();
        ids.addAll(VimeClient.definitions().keySet());
        // Panel is 420 px wide and centred: with width 854, left = 217 and right = 637.
        int left = this.width / 2 - 210;
        int right = this.width / 2 + 210;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.list.new"),
                b -> Minecraft.getInstance().setScreen(new EntityPickerScreen(entityId -> {
                    // Runs only once an entity is chosen; the cancel callback below opens a fresh
                    // list screen instead.
                    String id = suggestId(entityId);
                    EditableDefinition def = EditableDefinition.createNew(id, entityId);
                    Minecraft.getInstance().setScreen(new VimeEditScreen(id, def));
                }, () -> Minecraft.getInstance().setScreen(new VimeListScreen())))
        ).bounds(left, 8, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.vime.close"), b -> onClose())
                .bounds(right - 80, 8, 80, 20).build());
        for (String id : ids) {
            String json = VimeClient.definitions().get(id);
            EditableDefinition def = EditableDefinition.fromJson(id, json);
            Button row;
            // A null result means the stored JSON could not be turned into a definition, so the
            // row only shows the id and is disabled.
            if (def == null) {
                row = Button.builder(Component.literal("[" + id + "]  "
                        + Component.translatable("gui.vime.list.broken").getString()),
                        b -> {}).bounds(left + 8, 0, 350, 22).build();
                row.active = false;
            } else {
                String label = def.label() + "   " + VimeLang.entity(def.entity)
                        + "  ·  " + VimeLang.spells(def.spells.size());
                row = Button.builder(Component.literal(label),
                        b -> Minecraft.getInstance().setScreen(new VimeEditScreen(id, def)))
                        .bounds(left + 8, 0, 350, 22).build();
            }
            // Sits 8 px inside the right edge (right − 46, width 38).
            Button del = Button.builder(Component.literal("❌"),
                    b -> onDeleteClicked(id, b)).bounds(right - 46, 0, 38, 22).build();
            this.addRenderableWidget(row);
            this.addRenderableWidget(del);
            rowButtons.add(row);
            delButtons.add(del);
        }
        layoutRows();
    }

    /** 按 scroll 偏移定位/裁剪行按钮 */
    private void layoutRows() {
        // Hidden buttons neither draw nor take clicks. Row 3 at scroll 0 has y = 34 + 78 = 112 and
        // shows; row 9 has y = 268, and 268 + 22 > 270, so it is hidden.
        for (int i = 0; i < rowButtons.size(); i++) {
            int y = CONTENT_TOP + i * ROW_H - scrollOffset;
            boolean visible = (y >= LIST_TOP && y + 22 <= LIST_TOP + LIST_H);
            rowButtons.get(i).setY(y);
            rowButtons.get(i).visible = visible;
            delButtons.get(i).setY(y);
            delButtons.get(i).visible = visible;
        }
    }

    private void onDeleteClicked(String id, Button button) {
        // A click on a different id re-arms for that id instead of deleting it; only a second
        // click on the same id sends the packet.
        if (!id.equals(pendingDelete)) {
            pendingDelete = id;
            button.setMessage(Component.translatable("gui.vime.list.delete_confirm"));
            return;
        }
        pendingDelete = null;
        PacketDistributor.sendToServer(new DeleteDefinitionPacket(id));
    }

    private int maxScroll() {
        // With 12 ids this is 12·26 − 236 = 76 px; with 9 or fewer it is 0 and scrolling does
        // nothing.
        return Math.max(0, ids.size() * ROW_H - LIST_H);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int left = this.width / 2 - 210;
        // Only the list band under the panel's width scrolls the list; elsewhere the event goes to
        // the default handling.
        if (mouseX >= left && mouseX <= left + PANEL_W
                && mouseY >= LIST_TOP && mouseY <= LIST_TOP + LIST_H) {
            // Each wheel notch moves 24 px; a positive verticalAmount (wheel up) lowers the
            // offset. From 0, one notch down gives 24, then the value is clamped to maxScroll().
            scrollOffset = (int) Mth.clamp(scrollOffset - verticalAmount * 24, 0, maxScroll());
            layoutRows();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /** 实体 id 末段去重作为默认 definition id；已占用则加 _2、_3... */
    private static String suggestId(String entityId) {
        // "minecraft:zombie" becomes "zombie"; if "zombie" is taken the loop tries "zombie_2",
        // then "zombie_3", and so on until the map has no such key.
        String base = entityId.contains(":") ? entityId.substring(entityId.indexOf(':') + 1) : entityId;
        String id = base;
        int n = 2;
        Map<String, String> defs = VimeClient.definitions();
        while (defs.containsKey(id)) id = base + "_" + (n++);
        return id;
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int left = this.width / 2 - 210;
        // The panel is drawn before super.render so the widgets appear on top of it.
        graphics.fill(left, PANEL_Y, left + PANEL_W, PANEL_Y + PANEL_H, 0x33000000);
        // The id count is passed as an argument to the title translation.
        graphics.drawCenteredString(this.font,
                Component.translatable("gui.vime.list.title", ids.size()),
                this.width / 2, 14, 0xFFFFFF);
        // Darker band behind the list area, with thin lines along its top and bottom edges.
        graphics.fill(left + 4, LIST_TOP - 2, left + PANEL_W - 4, LIST_TOP + LIST_H + 2, 0x22000000);
        graphics.fill(left + 4, LIST_TOP - 2, left + PANEL_W - 4, LIST_TOP, 0x55AAAAAA);
        graphics.fill(left + 4, LIST_TOP + LIST_H, left + PANEL_W - 4, LIST_TOP + LIST_H + 2, 0x55AAAAAA);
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
