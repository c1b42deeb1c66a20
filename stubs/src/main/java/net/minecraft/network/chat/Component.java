// Stand-in for Minecraft's Component: a literal text or a translation key, resolved in the
// selected language when read.
package net.minecraft.network.chat;

import standin.host.Lang;

public final class Component {
    private final String text;
    private final String key;
    private final Object[] args;

    private Component(final String text, final String key, final Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component m_237113_(final String text) {
        return new Component(text, null, null);
    }

    public static Component m_237119_() {
        return m_237113_("");
    }

    /** A translated text; arguments that are Components are resolved too. */
    public static Component translatable(final String key, final Object... args) {
        return new Component(null, key, args);
    }

    public String getString() {
        if (this.key == null) {
            return this.text;
        }
        final Object[] resolved = new Object[this.args.length];
        for (int i = 0; i < resolved.length; i++) {
            resolved[i] = this.args[i] instanceof Component component ? component.getString() : this.args[i];
        }
        return String.format(Lang.get(this.key), resolved);
    }

    @Override
    public String toString() {
        return getString();
    }
}
