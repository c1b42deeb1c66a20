// Stand-in for Forge's ScreenEvent: fired on the FORGE bus when a screen is laid out (Init.Post,
// where listeners can add widgets) and after it is drawn each frame (Render.Post).
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(final Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return this.screen;
    }

    public abstract static class Init extends ScreenEvent {
        private final Consumer<GuiEventListener> add;

        protected Init(final Screen screen, final Consumer<GuiEventListener> add) {
            super(screen);
            this.add = add;
        }

        public void addListener(final GuiEventListener listener) {
            this.add.accept(listener);
        }

        public static class Post extends Init {
            public Post(final Screen screen, final Consumer<GuiEventListener> add) {
                super(screen, add);
            }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics graphics;

        protected Render(final Screen screen, final GuiGraphics graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphics getGuiGraphics() {
            return this.graphics;
        }

        public static class Post extends Render {
            /**
             * This stub drops mouseX, mouseY and partialTick, while Forge's Render event keeps
             * them and returns them through getMouseX, getMouseY and getPartialTick.
             */
            public Post(final Screen screen, final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
                super(screen, graphics);
            }
        }
    }
}
