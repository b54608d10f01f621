// Stand-in for Minecraft's NativeImage (class_1011): ARGB pixels, read from PNG.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 {
    BufferedImage image;

    private class_1011(BufferedImage image) { this.image = image; }

    public class_1011(int width, int height, boolean useStb) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        return new class_1011(ImageIO.read(stream));
    }

    public int method_4323() { return image.getHeight(); }

    // Draws the other image over this one at 0, 0
    public void method_4317(class_1011 other) { image.getGraphics().drawImage(other.image, 0, 0, null); }

    // Copies the width x height rectangle at x, y into target at x + offsetX, y + offsetY, flipped if asked
    public void method_47594(class_1011 target, int x, int y, int offsetX, int offsetY, int width, int height,
            boolean flipX, boolean flipY) {
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int rgb = image.getRGB(x + (flipX ? width - 1 - j : j), y + (flipY ? height - 1 - i : i));
                target.image.setRGB(x + offsetX + j, y + offsetY + i, rgb);
            }
        }
    }

    public void close() { image = null; }
}
