// Stand-in for Fabric API: only what Soft Imprints uses.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class EventFactory {
    private EventFactory() {
    }

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return createWithPhases(type, invokerFactory, Event.DEFAULT_PHASE);
    }

    /** Phases run in the order given; a phase not named here runs after them, in order of first use. */
    public static <T> Event<T> createWithPhases(Class<? super T> type, Function<T[], T> invokerFactory, Identifier... defaultPhases) {
        // Fabric throws IllegalArgumentException when the given phases lack Event.DEFAULT_PHASE or
        // repeat one; this stub accepts any list.
        return new ArrayBackedEvent<>(type, invokerFactory, defaultPhases);
    }

    private static final class ArrayBackedEvent<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        private final Map<Identifier, List<T>> phases = new LinkedHashMap<>();

        ArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory, Identifier[] defaultPhases) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            for (Identifier phase : defaultPhases) {
                phases.put(phase, new ArrayList<>());
            }
            rebuild();
        }

        @Override
        public void register(T listener) {
            register(DEFAULT_PHASE, listener);
        }

        @Override
        public synchronized void register(Identifier phase, T listener) {
            // Fabric rejects a null phase or listener with NullPointerException; in this stub both
            // are stored.
            phases.computeIfAbsent(phase, p -> new ArrayList<>()).add(listener);
            rebuild();
        }

        @SuppressWarnings("unchecked")
        private void rebuild() {
            List<T> all = new ArrayList<>();
            phases.values().forEach(all::addAll);
            invoker = invokerFactory.apply(all.toArray((T[]) Array.newInstance(type, all.size())));
        }
    }
}
