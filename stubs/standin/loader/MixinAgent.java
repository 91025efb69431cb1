// Stand-in loader: the java agent that bootstraps the real sponge-mixin and weaves classes as they load.
package standin.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.google.gson.JsonObject;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    // JDK and library packages are never mixin targets.
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/",
            "org/slf4j/", "org/joml/", "org/jspecify/", "net/neoforged/bus/", "net/jodah/", "com/electronwill/",
            "standin/loader/"};

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // The event bus logs through log4j-api, which otherwise complains that log4j-core is absent.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        // The mixin configs that the metadata of the mods on the class path name, for either loader.
        Set<String> configs = new LinkedHashSet<>();
        for (Config toml : NeoForgeHost.modFiles().values()) {
            for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) configs.add(mixin.get("config"));
        }
        for (JsonObject json : FabricHost.modJsons()) {
            if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
        }
        configs.forEach(Mixins::addConfiguration);
        // The mod's mixins are all client mixins; this host is the client.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandinMixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                                    byte[] bytes) {
                if (loader == null || name == null || redefined != null) return null;
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] woven = transformer.transformClassBytes(dotted, dotted, bytes);
                    return woven == bytes ? null : woven;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently and loads the class unwoven: say so.
                    System.err.println("[standin] mixin failed on " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
