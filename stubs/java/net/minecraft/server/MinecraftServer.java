// Stand-in for Minecraft's integrated server: method_3735 only says that the world loads.
package net.minecraft.server;

public class MinecraftServer {
    public void method_3735() { System.out.println("Integrated server: loading the world"); }
}
