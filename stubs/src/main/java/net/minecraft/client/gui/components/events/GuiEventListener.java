// Stand-in for Minecraft's GuiEventListener: what a screen hands its input to.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    int KEY_ESCAPE = 256;
    int KEY_BACKSPACE = 259;

    default boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        return false;
    }

    default boolean m_6050_(final double mouseX, final double mouseY, final double delta) {
        return false;
    }

    /**
     * Takes the key alone; Minecraft's version also passes scan code and modifiers.
     */
    default boolean keyPressed(final int key) {
        return false;
    }

    default boolean charTyped(final char character) {
        return false;
    }

    default boolean isMouseOver(final double mouseX, final double mouseY) {
        return false;
    }

    default void setFocused(final boolean focused) {
    }
}
