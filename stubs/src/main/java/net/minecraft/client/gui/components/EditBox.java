// Stand-in for Minecraft's EditBox: a one-line text field; typing while focused edits its value and
// runs its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Component hint;
    private Consumer<String> responder;
    private boolean focused;

    public EditBox(final Font font, final int x, final int y, final int width, final int height, final Component message) {
        super(x, y, width, height, message);
    }

    public void m_257771_(final Component hint) {
        this.hint = hint;
    }

    public void m_94151_(final Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return this.value;
    }

    public void m_94144_(final String value) {
        this.value = value;
        if (this.responder != null) {
            this.responder.accept(value);
        }
    }

    @Override
    public void setFocused(final boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean charTyped(final char character) {
        if (!this.focused || !this.f_93623_ || !this.f_93624_) {
            return false;
        }
        // Appends at the end with no cursor, character filter or length cap, unlike Minecraft's
        // EditBox, which inserts at the cursor and stops at 32 characters by default.
        m_94144_(this.value + character);
        return true;
    }

    @Override
    public boolean keyPressed(final int key) {
        if (!this.focused || key != KEY_BACKSPACE || this.value.isEmpty()) {
            return false;
        }
        m_94144_(this.value.substring(0, this.value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(),
                this.focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        final boolean showHint = this.value.isEmpty() && !this.focused && this.hint != null;
        graphics.m_280614_(FONT, showHint ? this.hint : Component.m_237113_(this.value + (this.focused ? "_" : "")),
                m_252754_() + 4, m_252907_() + (m_93694_() - 8) / 2, showHint ? 0x707070 : 0xE0E0E0, true);
    }
}
