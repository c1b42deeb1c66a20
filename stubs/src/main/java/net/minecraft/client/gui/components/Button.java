// Stand-in for Minecraft's Button: a widget that runs its OnPress when clicked; made by a builder.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    protected Button(final int x, final int y, final int width, final int height, final Component message, final OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(final Component message, final OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick(final double mouseX, final double mouseY) {
        this.onPress.onPress(this);
    }

    @Override
    protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // Flat coloured fills stand in for Minecraft's textured button background.
        final int background = !this.f_93623_ ? 0xFF303030 : isMouseOver(mouseX, mouseY) ? 0xFF8080A0 : 0xFF606060;
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), background);
        graphics.m_280653_(FONT, m_6035_(), m_252754_() + m_5711_() / 2, m_252907_() + (m_93694_() - 8) / 2,
                this.f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(final Component message, final OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(final int x, final int y, final int width, final int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The built button has no tooltip or narration, which Minecraft's builder can set.
         */
        public Button m_253136_() {
            return new Button(this.x, this.y, this.width, this.height, this.message, this.onPress);
        }
    }
}
