// Stand-in for Minecraft's SkinTextures (class_8685): skin, skin URL, cape, elytra, model, secure.
package net.minecraft;

public record class_8685(class_2960 texture, String textureUrl, class_2960 capeTexture, class_2960 elytraTexture,
        class_8685.class_7920 model, boolean secure) {
    // field_41122 is the slim model, field_41123 the wide one
    public enum class_7920 {
        field_41122, field_41123
    }
}
