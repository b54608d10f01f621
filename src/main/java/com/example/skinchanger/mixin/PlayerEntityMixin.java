/*
 * Hooks the head of method_52814 on class_742. When SkinChangerState holds a skin or a cape for
 * that player's UUID, it returns a built class_8685 and cancels the original method. With neither
 * entry, the original method runs unchanged.
 */
package com.example.skinchanger.mixin;

import com.example.skinchanger.SkinChangerState;

import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class PlayerEntityMixin {
    @Inject(method = "method_52814", at = @At("HEAD"), cancellable = true)
    private void injectCustomSkinAndCape(CallbackInfoReturnable<class_8685> cir) {
        class_742 player = (class_742) (Object) this;
        class_2960 customSkin = SkinChangerState.getSkin(player.method_5667());
        class_2960 customCape = SkinChangerState.getCape(player.method_5667());
        if (customSkin != null || customCape != null) {
            // Cape-only case: the skin falls back to class_1068.method_4649(), so a cape can show
            // without a custom skin.
            if (customSkin == null) customSkin = class_1068.method_4649();
            class_8685.class_7920 model = SkinChangerState.isSlim ?
                    class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123;
            // The cape id fills both adjacent slots. isSlim true picks field_41122, matching the
            // screen's "Alex" label.
            cir.setReturnValue(new class_8685(customSkin, null, customCape, customCape, model, true));
        }
    }
}
