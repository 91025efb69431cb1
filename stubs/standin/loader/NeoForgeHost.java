// Stand-in loader: starts the mod as NeoForge's FML does, from META-INF/neoforge.mods.toml.
package standin.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforgespi.language.ModFileScanData;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class NeoForgeHost {
    private static final Type MOD = Type.getObjectType("net/neoforged/fml/common/Mod");
    private static IEventBus modBus;

    private NeoForgeHost() {
    }

    /**
     * Scans the mod, installs the ModList and constructs the @Mod class with (IEventBus, Dist, ModContainer).
     * otherMods are ids to report as loaded beside it (e.g. "sable"). Returns the mod instance.
     */
    public static Object start(Dist dist, String... otherMods) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Config toml;
        try (Reader in = new InputStreamReader(loader.getResourceAsStream("META-INF/neoforge.mods.toml"), StandardCharsets.UTF_8)) {
            toml = TomlFormat.instance().createParser().parse(in);
        }
        String modId = toml.<List<Config>>get("mods").get(0).get("modId");
        ModFileScanData scan = scan(loader.getResource("softimprints.mixins.json").toURI());
        String modClass = scan.getAnnotations().stream()
                .filter(a -> a.annotationType().equals(MOD) && modId.equals(a.annotationData().get("value")))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"))
                .clazz().getClassName();

        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        Set<String> loaded = new HashSet<>(List.of(modId, "minecraft", "neoforge"));
        loaded.addAll(List.of(otherMods));
        ModList.install(new ModList(loaded, List.of(scan)));
        ModList.get().addContainer(container);

        Constructor<?> constructor = Class.forName(modClass, true, loader).getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            if (type == IEventBus.class) args[i] = modBus;
            else if (type == Dist.class) args[i] = dist;
            else if (type == ModContainer.class) args[i] = container;
            else throw new IllegalStateException("Cannot pass a " + type.getName() + " to " + modClass);
        }
        return constructor.newInstance(args);
    }

    public static <T extends Event> T postModBus(T event) {
        return modBus.post(event);
    }

    public static void reset() {
        ModList.install(null);
        modBus = null;
    }

    /** Runtime-visible class annotations of every class in the classpath entry holding the given resource. */
    private static ModFileScanData scan(URI resource) throws IOException {
        Path root;
        if ("jar".equals(resource.getScheme())) {
            try {
                root = FileSystems.newFileSystem(resource, Map.of()).getPath("/");
            } catch (FileSystemAlreadyExistsException e) {
                root = FileSystems.getFileSystem(resource).getPath("/");
            }
        } else {
            root = Path.of(resource).getParent();
        }
        ModFileScanData scan = new ModFileScanData();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private Type clazz;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        clazz = Type.getObjectType(name);
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!visible) return null;
                        Map<String, Object> values = new HashMap<>();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                values.put(name, value);
                            }

                            @Override
                            public void visitEnd() {
                                scan.getAnnotations().add(new ModFileScanData.AnnotationData(Type.getType(descriptor),
                                        ElementType.TYPE, clazz, clazz.getClassName(), values));
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        return scan;
    }
}
