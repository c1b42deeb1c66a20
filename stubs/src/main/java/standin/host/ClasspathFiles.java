// Part of the stand-in host, not of the game: lists files under the class path's roots.
package standin.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Lists the class path entries that exist, and reads each file under a path prefix from a
 * directory or a jar, keyed by its '/'-separated name.
 */
public final class ClasspathFiles {
    private ClasspathFiles() {
    }

    public static List<Path> roots() {
        final List<Path> roots = new ArrayList<>();
        for (final String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty() && Files.exists(Paths.get(entry))) {
                roots.add(Paths.get(entry));
            }
        }
        return roots;
    }

    /** Every file of the root whose path starts with the prefix, by its '/'-separated path, read whole. */
    public static Map<String, byte[]> read(final Path root, final String prefix) {
        final Map<String, byte[]> files = new LinkedHashMap<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root)) {
                    for (final Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
                        final String name = root.relativize(file).toString().replace('\\', '/');
                        if (name.startsWith(prefix)) {
                            files.put(name, Files.readAllBytes(file));
                        }
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    final Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        final JarEntry entry = entries.nextElement();
                        if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                            files.put(entry.getName(), jar.getInputStream(entry).readAllBytes());
                        }
                    }
                }
            }
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return files;
    }

    /** The files under the prefix from every root: the game's first, then each mod's (a root with META-INF/mods.toml). */
    public static Map<String, byte[]> readAllPacks(final String prefix) {
        final List<Path> gameRoots = new ArrayList<>();
        final List<Path> modRoots = new ArrayList<>();
        for (final Path root : roots()) {
            (read(root, "META-INF/mods.toml").isEmpty() ? gameRoots : modRoots).add(root);
        }
        // Game roots (those without META-INF/mods.toml) go first, so callers that iterate the map
        // see the game's files before any mod's.
        gameRoots.addAll(modRoots);
        final Map<String, byte[]> files = new LinkedHashMap<>();
        for (final Path root : gameRoots) {
            read(root, prefix).forEach((name, bytes) -> files.put(root + "!" + name, bytes));
        }
        return files;
    }
}
