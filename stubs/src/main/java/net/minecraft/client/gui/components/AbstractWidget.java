// Stand-in for Minecraft's AbstractWidget (with Forge's setHeight): a rectangle with a message that
// takes left clicks while visible and active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected static final Font FONT = new Font();

    private int x;
    private int y;
    private int width;
    private int height;
    private Component message;
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;

    protected AbstractWidget(final int x, final int y, final int width, final int height, final Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_252754_() {
        return this.x;
    }

    public int m_252907_() {
        return this.y;
    }

    public int m_5711_() {
        return this.width;
    }

    public int m_93694_() {
        return this.height;
    }

    public void m_252865_(final int x) {
        this.x = x;
    }

    public void m_253211_(final int y) {
        this.y = y;
    }

    public void m_93674_(final int width) {
        this.width = width;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public Component m_6035_() {
        return this.message;
    }

    public void m_93666_(final Component message) {
        this.message = message;
    }

    @Override
    public boolean isMouseOver(final double mouseX, final double mouseY) {
        // Checks visibility only, unlike Minecraft's AbstractWidget, whose isMouseOver also
        // requires the widget to be active.
        return this.f_93624_ && mouseX >= this.x && mouseY >= this.y
                && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    @Override
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        if (button != 0 || !this.f_93623_ || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // No click sound is played here, unlike Minecraft, which plays the button-press sound
        // before onClick.
        onClick(mouseX, mouseY);
        return true;
    }

    /** A left click landed on the widget. */
    protected void onClick(final double mouseX, final double mouseY) {
    }

    /** Draws the widget if visible. */
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // Hover state and tooltips are not updated here, unlike Minecraft's render, which does
        // both around renderWidget.
        if (this.f_93624_) {
            renderWidget(graphics, mouseX, mouseY);
        }
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY);
}
