/*
 * Adds a "Simple skin and capes" button to class_442 when method_25426 returns. Pressing it opens
 * CustomSkinScreen with this screen as parent.
 */
package com.example.skinchanger.mixin;

import com.example.skinchanger.screen.CustomSkinScreen;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {
    protected TitleScreenMixin(class_2561 title) { super(title); }

    @Inject(method = "method_25426", at = @At("RETURN"))
    private void addCustomSkinButton(CallbackInfo ci) {
        // The 110-wide button starts 210 left of centre, so it ends 100 left of centre. For
        // example, width 854 gives 427 - 210 = 217, and the button ends at 327.
        int btnX = this.field_22789 / 2 - 100 - 110;
        // Vertically it sits a quarter of the way down plus 72.
        int btnY = this.field_22790 / 4 + 48 + 24;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Simple skin and capes"),
                        button -> this.field_22787.method_1507(new CustomSkinScreen(this)))
                .method_46434(btnX, btnY, 110, 20).method_46431());
    }
}
