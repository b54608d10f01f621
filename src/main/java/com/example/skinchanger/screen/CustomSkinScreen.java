/*
 * Screen with one text field whose content is sent to SkinChangerState as a skin or a cape, read
 * either as a file path or as a username. An accepted load returns to parent at once while the
 * file read or download runs on its own thread, so the result appears later. The model button
 * flips the shared isSlim flag, and Reset All clears both maps before going back.
 */
package com.example.skinchanger.screen;

import com.example.skinchanger.SkinChangerState;

import java.io.File;

import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class CustomSkinScreen extends class_437 {
    /**
     * Shown again on Done, on Reset All and after any accepted load.
     */
    private final class_437 parent;
    private class_342 inputField;

    public CustomSkinScreen(class_437 parent) {
        super(class_2561.method_43470("Simple Skin and Capes"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // The two load columns sit at w/2-105 and w/2+5, each 100 wide, leaving a 10 gap around
        // the centre.
        int w = this.field_22789;
        int h = this.field_22790;

        inputField = new class_342(this.field_22793, w / 2 - 100, h / 4, 200, 20, class_2561.method_43470("Input"));
        inputField.method_1880(256);
        inputField.method_47404(class_2561.method_43470("Username OR File Path"));
        this.method_37063(inputField);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Load SKIN (File)"), b -> load(true, true))
                .method_46434(w / 2 - 105, h / 4 + 30, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Load SKIN (Name)"), b -> load(true, false))
                .method_46434(w / 2 - 105, h / 4 + 55, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Load CAPE (File)"), b -> load(false, true))
                .method_46434(w / 2 + 5, h / 4 + 30, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Load CAPE (Name)"), b -> load(false, false))
                .method_46434(w / 2 + 5, h / 4 + 55, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Toggle Model (Alex/Steve)"), b -> {
            SkinChangerState.isSlim = !SkinChangerState.isSlim;
            // The label shows the value after the flip. Before the first press it still reads the
            // initial text, whatever isSlim holds.
            b.method_25355(class_2561.method_43470("Model: " + (SkinChangerState.isSlim ? "Alex" : "Steve")));
        }).method_46434(w / 2 - 100, h / 4 + 90, 200, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset All"), b -> {
            SkinChangerState.resetAll();
            this.field_22787.method_1507(parent);
        }).method_46434(w / 2 - 100, h / 4 + 115, 200, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> this.field_22787.method_1507(parent))
                .method_46434(w / 2 - 100, h - 40, 200, 20).method_46431());
    }

    private void load(boolean isSkin, boolean isFile) {
        // Quotes are stripped so pasted paths like "C:\skin.png" work
        String text = inputField.method_1882().replace("\"", "").trim();
        // Blank input, after quote stripping, does nothing and keeps the screen open.
        if (text.isEmpty()) return;
        if (isFile) {
            File file = new File(text);
            // A path that does not exist is ignored and the screen stays open. Existence is the
            // only check, so unreadable or non-image files fail later on the loader thread.
            if (file.exists()) {
                if (isSkin) SkinChangerState.loadSkinFromFile(file);
                else SkinChangerState.loadCapeFromFile(file);
                this.field_22787.method_1507(parent);
            }
        } else {
            // Usernames are not checked here. An unknown name only shows up as printed output from
            // the loader thread.
            if (isSkin) SkinChangerState.loadSkinFromUsername(text);
            else SkinChangerState.loadCapeFromUsername(text);
            this.field_22787.method_1507(parent);
        }
    }
}
