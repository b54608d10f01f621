// Stand-in for Minecraft's ButtonWidget (class_4185): a label, a place and a press action.
package net.minecraft;

public class class_4185 implements class_364 {
    class_2561 message;
    final class_4241 onPress;
    int x, y, width, height;

    private class_4185(class_2561 message, class_4241 onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    /**
     * A button whose size is never set stays at 0 0 0 0 here; Minecraft's builder defaults to 150
     * by 20.
     */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(new class_4185(message, onPress));
    }

    public void method_25355(class_2561 message) { this.message = message; }

    @Override
    public String toString() { return "button \"" + message + "\" " + x + " " + y + " " + width + " " + height; }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_4185 button;

        class_7840(class_4185 button) { this.button = button; }

        public class_7840 method_46434(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public class_4185 method_46431() { return button; }
    }
}
