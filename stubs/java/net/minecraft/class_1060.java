// Stand-in for Minecraft's TextureManager (class_1060): keeps the registered textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    final Map<String, class_1043> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1043 backed = (class_1043) texture;
        textures.put(id.toString(), backed);
        System.out.println("Registered texture " + id + " " + backed.image.image.getWidth() + "x" + backed.image.method_4323());
    }
}
