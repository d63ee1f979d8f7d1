// Stand-in for Forge's mod loading (FML): starts Mixin on the mod's MixinConfigs, applies them to classes as
// they load, and constructs the mod's @Mod class. Used as a -javaagent (tests) and as `java -jar` (the start).
package net.minecraftforge.fml.loading;

import java.io.File;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

public final class StandInLauncher {
    /** The mods constructed so far, by modId. */
    public static final Map<String, Object> MODS = new LinkedHashMap<>();
    /** The mod's configs, kept as added: Mixin drops them from its queue once it has read them. */
    private static final List<Config> CONFIGS = new ArrayList<>();
    private static Instrumentation instrumentation;
    private static final ThreadLocal<Boolean> TRANSFORMING = new ThreadLocal<>();

    private StandInLauncher() {}

    /** As a -javaagent: the argument is the mod jar, which is already on the class path. */
    public static void premain(String modJar, Instrumentation inst) throws Exception {
        load(inst, new File(modJar));
    }

    /** As `java -jar`: the JVM hands over the instrumentation before main runs. */
    public static void agentmain(String args, Instrumentation inst) {
        instrumentation = inst;
    }

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]);
        instrumentation.appendToSystemClassLoaderSearch(new JarFile(jar));
        load(instrumentation, jar);
        Map<String, String> applied = appliedMixins();
        applied.forEach((mixin, target) -> System.out.println("[launcher] mixin " + mixin + " applied to " + target));
        System.out.println("[launcher] " + applied.size() + " mixins applied");
    }

    private static void load(Instrumentation inst, File jar) throws Exception {
        // Unmatched injectors are reported as errors: a stand-in that does not match its target shows at once.
        System.setProperty("mixin.debug.countInjections", "true");
        try (JarFile file = new JarFile(jar)) {
            String configs = file.getManifest().getMainAttributes().getValue("MixinConfigs");
            MixinBootstrap.init();
            if (configs != null) {
                for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
            }
            CONFIGS.addAll(Mixins.getConfigs());
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            IMixinTransformer transformer = StandInMixinService.factory.createTransformer();
            inst.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                    if (loader == null || redefined != null || name == null || TRANSFORMING.get() != null
                            || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) return null;
                    TRANSFORMING.set(Boolean.TRUE);
                    try {
                        byte[] out = transformer.transformClass(MixinEnvironment.getDefaultEnvironment(), name.replace('/', '.'), bytes);
                        return out == bytes ? null : out;
                    } catch (Throwable t) {
                        // The JVM would drop this silently and load the class unchanged.
                        System.err.println("[launcher] Mixin failed on " + name);
                        t.printStackTrace();
                        return null;
                    } finally {
                        TRANSFORMING.remove();
                    }
                }
            });
            String modId = modId(file);
            String modClass = findModClass(file, modId);
            if (modClass == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class in " + jar);
            MODS.put(modId, Class.forName(modClass).getDeclaredConstructor().newInstance());
            System.out.println("[launcher] loaded mod " + modId + " (" + modClass + ")");
        }
    }

    private static String modId(JarFile file) throws Exception {
        try (InputStream in = file.getInputStream(file.getEntry("META-INF/mods.toml"))) {
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            return m.group(1);
        }
    }

    /** Reads the annotations from the class files, so that no class (mixins above all) is loaded to look. */
    private static String findModClass(JarFile file, String modId) throws Exception {
        for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements();) {
            JarEntry entry = e.nextElement();
            if (!entry.getName().endsWith(".class")) continue;
            ClassNode node = new ClassNode();
            try (InputStream in = file.getInputStream(entry)) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            if (node.visibleAnnotations == null) continue;
            for (AnnotationNode a : node.visibleAnnotations) {
                if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod;") && a.values != null && modId.equals(a.values.get(1))) {
                    return node.name.replace('/', '.');
                }
            }
        }
        return null;
    }

    /**
     * Loads every target of the added configs, as the game would, and answers which mixin went into which class:
     * each mixin whose methods Mixin merged into it.
     */
    public static Map<String, String> appliedMixins() throws ClassNotFoundException {
        Map<String, String> applied = new LinkedHashMap<>();
        for (Config config : CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                for (Method method : Class.forName(target).getDeclaredMethods()) {
                    MixinMerged merged = method.getAnnotation(MixinMerged.class);
                    if (merged != null) applied.put(merged.mixin(), target);
                }
            }
        }
        return applied;
    }
}
