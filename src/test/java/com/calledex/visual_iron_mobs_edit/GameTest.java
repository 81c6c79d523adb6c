/*
 * Base for the tests. Before each one it empties the config folder and routes standard output and
 * standard error into one buffer; afterwards it restores both streams. Subclasses write
 * definitions, start the example host and drive it with text commands through run, which returns
 * only the output those commands produced. The remaining helpers find spawned mobs, casters and
 * on-screen widgets, click them, and count casts in the captured text.
 */
package com.calledex.visual_iron_mobs_edit;

import com.calledex.visual_iron_mobs_edit.caster.SpellCaster;
import com.calledex.visual_iron_mobs_edit.caster.SpellMobCapability;

import host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Runs the example host on an emptied config folder, and keeps what it prints (standard output and the log). */
abstract class GameTest {
    static final Path GAME = Path.of("target/test-game");
    /**
     * Definition files sit here, inside the game folder the host is started on.
     */
    static final Path CONFIG = GAME.resolve("config/visual_iron_mobs_edit");
    /**
     * The streams in place when the class loads, kept so each test can hand them back.
     */
    private static final PrintStream OUT = System.out;
    private static final PrintStream ERR = System.err;

    /**
     * Grows across a whole test; run slices off only its own part by noting the size before it
     * starts.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    ExampleHost host;

    @BeforeEach
    void emptyConfig() throws IOException {
        Files.createDirectories(CONFIG);
        // Deleting every entry leaves a test with only the files it writes itself.
        try (Stream<Path> files = Files.list(CONFIG)) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
        // Both streams share one buffer, so error and log lines keep their order relative to
        // normal output.
        PrintStream both = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setOut(both);
        System.setErr(both);
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(OUT);
        System.setErr(ERR);
    }

    /** Writes a definition file; single quotes stand for double quotes. */
    static void define(String id, String json) throws IOException {
        Files.writeString(CONFIG.resolve(id + ".json"), json.replace('\'', '"'));
    }

    static String file(String id) throws IOException {
        return Files.readString(CONFIG.resolve(id + ".json"));
    }

    /**
     * Each call builds a new host on the game folder, so definitions written before it are present
     * from startup.
     */
    void start() {
        host = new ExampleHost(GAME);
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        int from = printed.size();
        for (String line : lines) {
            host.run(line);
        }
        // Copies only the bytes written since from; for example, 10 bytes before and 25 after give
        // this call's 15 bytes.
        return new String(Arrays.copyOfRange(printed.toByteArray(), from, printed.size()), StandardCharsets.UTF_8);
    }

    String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    Mob spawn(String entity) {
        run("spawn " + entity);
        List<Mob> mobs = host.mobs();
        // The last mob in the host's list is taken as the one just spawned.
        return mobs.get(mobs.size() - 1);
    }

    static SpellCaster caster(Mob mob) {
        return mob.getData(SpellMobCapability.ATTACHMENT).getCaster();
    }

    static int casts(String output, String spell) {
        // Counts the pieces after the split: two matches give three pieces, and minus one leaves
        // 2. The limit of -1 keeps a trailing empty piece so a match at the very end still counts,
        // and the space after the id stops "fire" from matching "firebolt".
        return output.split("casts irons_spellbooks:" + spell + " ", -1).length - 1;
    }

    static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** The open screen's first widget whose text contains {@code text}. */
    static AbstractWidget widget(String text) {
        return screen().children().stream().filter(w -> w.getMessage().getString().contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget '" + text + "'"));
    }

    /** The widget after that one: a list row's delete button. */
    static AbstractWidget next(String text) {
        List<AbstractWidget> all = screen().children();
        // Relies on widget order: a row's delete button comes right after the row.
        return all.get(all.indexOf(widget(text)) + 1);
    }

    String click(AbstractWidget w) {
        // Clicks the widget's centre; for example, x 100 and width 50 give x 125.
        return run("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    String click(String text) {
        return click(widget(text));
    }

    /** Clicks a picker's row where its text is drawn. */
    String clickRow(String text) {
        for (String line : run("screen").split("\n")) {
            // Picker rows are drawn as text at x 124. Skipping the 12 characters of "[text] (124,"
            // leaves the row's y up to the closing bracket.
            if (line.startsWith("[text] (124,") && line.contains(text)) {
                return run("click 300 " + line.substring(12, line.indexOf(')')));
            }
        }
        throw new AssertionError("no row '" + text + "'");
    }
}
