package com.example.skinchanger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in game with the mod, as README does, and types its lines on standard input.
 */
class SkinChangerTest {
    static final String LAUNCHER = "net.fabricmc.loader.standin.Launcher";
    static final String PAUSE_MENU = "click Singleplayer\nesc\nclick Skin Changer";
    static final String SKIN = "type src/test/resources/64x64.png";
    static final String STEVE = "minecraft:textures/entity/player/wide/steve.png";

    // A line with " ID " waits for the next texture to be registered and is sent with its id in place,
    // or as it is once `wait` found no task
    static String play(List<String> args, String... lines) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes:target/lib/*"));
        command.addAll(args);
        Process game = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader reader = game.inputReader();
        StringWriter out = new StringWriter();
        for (String line : lines) {
            for (String read = ""; line.contains(" ID ") && !read.equals("No client task"); out.write(read + "\n")) {
                read = reader.readLine();
                if (read.startsWith("Registered texture ")) line = line.replace("ID", read.split(" ")[2]);
            }
            game.outputWriter().write(line + "\n");
            game.outputWriter().flush();
        }
        game.outputWriter().close();
        reader.transferTo(out);
        return out.toString();
    }

    static String play(String... lines) throws Exception { return play(List.of(LAUNCHER), lines); }

    static List<String> find(String regex, String out) {
        List<String> found = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(out); m.find(); ) found.add(m.group(1));
        return found;
    }

    static String screens(String out) { return find("^Screen: (.*)$", out).toString(); }

    static List<String> ids(String out) { return find("^Registered texture (\\S+)", out); }

    // What `skin` prints, one line each time
    static List<String> skins(String out) { return find("^class_8685\\[texture=(.*)$", out); }

    static String textures(String skin, String cape, String model) {
        return skin + ", textureUrl=null, capeTexture=" + cape + ", elytraTexture=" + cape + ", model=field_" + model + ", secure=true]";
    }

    @Test
    void modInitialisesAndAllFourMixinsApply() throws Exception {
        String out = play(List.of("-Dmixin.debug.verbose=true", LAUNCHER), "click Singleplayer", "esc");
        assertTrue(out.contains("INFO simpleskinchanger - Hello Fabric world!") && !out.matches("(?s).*(WARN|ERROR|Exception).*"), out);
        for (String mixin : List.of("TitleScreenMixin", "GameMenuScreenMixin", "PlayerEntityMixin", "ExampleMixin")) {
            assertTrue(out.contains("Mixing " + mixin + " from simpleskinchanger.mixins.json"), out);
        }
    }

    @Test
    void titleScreenButtonOpensTheScreenAndDoneGoesBack() throws Exception {
        String out = play("click Simple skin and capes", "click Done");
        assertEquals("[Title Screen, Simple Skin and Capes, Title Screen]", screens(out));
        // Two widgets on the title screen, then the field and seven buttons, then the title screen again
        assertTrue(out.contains("\"Simple skin and capes\" 217 192 110 20") && out.split("\n  ").length == 13, out);
    }

    @Test
    void pauseMenuButtonOpensTheScreenAndDoneGoesBack() throws Exception {
        String out = play(PAUSE_MENU, "click Done");
        assertTrue(out.contains("\"Skin Changer\" 10 450 90 20"), out);
        assertEquals("[Title Screen, none, in the world, Game Menu, Simple Skin and Capes, Game Menu]", screens(out));
    }

    @Test
    void skinFromFileIsShownAndALaterOneReplacesIt() throws Exception {
        String out = play(PAUSE_MENU, SKIN, "click Load SKIN (File)", "wait", "skin", "click Skin Changer", SKIN, "click Load SKIN (File)", "wait", "skin");
        List<String> ids = ids(out);
        assertEquals(List.of(textures(ids.get(0), "null", "41123"), textures(ids.get(1), "null", "41123")), skins(out));
        assertTrue(screens(out).contains("Capes, Game Menu, Game Menu, Game Menu, Simple"), out);
    }

    @Test
    void capeFromFileFillsBothCapeSlotsOverTheDefaultSkin() throws Exception {
        String out = play(PAUSE_MENU, "type src/test/resources/64x32.png", "click Load CAPE (File)", "wait", "skin");
        assertEquals(List.of(textures(STEVE, ids(out).get(0), "41123")), skins(out));
    }

    @Test
    void toggleModelSwitchesBetweenSlimAndWide() throws Exception {
        String out = play(PAUSE_MENU, SKIN, "click Load SKIN (File)", "wait", "click Skin Changer",
                "click Toggle Model (Alex/Steve)", "skin", "click Model: Alex", "skin");
        assertTrue(out.contains("\"Model: Alex\"") && out.contains("\"Model: Steve\""), out);
        assertEquals(List.of(textures(ids(out).get(0), "null", "41122"), textures(ids(out).get(0), "null", "41123")), skins(out));
    }

    @Test
    void resetAllGoesBackAndRestoresTheDefaultTextures() throws Exception {
        String out = play(PAUSE_MENU, SKIN, "click Load SKIN (File)", "wait", "click Skin Changer", "click Reset All", "skin");
        assertTrue(screens(out).endsWith("Capes, Game Menu, Game Menu]"), out);
        assertEquals(List.of(textures(STEVE, "null", "41123").replace("true", "false")), skins(out));
    }

    @Test
    void emptyInputAndMissingFilesKeepTheScreenAndQuotedPathsLoad() throws Exception {
        String out = play("click Simple skin and capes", "click Load SKIN (File)", "type \"\"", "click Load CAPE (Name)",
                "type missing.png", "click Load SKIN (File)", "type \"src/test/resources/64x64.png\"", "click Load SKIN (File)", "wait");
        assertEquals("[Title Screen, " + "Simple Skin and Capes, ".repeat(7) + "Title Screen, Title Screen]", screens(out));
        assertEquals(1, ids(out).size(), out);
    }

    @Test
    void legacySkinGetsTheRightArmAndLegMirroredIntoTheLeftOnes(@TempDir File dir) throws Exception {
        play(PAUSE_MENU, "type src/test/resources/64x32.png", "click Load SKIN (File)", "wait", "texture ID " + dir + "/legacy.png",
                "click Skin Changer", SKIN, "click Load SKIN (File)", "wait", "texture ID " + dir + "/modern.png");
        BufferedImage old = ImageIO.read(new File("src/test/resources/64x32.png")), skin = ImageIO.read(new File(dir, "legacy.png"));
        BufferedImage modern = ImageIO.read(new File("src/test/resources/64x64.png"));
        assertArrayEquals(old.getRGB(0, 0, 64, 32, null, 0, 64), skin.getRGB(0, 0, 64, 32, null, 0, 64));
        assertArrayEquals(modern.getRGB(0, 0, 64, 64, null, 0, 64), ImageIO.read(new File(dir, "modern.png")).getRGB(0, 0, 64, 64, null, 0, 64));
        // Faces at +0, +4, +8, +12 below the top strip: outer, front, inner, back in the old right limb and
        // inner, front, outer, back in the new left one; the top strip has the top at +4 and the bottom at +8
        int[] sides = {8, 4, 0, 12};
        for (int[] limb : new int[][] {{0, 16}, {40, 32}}) {
            for (int y = 0; y < 16; y++) {
                for (int face = y < 4 ? 1 : 0; face < (y < 4 ? 3 : 4); face++) {
                    int from = limb[0] + (y < 4 ? face * 4 : sides[face]);
                    for (int i = 0; i < 4; i++) assertEquals(old.getRGB(from + 3 - i, 16 + y), skin.getRGB(limb[1] + face * 4 + i, 48 + y));
                }
            }
        }
    }
}
