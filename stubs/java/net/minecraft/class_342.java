// Stand-in for Minecraft's TextFieldWidget (class_342): a text kept to a max length, and a placeholder.
package net.minecraft;

public class class_342 implements class_364 {
    private final int x, y, width, height;
    private int maxLength = 32;
    private String text = "";
    private class_2561 placeholder;

    /**
     * textRenderer and message are dropped here; Minecraft's widget keeps both.
     */
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public String method_1882() { return text; }

    void setText(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    @Override
    public String toString() {
        return "field " + (text.isEmpty() ? "(" + placeholder + ")" : "\"" + text + "\"") + " " + x + " " + y + " " + width + " " + height;
    }
}
