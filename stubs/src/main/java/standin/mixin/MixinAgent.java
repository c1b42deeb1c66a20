// Part of the stand-in host, not of the game: the Java agent that lets the Mixin library weave classes as they load.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * {@code -javaagent:polyrift-stubs.jar}: boots Mixin with {@link StandinMixinService}, registers every config named by a
 * {@code MixinConfigs} manifest attribute on the class path (as Forge reads them), moves Mixin to its DEFAULT phase and
 * runs each class the JVM loads through the Mixin transformer. Any failure halts the JVM: the JVM would otherwise
 * swallow it and load the class unwoven.
 */
public final class MixinAgent {

    /** Packages never woven: the JDK, ASM, Mixin, this agent, the test framework and libraries the host loads. */
    private static final String[] SKIPPED = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/objectweb/", "org/spongepowered/", "standin/mixin/",
            "org/junit/", "junit/", "org/apache/maven/", "org/opentest4j/", "org/apiguardian/",
            "org/slf4j/", "com/google/gson/", "it/unimi/dsi/fastutil/",
    };

    /**
     * The process's own stderr, taken before a test runner swaps System.err for a stream of its own that a halted JVM
     * never flushes.
     */
    private static final PrintStream STDERR = System.err;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        try {
            MixinBootstrap.init();
            for (String config : findConfigs(ClassLoader.getSystemClassLoader())) {
                Mixins.addConfiguration(config);
            }
            // Stand-ins of other mods that a run says are loaded (standin.host.StandInHost.EXTRA_MODS) bring their mixins.
            for (String modId : System.getProperty("standin.mods", "").split(",")) {
                if (!modId.isBlank() && ClassLoader.getSystemResource(modId.trim() + ".mixins.json") != null) {
                    Mixins.addConfiguration(modId.trim() + ".mixins.json");
                }
            }
            StandinMixinService service = (StandinMixinService) MixinService.getService();
            service.gotoPhase(MixinEnvironment.Phase.INIT);
            service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
            IMixinTransformer transformer = service.createTransformer();
            instrumentation.addTransformer(new Weaver(transformer));
        } catch (Throwable failure) {
            fail("starting Mixin", failure);
        }
    }

    /** The config names of every {@code MixinConfigs} manifest attribute the loader sees, comma-separated as Forge reads them. */
    static Set<String> findConfigs(ClassLoader loader) throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names == null) {
                    continue;
                }
                for (String name : names.split(",")) {
                    if (!name.isBlank()) {
                        configs.add(name.trim());
                    }
                }
            }
        }
        return configs;
    }

    /** Prints the failure to stderr and halts: a mixin that cannot apply must stop the run, not leave a class unwoven. */
    static void fail(String what, Throwable failure) {
        STDERR.println("[standin.mixin] FATAL: Mixin failed while " + what + "; halting the JVM.");
        failure.printStackTrace(STDERR);
        STDERR.flush();
        Runtime.getRuntime().halt(1);
    }

    private static final class Weaver implements ClassFileTransformer {
        private final IMixinTransformer transformer;

        Weaver(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (internalName == null || loader == null || redefined != null || skipped(internalName)) {
                return null;
            }
            String name = internalName.replace('/', '.');
            try {
                byte[] woven = transformer.transformClassBytes(name, name, bytes);
                return woven == bytes ? null : woven;
            } catch (Throwable failure) {
                fail("weaving " + name, failure);
                return null;
            }
        }

        private static boolean skipped(String internalName) {
            for (String prefix : SKIPPED) {
                if (internalName.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
