package com.example.skinchanger;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the stand-in game with the mod and types its lines on standard input
class SkinChangerTest {
    /**
     * PAUSE_MENU joins a world, opens the pause menu with esc and clicks the mod's button there;
     * SKIN fills the text field with the path of a 64x64 skin.
     */
    static final String LAUNCHER = "net.fabricmc.loader.standin.Launcher", PAUSE_MENU = "click Singleplayer\nesc\nclick Skin Changer";
    static final String SKIN = "type src/test/resources/64x64.png", STEVE = "minecraft:textures/entity/player/wide/steve.png";
    static final List<String> WEB = List.of("@stubs/web.args", LAUNCHER, "src/test/resources/web");

    // A line with " ID " waits for the next registered texture and is sent with its id in place, or as
    // it is once `wait` found no task
    static String play(List<String> args, String... lines) throws Exception {
        // Uses the same java binary and classpath as the test run, so the child sees the same
        // stubs and mod classes as this test.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        command.addAll(args);
        // Merging standard error into standard output puts log lines and stack traces into the
        // transcript that the tests search.
        Process game = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = game.inputReader();
        StringWriter out = new StringWriter();
        for (String line : lines) {
            // The loop's update step copies each line read while waiting into out, so the
            // transcript stays complete and in order; the loop ends once the id is put in or a
            // wait reports no task. Example: "Registered texture ns:a 64x64" turns "texture ID
            // f.png" into "texture ns:a f.png".
            for (String read = ""; line.contains(" ID ") && !read.equals("No client task"); out.write(read + "\n")) {
                read = reader.readLine();
                if (read.startsWith("Registered texture ")) line = line.replace("ID", read.split(" ")[2]);
            }
            game.outputWriter().write(line + "\n");
            game.outputWriter().flush();
        }
        // Closing standard input ends the game's read loop, so the game exits and transferTo below
        // reaches the end of the stream instead of blocking.
        game.outputWriter().close();
        reader.transferTo(out);
        return out.toString();
    }

    static String play(String... lines) throws Exception { return play(List.of(LAUNCHER), lines); }

    // The rest of each line that starts with prefix
    static List<String> lines(String out, String prefix) {
        // Example: with prefix "Screen: ", the line "Screen: Game Menu" gives "Game Menu".
        return out.lines().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }

    /**
     * Takes the index-th registration, counting from 0: "Registered texture ns:a 64x64" gives
     * "ns:a".
     */
    static String id(String out, int index) { return lines(out, "Registered texture ").get(index).split(" ")[0]; }

    // What `skin` prints after "class_8685" for custom textures
    static String textures(String skin, String cape, String model) {
        // model is the number after field_, where 41123 is wide and 41122 slim; secure is always
        // true here, so a reset to the defaults is compared after replacing it with false.
        return "[texture=" + skin + ", textureUrl=null, capeTexture=" + cape + ", elytraTexture=" + cape + ", model=field_" + model + ", secure=true]";
    }

    /**
     * Returns all 64x64 pixels as ARGB ints, row by row; an image smaller than that makes getRGB
     * throw.
     */
    static int[] rgb(String file) throws Exception { return ImageIO.read(new File(file)).getRGB(0, 0, 64, 64, null, 0, 64); }

    @Test
    void titleScreenButtonOpensTheScreenAndDoneGoesBack() throws Exception {
        String out = play("click Simple skin and capes", "click Done");
        assertEquals(List.of("Title Screen", "Simple Skin and Capes", "Title Screen"), lines(out, "Screen: "));
        // The title screen's two widgets, then the field and seven buttons, then the title screen's again
        assertTrue(out.contains("\"Simple skin and capes\" 217 192 110 20") && lines(out, "  ").size() == 12, out);
    }

    // Singleplayer starts the server, so all four mixins are applied by the time the pause menu opens
    @Test
    void modInitialisesItsMixinsApplyAndThePauseMenuButtonOpensTheScreen() throws Exception {
        // Verbose Mixin debugging logs a "Mixing ..." line for each mixin it applies, which the
        // loop below looks for.
        String out = play(List.of("-Dmixin.debug.verbose=true", LAUNCHER), PAUSE_MENU, "click Done");
        // (?s) lets .* cross line ends, so WARN, ERROR or Exception anywhere in the transcript
        // fails the test.
        assertTrue(out.contains("INFO simpleskinchanger - Hello Fabric world!") && !out.matches("(?s).*(WARN|ERROR|Exception).*"), out);
        for (String mixin : List.of("TitleScreenMixin", "GameMenuScreenMixin", "PlayerEntityMixin", "ExampleMixin")) {
            assertTrue(out.contains("Mixing " + mixin + " from simpleskinchanger.mixins.json"), out);
        }
        assertTrue(out.contains("\"Skin Changer\" 10 450 90 20"), out);
        // The first entry is printed for the starting screen before any input; each later entry
        // follows one command.
        assertEquals(List.of("Title Screen", "none, in the world", "Game Menu", "Simple Skin and Capes", "Game Menu"), lines(out, "Screen: "));
    }

