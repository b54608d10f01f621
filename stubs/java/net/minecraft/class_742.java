// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): a UUID and the default textures.
package net.minecraft;

import java.util.UUID;

public class class_742 {
    private final UUID uuid = class_310.method_1551().method_1548().method_44717();

    public UUID method_5667() { return uuid; }

    public class_8685 method_52814() {
        return new class_8685(class_1068.method_4649(), null, null, null, class_8685.class_7920.field_41123, false);
    }
}
