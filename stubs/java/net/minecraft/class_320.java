// Stand-in for Minecraft's Session (class_320): the signed-in account's UUID.
package net.minecraft;

import java.util.UUID;

public record class_320(UUID method_44717) {
}
