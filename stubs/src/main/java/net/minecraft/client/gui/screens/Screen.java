// Stand-in for Minecraft's Screen (with Forge's ScreenEvent.Init.Post fired from init): holds its
// widgets, draws them, and hands clicks, the wheel, typing and keys to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft minecraft;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(final Component title) {
        this.f_96539_ = title;
    }

    /** Lays the screen out anew for this size (on opening and on resize) and fires Init.Post. */
    public final void init(final Minecraft minecraft, final int width, final int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.children.clear();
        this.renderables.clear();
        this.focused = null;
        m_7856_();
        // Only Init.Post is fired here; Forge also fires ScreenEvent.Init.Pre before the screen
        // builds its widgets.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addForgeListener));
    }

    protected void m_7856_() {
    }

    public Component title() {
        return this.f_96539_;
    }

    public List<? extends GuiEventListener> m_6702_() {
        return this.children;
    }

    protected <T extends AbstractWidget> T m_142416_(final T widget) {
        this.renderables.add(widget);
        this.children.add(widget);
        return widget;
    }

    protected void removeWidget(final AbstractWidget widget) {
        this.renderables.remove(widget);
        this.children.remove(widget);
        if (this.focused == widget) {
            setFocusedChild(null);
        }
    }

    private void addForgeListener(final GuiEventListener listener) {
        if (listener instanceof AbstractWidget widget) {
            m_142416_(widget);
        } else {
            this.children.add(listener);
        }
    }

    public void m_280273_(final GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF101010);
    }

    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        for (final AbstractWidget widget : List.copyOf(this.renderables)) {
            widget.render(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        for (final GuiEventListener child : List.copyOf(this.children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                setFocusedChild(child);
                return true;
            }
        }
        setFocusedChild(null);
        return false;
    }

    @Override
    public boolean m_6050_(final double mouseX, final double mouseY, final double delta) {
        for (final GuiEventListener child : List.copyOf(this.children)) {
            // Tries each child under the mouse until one takes the notch, whereas Minecraft hands
            // it only to the first child under the mouse.
            if (child.isMouseOver(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(final int key) {
        // Escape always closes here; Minecraft's Screen closes only when shouldCloseOnEsc allows
        // it, and also moves focus on Tab and the arrow keys.
        if (key == KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return this.focused != null && this.focused.keyPressed(key);
    }

    @Override
    public boolean charTyped(final char character) {
        return this.focused != null && this.focused.charTyped(character);
    }

    private void setFocusedChild(final GuiEventListener child) {
        if (this.focused != null && this.focused != child) {
            this.focused.setFocused(false);
        }
        this.focused = child;
        if (child != null) {
            child.setFocused(true);
        }
    }

    public void m_7379_() {
        this.minecraft.m_91152_(null);
    }
}
