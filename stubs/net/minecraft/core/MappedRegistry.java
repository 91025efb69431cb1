// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();
    private final @Nullable Identifier defaultKey;

    public MappedRegistry(@Nullable Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * Registration stays open here, unlike the game, whose registries freeze after bootstrap and
     * then throw on register.
     */
    void register(Identifier id, T value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        byValue.put(value, id);
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        Identifier key = byValue.get(value);
        return key != null ? key : defaultKey;
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        T value = byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    @Override
    public Optional<T> getOptional(@Nullable Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Stream<T> stream() {
        return byId.values().stream();
    }
}
