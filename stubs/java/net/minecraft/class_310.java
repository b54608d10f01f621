// Stand-in for Minecraft's client (class_310): an 854x480 window driven by lines on standard input.
package net.minecraft;

import java.io.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

import net.minecraft.server.MinecraftServer;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_746 field_1724;
    private final class_320 session = new class_320(java.util.UUID.randomUUID());
    private class_437 screen;
    private final class_1060 textureManager = new class_1060();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    public static class_310 method_1551() { return instance; }

    public class_1060 method_1531() { return textureManager; }

    public class_320 method_1548() { return session; }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        // Screens always get 854x480 here, and null just means in the world; Minecraft passes the
        // window's scaled size and replaces null with the title screen when no world is loaded.
        if (screen != null) screen.init(this, 854, 480);
    }

    void joinWorld() {
        field_1724 = new class_746();
        new MinecraftServer().method_3735();
        method_1507(null);
    }

    public static void run() throws IOException {
        instance = new class_310();
        instance.method_1507(new class_442());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; line != null; line = in.readLine()) {
            try {
                if (!line.isBlank()) instance.command(line.trim().split(" ", 2));
            } catch (Exception e) {
                System.out.println("Failed: " + e.getMessage());
            }
            instance.printScreen();
        }
    }

    private void command(String[] words) throws Exception {
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click" -> {
                class_4185 button = (class_4185) widget(arg);
                button.onPress.onPress(button);
            }
            case "type" -> ((class_342) widget(null)).setText(arg);
            case "esc" -> {
                if (field_1724 != null) method_1507(new class_433());
            }
            case "wait" -> {
                Runnable task = tasks.poll(5, TimeUnit.SECONDS);
                if (task != null) task.run();
                System.out.println(task != null ? "Ran a client task" : "No client task");
            }
            case "skin" -> System.out.println(field_1724.method_52814());
            case "texture" -> {
                String[] idAndFile = arg.split(" ", 2);
                ImageIO.write(textureManager.textures.get(idAndFile[0]).image.image, "png", new File(idAndFile[1]));
            }
        }
    }

    // The button with this label, or the text field when label is null
    private class_364 widget(String label) {
        for (class_364 widget : screen.children) {
            if (label == null ? widget instanceof class_342 : widget instanceof class_4185 b && b.message.toString().equals(label)) {
                return widget;
            }
        }
        throw new IllegalArgumentException(label == null ? "no text field" : "no button " + label);
    }

    private void printScreen() {
        System.out.println("Screen: " + (screen != null ? screen.title : "none, in the world"));
        if (screen != null) screen.children.forEach(widget -> System.out.println("  " + widget));
    }
}
