// Part of the stand-in host, not of the game: the client's language, read from the lang files of
// every resource pack on the class path (assets/<namespace>/lang/<code>.json; the game's first, then
// each mod's). Keys missing from the selected language fall back to en_us, then to the key itself.
package standin.host;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Lang {
    private static final Map<String, Map<String, String>> LOADED = new HashMap<>();
    private static String selected = "en_us";

    private Lang() {
    }

    /** Selects the language, as the game's Language option does. */
    public static synchronized void select(final String code) {
        selected = code;
    }

    public static synchronized String get(final String key) {
        final String text = load(selected).get(key);
        return text != null ? text : load("en_us").getOrDefault(key, key);
    }

    private static Map<String, String> load(final String code) {
        return LOADED.computeIfAbsent(code, ignored -> {
            final Map<String, String> entries = new HashMap<>();
            ClasspathFiles.readAllPacks("assets/").forEach((name, bytes) -> {
                if (name.matches(".*!assets/[^/]+/lang/" + code + "\\.json")) {
                    JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                            .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                }
            });
            return entries;
        });
    }
}
