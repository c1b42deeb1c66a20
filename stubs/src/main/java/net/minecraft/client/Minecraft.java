// Stand-in for Minecraft's Minecraft (the client) with the input and frame loop the host drives:
// the current screen, a fixed 427x240 GUI (854x480 at scale 2), mouse clicks, the wheel, typing and
// keys, and frames that draw the screen and fire Forge's ScreenEvent.Render.Post.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final int guiWidth = 427;
    public final int guiHeight = 240;
    public Screen screen;
    private int mouseX;
    private int mouseY;

    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void m_91152_(final Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, this.guiWidth, this.guiHeight);
        }
    }

    /** Draws one frame of the current screen, then fires Render.Post; returns what was drawn. */
    public GuiGraphics frame() {
        final GuiGraphics graphics = new GuiGraphics();
        if (this.screen != null) {
            final Screen drawn = this.screen;
            drawn.m_88315_(graphics, this.mouseX, this.mouseY, 0.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(drawn, graphics, this.mouseX, this.mouseY, 0.0F));
        }
        return graphics;
    }

    /** What a person sees on the screen now: the screen is drawn a few frames on, this is the last. */
    public GuiGraphics look() {
        frame();
        return frame();
    }

    public boolean click(final double x, final double y) {
        this.mouseX = (int) x;
        this.mouseY = (int) y;
        return this.screen != null && this.screen.m_6375_(x, y, 0);
    }

    /** Clicks the middle of the first text on screen reading exactly this. */
    public boolean clickText(final String text) {
        final GuiGraphics.Drawn drawn = look().text(text);
        if (drawn == null) {
            throw new IllegalStateException("No \"" + text + "\" on screen");
        }
        return click((drawn.x() + drawn.x2()) / 2.0, drawn.y() + 4);
    }

    /** Clicks the middle of a widget wherever it is, seen or not (a click on a hidden one does nothing). */
    public boolean click(final AbstractWidget widget) {
        return click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0);
    }

    /** One wheel notch at (x, y): negative scrolls down. */
    public boolean scroll(final double x, final double y, final double delta) {
        this.mouseX = (int) x;
        this.mouseY = (int) y;
        return this.screen != null && this.screen.m_6050_(x, y, delta);
    }

    public void type(final String text) {
        for (final char character : text.toCharArray()) {
            this.screen.charTyped(character);
        }
    }

    public boolean key(final int key) {
        return this.screen != null && this.screen.keyPressed(key);
    }

    public void escape() {
        key(GuiEventListener.KEY_ESCAPE);
    }

    /** The first child of the current screen whose message reads exactly this, or null. */
    public AbstractWidget widget(final String text) {
        for (final GuiEventListener child : this.screen.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.m_6035_().getString().equals(text)) {
                return widget;
            }
        }
        return null;
    }
}