    @Test
    void skinFromFileIsShownAndALaterOneReplacesIt() throws Exception {
        String out = play(PAUSE_MENU, SKIN, "click Load SKIN (File)", "wait", "skin", "click Skin Changer", SKIN, "click Load SKIN (File)", "wait", "skin");
        // Each skin line names its own new texture, so the second load registers a second id
        // rather than reusing the first.
        assertEquals(List.of(textures(id(out, 0), "null", "41123"), textures(id(out, 1), "null", "41123")), lines(out, "class_8685"));
        // Index 5 is the screen right after the load click and before wait, so loading closes the
        // mod's screen at once: 0 start, 1 Singleplayer, 2 esc, 3 Skin Changer, 4 type, 5 load.
        assertEquals("Game Menu", lines(out, "Screen: ").get(5));
    }

    @Test
    void capeFromFileFillsBothCapeSlotsOverTheDefaultSkin() throws Exception {
        String out = play(PAUSE_MENU, "type src/test/resources/64x32.png", "click Load CAPE (File)", "wait", "skin");
        assertEquals(List.of(textures(STEVE, id(out, 0), "41123")), lines(out, "class_8685"));
    }

    @Test
    void toggleModelSwitchesBetweenSlimAndWideAndResetAllRestoresTheDefaults() throws Exception {
        String out = play(PAUSE_MENU, SKIN, "click Load SKIN (File)", "wait", "click Skin Changer",
                "click Toggle Model (Alex/Steve)", "skin", "click Model: Alex", "skin", "click Reset All", "skin");
        // Clicking "Model: Alex" only works because the toggle relabelled the button; index 12 is
        // the screen after Reset All.
        assertTrue(out.contains("\"Model: Alex\"") && out.contains("\"Model: Steve\"") && lines(out, "Screen: ").get(12).equals("Game Menu"), out);
        String reset = textures(STEVE, "null", "41123").replace("true", "false");
        // Both skin lines keep the first texture and only switch to slim and then back to wide;
        // the reset record matches the player's default textures.
        assertEquals(List.of(textures(id(out, 0), "null", "41122"), textures(id(out, 0), "null", "41123"), reset), lines(out, "class_8685"));
    }

    @Test
    void emptyInputAndMissingFilesKeepTheScreenAndQuotedPathsLoadForThePlayer() throws Exception {
        String out = play("click Simple skin and capes", "click Load SKIN (File)", "type \"\"", "click Load CAPE (Name)",
                "type missing.png", "click Load SKIN (File)", "type \"src/test/resources/64x64.png\"", "click Load SKIN (File)", "wait", "click Singleplayer", "skin");
        // The start, then seven entries on the mod's screen because empty, quoted-empty and
        // missing inputs keep it open, then the title screen after the quoted load and after wait,
        // then the world twice.
        assertEquals("[Title Screen, " + "Simple Skin and Capes, ".repeat(7) + "Title Screen, Title Screen" + ", none, in the world".repeat(2) + "]", lines(out, "Screen: ").toString());
        // The skin loaded on the title screen still applies to the player that Singleplayer
        // creates later.
        assertEquals(List.of(textures(id(out, 0), "null", "41123")), lines(out, "class_8685"));
    }

    @Test
    void legacySkinGetsTheRightArmAndLegMirroredIntoTheLeftOnes(@TempDir File dir) throws Exception {
        // Each texture command waits for its registration, then writes that texture to a PNG in
        // dir.
        play(PAUSE_MENU, "type src/test/resources/64x32.png", "click Load SKIN (File)", "wait", "texture ID " + dir + "/legacy.png",
                "click Skin Changer", SKIN, "click Load SKIN (File)", "wait", "texture ID " + dir + "/modern.png");
        // The old image on top and, below it, its right leg and arm mirrored face by face into the left ones
        assertArrayEquals(rgb("src/test/resources/64x32-as-64x64.png"), rgb(dir + "/legacy.png"));
        // A 64x64 skin comes back pixel for pixel unchanged.
        assertArrayEquals(rgb("src/test/resources/64x64.png"), rgb(dir + "/modern.png"));
    }

    @Test
    void skinByNameIsShown() throws Exception {
        String out = play(WEB, PAUSE_MENU, "type alex", "click Load SKIN (Name)", "wait", "skin");
        assertEquals(List.of(textures(id(out, 0), "null", "41123")), lines(out, "class_8685"));
        assertEquals("Game Menu", lines(out, "Screen: ").get(5));
    }

    @Test
    void capeByNameFillsBothCapeSlotsAndUnknownNamesOrMissingCapesChangeNothing() throws Exception {
        String out = play(WEB, PAUSE_MENU, "type alex", "click Load CAPE (Name)", "wait", "click Skin Changer", "type nobody",
                "click Load CAPE (Name)", "wait", "click Skin Changer", "type bob", "click Load CAPE (Name)", "wait", "skin");
        // The unknown name prints its error, and both later waits find no task, so neither of
        // those loads queued a texture.
        assertTrue(out.contains("User not found: nobody") && lines(out, "No client task").size() == 2 && !out.contains("Exception"), out);
        // Only alex's cape was registered, and it stays in both cape slots.
        assertEquals(List.of(textures(STEVE, id(out, 0), "41123")), lines(out, "class_8685"));
    }
}
