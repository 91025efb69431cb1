// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public interface Registry<T> {
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    @Nullable Identifier getKey(T value);

    // The default value (e.g. air) for unknown ids when the registry has one, else null.
    @Nullable T getValue(@Nullable Identifier id);

    Optional<T> getOptional(@Nullable Identifier id);

    Stream<T> stream();
}
