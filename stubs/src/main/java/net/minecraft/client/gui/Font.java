// Stand-in for Minecraft's Font: nothing is drawn, so every character is 6 px wide and a line 9 px high.
package net.minecraft.client.gui;

public class Font {
    public static final int LINE_HEIGHT = 9;

    public int width(final String text) {
        return text.length() * 6;
    }
}
