// Stand-in for Minecraft's StringWidget: a text label laid out like a widget; clicks pass through.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(final int x, final int y, final int width, final int height, final Component message) {
        super(x, y, width, height, message);
        this.f_93623_ = false;
    }

    @Override
    protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        graphics.m_280614_(FONT, m_6035_(), m_252754_(), m_252907_() + (m_93694_() - 8) / 2, 0xFFFFFF, true);
    }
}
