/*
 * Adds a "Skin Changer" button to class_433 after method_20543 finishes. Pressing it opens
 * CustomSkinScreen with this screen as parent, so leaving that screen comes back here.
 */
package com.example.skinchanger.mixin;

import com.example.skinchanger.screen.CustomSkinScreen;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {
    protected GameMenuScreenMixin(class_2561 title) { super(title); }

    @Inject(method = "method_20543", at = @At("TAIL"))
    private void addSkinButton(CallbackInfo ci) {
        // Fixed spot: 10 from the left edge and 30 above field_22790, sized 90 by 20.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Skin Changer"),
                        button -> this.field_22787.method_1507(new CustomSkinScreen(this)))
                .method_46434(10, this.field_22790 - 30, 90, 20).method_46431());
    }
}
