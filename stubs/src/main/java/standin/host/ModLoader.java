// Part of the stand-in host, not of the game: the plain FML. Finds the mods on the class path by
// their META-INF/mods.toml, reads their classes' annotations with ASM (without loading them),
// constructs each @Mod class once, registers the @Mod.EventBusSubscriber classes on the MOD or
// FORGE bus and fires RegisterEvent for each registry.
package standin.host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    /**
     * All mods share this one MOD bus, while Forge gives each mod its own mod event bus.
     */
    public final IEventBus modBus = new IEventBus();
    public final Map<String, Object> mods = new LinkedHashMap<>();

    /** Loads every mod on the class path; extraModIds are reported loaded as well. */
    public static ModLoader load(final Dist dist, final Set<String> extraModIds) {
        final ModLoader loader = new ModLoader();
        final List<ScannedClass> scanned = new ArrayList<>();
        final Set<String> modIds = new LinkedHashSet<>();
        for (final Path root : ClasspathFiles.roots()) {
            final byte[] modsToml = ClasspathFiles.read(root, "META-INF/mods.toml").get("META-INF/mods.toml");
            if (modsToml == null) {
                continue;
            }
            final Matcher matcher = MOD_ID.matcher(new String(modsToml, StandardCharsets.UTF_8));
            while (matcher.find()) {
                modIds.add(matcher.group(1));
            }
            ClasspathFiles.read(root, "").forEach((name, bytes) -> {
                if (name.endsWith(".class")) {
                    scanned.add(scan(bytes));
                }
            });
        }
        final Set<String> loaded = new LinkedHashSet<>(modIds);
        loaded.addAll(extraModIds);
        ModList.setLoaded(loaded);

        for (final ScannedClass mod : scanned) {
            if (mod.modId != null && modIds.contains(mod.modId)) {
                loader.mods.put(mod.modId, construct(mod.name));
            }
        }
        for (final ScannedClass subscriber : scanned) {
            // The subscriber's modid attribute is never read, so a class joins a bus whatever mod
            // it names, while Forge uses modid to choose which mod's bus it joins.
            if (subscriber.subscriber && subscriber.dists.contains(dist.name())) {
                final Class<?> type = load(subscriber.name);
                (subscriber.modBus ? loader.modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (final Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            loader.modBus.post(new RegisterEvent(registry));
        }
        return loader;
    }

    private static Object construct(final String className) {
        try {
            return load(className).getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct mod class " + className, exception);
        }
    }

    private static Class<?> load(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static ScannedClass scan(final byte[] bytes) {
        final ScannedClass result = new ScannedClass();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(final int version, final int access, final String name, final String signature,
                              final String superName, final String[] interfaces) {
                result.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible) {
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(final String name, final Object value) {
                            if ("value".equals(name)) {
                                result.modId = (String) value;
                            }
                        }
                    };
                }
                if (SUBSCRIBER.equals(descriptor)) {
                    result.subscriber = true;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(final String name, final String enumDescriptor, final String value) {
                            if ("bus".equals(name)) {
                                result.modBus = "MOD".equals(value);
                            }
                        }

                        @Override
                        public AnnotationVisitor visitArray(final String name) {
                            if ("value".equals(name)) {
                                result.dists.clear();
                            }
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(final String ignored, final String enumDescriptor, final String value) {
                                    result.dists.add(value);
                                }
                            };
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE);
        return result;
    }

    private static final class ScannedClass {
        private String name;
        private String modId;
        private boolean subscriber;
        private boolean modBus;
        private final Set<String> dists = new LinkedHashSet<>(Set.of("CLIENT", "DEDICATED_SERVER"));
    }
}
