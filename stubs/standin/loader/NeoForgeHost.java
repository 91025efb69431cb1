// Stand-in loader: starts the mod as NeoForge's FML does, from META-INF/neoforge.mods.toml.
package standin.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Type MOD = Type.getObjectType("net/neoforged/fml/common/Mod");
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();

    private NeoForgeHost() {
    }

    /**
     * Scans every mod file on the class path, installs the ModList, then gives each mod of their metadata a
     * container and constructs its @Mod class, if any, with (IEventBus, Dist, ModContainer).
     * otherMods are ids to report as loaded beside them (e.g. "sable").
     */
    public static void start(Dist dist, String... otherMods) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Each mod id with the scan of the file that holds it.
        Map<String, ModFileScanData> mods = new LinkedHashMap<>();
        for (Map.Entry<Path, Config> file : modFiles().entrySet()) {
            ModFileScanData scan = scan(file.getKey());
            for (Config mod : file.getValue().<List<Config>>get("mods")) mods.put(mod.get("modId"), scan);
        }
        Set<String> loaded = new HashSet<>(List.of("minecraft", "neoforge"));
        loaded.addAll(mods.keySet());
        loaded.addAll(List.of(otherMods));
        ModList.install(new ModList(loaded, List.copyOf(new LinkedHashSet<>(mods.values()))));

        for (Map.Entry<String, ModFileScanData> mod : mods.entrySet()) {
            String modId = mod.getKey();
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            MOD_BUSES.add(modBus);
            ModContainer container = new ModContainer(modId);
            ModList.get().addContainer(container);
            Optional<String> modClass = mod.getValue().getAnnotations().stream()
                    .filter(a -> a.annotationType().equals(MOD) && modId.equals(a.annotationData().get("value")))
                    .findFirst().map(a -> a.clazz().getClassName());
            if (modClass.isEmpty()) continue;

            Constructor<?> constructor = Class.forName(modClass.get(), true, loader).getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = constructor.getParameterTypes()[i];
                if (type == IEventBus.class) args[i] = modBus;
                else if (type == Dist.class) args[i] = dist;
                else if (type == ModContainer.class) args[i] = container;
                else throw new IllegalStateException("Cannot pass a " + type.getName() + " to " + modClass.get());
            }
            constructor.newInstance(args);
        }
    }

    /** Every META-INF/neoforge.mods.toml on the class path, parsed, by the root of its mod file. */
    static Map<Path, Config> modFiles() throws IOException, URISyntaxException {
        Map<Path, Config> files = new LinkedHashMap<>();
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(MODS_TOML))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                files.put(root(url.toURI()), TomlFormat.instance().createParser().parse(in));
            }
        }
        return files;
    }

    /** Posts the event on every mod's bus. */
    public static <T extends Event> T postModBus(T event) {
        MOD_BUSES.forEach(bus -> bus.post(event));
        return event;
    }

    public static void reset() {
        ModList.install(null);
        MOD_BUSES.clear();
    }

    /** The root of the class path entry (a jar or a folder) that holds the mods.toml. */
    private static Path root(URI modsToml) throws IOException {
        if ("jar".equals(modsToml.getScheme())) {
            try {
                return FileSystems.newFileSystem(modsToml, Map.of()).getPath("/");
            } catch (FileSystemAlreadyExistsException e) {
                return FileSystems.getFileSystem(modsToml).getPath("/");
            }
        }
        return Path.of(modsToml).getParent().getParent();
    }

    /** Runtime-visible class annotations of every class under the mod file's root. */
    private static ModFileScanData scan(Path root) throws IOException {
        ModFileScanData scan = new ModFileScanData();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // Only class-level annotations are collected, each tagged ElementType.TYPE. FML's
                // scanner also collects annotations on fields and methods, and this scan never
                // sees those.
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
                        // Only visit is overridden, so enum, array and nested annotation values
                        // never reach the map, unlike FML's scan data, which keeps them. A plain
                        // string value such as the @Mod id does arrive, which is all start needs.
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
