// Stand-in for Minecraft's GuiGraphics: records what a frame draws (texts and fills) instead of
// rendering it, so that a run can read or print the frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** A drawn text (fill == false) or a filled rectangle x..x2, y..y2 (fill == true, text null). */
    public record Drawn(boolean fill, String text, int x, int y, int x2, int y2, int color) {
        @Override
        public String toString() {
            return this.fill
                    ? String.format("fill %d,%d..%d,%d #%08X", this.x, this.y, this.x2, this.y2, this.color)
                    : String.format("text %d,%d #%06X \"%s\"", this.x, this.y, this.color & 0xFFFFFF, this.text);
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void m_280653_(final Font font, final Component text, final int centerX, final int y, final int color) {
        final String string = text.getString();
        m_280614_(font, text, centerX - font.width(string) / 2, y, color, true);
    }

    public int m_280614_(final Font font, final Component text, final int x, final int y, final int color, final boolean shadow) {
        final String string = text.getString();
        this.drawn.add(new Drawn(false, string, x, y, x + font.width(string), y + Font.LINE_HEIGHT, color));
        return x + font.width(string);
    }

    public void m_280509_(final int x1, final int y1, final int x2, final int y2, final int color) {
        this.drawn.add(new Drawn(true, null, Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /** The texts drawn, in order. */
    public List<Drawn> texts() {
        return this.drawn.stream().filter(drawn -> !drawn.fill()).toList();
    }

    /** The last text drawn with exactly this string, or null. */
    public Drawn text(final String string) {
        Drawn found = null;
        for (final Drawn drawn : texts()) {
            if (drawn.text().equals(string)) {
                found = drawn;
            }
        }
        return found;
    }

    /** The frame as lines, one per text drawn (fills left out), top to bottom, then left to right. */
    public String print() {
        final StringBuilder out = new StringBuilder();
        texts().stream()
                .sorted((a, b) -> a.y() != b.y() ? Integer.compare(a.y(), b.y()) : Integer.compare(a.x(), b.x()))
                .forEach(drawn -> out.append(String.format("  %4d,%-4d %s%n", drawn.x(), drawn.y(), drawn.text())));
        return out.toString();
    }
}
