/*
 * Turns each input line into one action on the host. The first word picks spawning, ticking,
 * walking, hurting the nearest mob, running a command as the console or the player, printing
 * status, or driving the open screen. Minecraft's pending tasks are run after each line. A
 * RuntimeException from a line is printed, and the loop goes on with the next line.
 */
package host;

import com.calledex.visual_iron_mobs_edit.VimeMod;
import com.calledex.visual_iron_mobs_edit.caster.SpellCaster;
import com.calledex.visual_iron_mobs_edit.caster.SpellMobCapability;
import com.calledex.visual_iron_mobs_edit.data.SpellMobSpell;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The example that does the host's part (the real host, Minecraft with NeoForge and Iron's Spells, is not served
 * here): it builds the buses, creates the mod as NeoForge does, posts the registration and server events, puts one
 * operator player in one level, and then runs the lines read from standard input (see the README).
 */
public final class ExampleHost {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player;

    public ExampleHost(Path gameDir) {
        Bootstrap.bootStrap();
        FMLPaths.loadAbsolutePaths(gameDir);
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        // Iron's Spells registers its attributes on the mod bus, as its own mod does.
        AttributeRegistry.register(modBus);
        new VimeMod(modBus, new ModContainer());
        // Only the attribute and attachment registries get a RegisterEvent here, whereas NeoForge
        // posts one for every registry.
        modBus.post(new RegisterEvent(Registries.ATTRIBUTE));
        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES));
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, new CommandBuildContext() { }));
        player = new ServerPlayer(level, "Dev");
        player.permissionLevel = 4;
        level.addFreshEntity(player);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().setScreen(null);
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.run(line);
        }
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+", 3);
        Screen screen = Minecraft.getInstance().screen;
        try {
            switch (words[0]) {
                case "console" -> command(line.trim().substring("console".length()), null);
                case "spawn" -> spawn(words[1]);
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "hurt" -> {
                    Mob mob = nearestMob();
                    mob.setHealth(mob.getHealth() - Float.parseFloat(words[1]));
                }
                case "walk" -> player.setPos(player.getX() + Double.parseDouble(words[1]), player.getY(), player.getZ());
                case "status" -> status();
                case "screen" -> printScreen(screen);
                case "click" -> screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                case "type" -> editBoxes(screen).get(Integer.parseInt(words[1])).setValue(words.length > 2 ? words[2] : "");
                case "scroll" -> {
                    String[] at = line.trim().split("\\s+");
                    screen.mouseScrolled(Double.parseDouble(at[1]), Double.parseDouble(at[2]), 0, Double.parseDouble(at[3]));
                }
                case "" -> { }
                default -> {
                    if (words[0].startsWith("/")) {
                        command(line.trim().substring(1), player);
                    } else {
                        System.out.println("[error] unknown line: " + line);
                    }
                }
            }
            Minecraft.getInstance().runAllTasks();
        } catch (RuntimeException e) {
            System.out.println("[error] " + line.trim() + ": " + e);
        }
    }

    private void command(String command, ServerPlayer source) {
        try {
            dispatcher.execute(command, new CommandSourceStack(source, source == null ? 4 : source.permissionLevel));
        } catch (CommandSyntaxException e) {
            System.out.println("[error] " + e.getMessage());
        }
    }

    private void spawn(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(key) || !(BuiltInRegistries.ENTITY_TYPE.get(key).create(level) instanceof Mob mob)) {
            System.out.println("[error] not a mob: " + id);
            return;
        }
        mob.setPos(player.getX() + 8, player.getY(), player.getZ());
        mob.setTarget(player);
        level.addFreshEntity(mob);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            Minecraft.getInstance().tick();
        }
    }

    public List<Mob> mobs() {
        return level.getAllEntities().stream().filter(e -> e instanceof Mob).map(e -> (Mob) e).toList();
    }

    private Mob nearestMob() {
        return mobs().stream().min(Comparator.comparingDouble(player::distanceToSqr)).orElseThrow();
    }

    private void status() {
        for (Mob mob : mobs()) {
            StringBuilder line = new StringBuilder(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()) + " '"
                    + mob.getDisplayName().getString() + "' at x=" + mob.getX() + " health " + mob.getHealth() + "/"
                    + mob.getMaxHealth() + " held " + mob.getItemBySlot(EquipmentSlot.MAINHAND) + " swings " + mob.swings);
            SpellCaster caster = mob.getData(SpellMobCapability.ATTACHMENT).getCaster();
            if (caster != null) {
                line.append(" mana ").append(caster.getMana()).append('/').append(caster.getMaxMana())
                        .append(" casting ").append(caster.isCasting() ? caster.getMagicData().getCastingSpellId() : "-")
                        .append(" cooldowns");
                for (SpellMobSpell spell : caster.getUsableSpells()) {
                    line.append(' ').append(spell.spellId()).append('=').append(caster.getSpellCooldown(spell.spellId()));
                }
                line.append(" minions ").append(caster.getMinionCount());
            }
            System.out.println("[status] " + line);
        }
        for (ServerBossEvent bar : player.bossBars) {
            System.out.println("[status] boss bar '" + bar.getName().getString() + "' " + bar.getColor() + " progress "
                    + bar.getProgress());
        }
    }

    private static List<EditBox> editBoxes(Screen screen) {
        return screen.children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
    }

    private static void printScreen(Screen screen) {
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " '" + screen.getTitle().getString() + "'");
        List<AbstractWidget> widgets = screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            List<String> parts = new ArrayList<>(List.of("[widget " + i + "] " + w.getClass().getSimpleName(),
                    "(" + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight() + ")",
                    "'" + w.getMessage().getString() + "'"));
            if (w instanceof EditBox box) {
                parts.add("value='" + box.getValue() + "'");
            } else if (w instanceof CycleButton<?> cycle) {
                parts.add("value=" + cycle.getValue());
            }
            if (!w.active) {
                parts.add("inactive");
            }
            if (!w.visible) {
                parts.add("hidden");
            }
            System.out.println(String.join(" ", parts));
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, -1, -1, 0);
        graphics.drawn.forEach(text -> System.out.println("[text] " + text));
    }
}
