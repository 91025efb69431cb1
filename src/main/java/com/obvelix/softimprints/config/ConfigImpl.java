package com.obvelix.softimprints.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.obvelix.softimprints.SICommon;
import com.obvelix.softimprints.config.option.ConfigOption;
import net.fabricmc.loader.api.FabricLoader;
import net.neoforged.fml.loading.FMLPaths;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Registers options in field order and keeps them in config/softimprints-client.toml. The file is
 * read once, on the first register; each option takes its stored value, clamped, or its default
 * when the entry is missing or does not parse, and the file is rewritten whenever an entry had to
 * be filled in or corrected.
 */
public final class ConfigImpl {
    private static final List<ConfigValue<?>> VALUES = new ArrayList<>();
    private static Path file = configDir().resolve("softimprints-client.toml");
    private static CommentedConfig stored;

    private ConfigImpl() {
    }

    public static <T> ConfigValue<T> register(String key, T defaultValue, ConfigOption... options) {
        ConfigValue<T> value = new ConfigValue<>(key, defaultValue, options);
        VALUES.add(value);
        if (stored == null) stored = read();
        if (!apply(value)) save();
        return value;
    }

    static List<ConfigValue<?>> values() {
        return VALUES;
    }

    /**
     * Reads the given file into every registered value (tests point the config at a temp dir).
     */
    static void load(Path path) {
        file = path;
        stored = read();
        boolean complete = true;
        for (ConfigValue<?> value : VALUES) {
            complete &= apply(value);
        }
        if (!complete) save();
    }

    static void save() {
        // Written over the stored entries, so the entries of values not registered yet are kept.
        for (ConfigValue<?> value : VALUES) {
            stored.set(value.path, toStored(value.get()));
            if (value.comment != null) stored.setComment(value.path, String.join("\n", value.comment.lines()));
        }
        file.toAbsolutePath().getParent().toFile().mkdirs();
        TomlFormat.instance().createWriter().write(stored, file, WritingMode.REPLACE);
    }

    private static Path configDir() {
        LoaderTarget loader = LoaderTarget.current();
        if (loader == LoaderTarget.NEOFORGE) return FMLPaths.CONFIGDIR.get();
        if (loader == LoaderTarget.FABRIC) return FabricLoader.getInstance().getConfigDir();
        return Path.of("config");
    }

    private static CommentedConfig read() {
        // Kept in file order; options missing from the file are added at the end.
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        try {
            TomlFormat.instance().createParser().parse(file, config, ParsingMode.REPLACE, FileNotFoundAction.READ_NOTHING);
        } catch (ParsingException e) {
            SICommon.LOGGER.warn("Config file {} does not parse, the rest takes defaults", file, e);
        }
        return config;
    }

    /**
     * Sets the value from the stored entry; false when the entry is missing or not what gets saved.
     */
    private static <T> boolean apply(ConfigValue<T> value) {
        Object raw = stored.get(value.path);
        value.set(parse(value.clazz(), raw));
        return Objects.equals(raw, toStored(value.get()));
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(Class<T> type, Object raw) {
        Object parsed = switch (raw) {
            case Boolean b when type == Boolean.class -> b;
            case Integer i when type == Integer.class -> i;
            case Long l when type == Integer.class -> Math.clamp(l, Integer.MIN_VALUE, Integer.MAX_VALUE);
            case Number n when type == Double.class -> n.doubleValue();
            case List<?> list when type == List.class && list.stream().allMatch(String.class::isInstance) -> List.copyOf(list);
            case String id when type == SableContactShapeMode.class -> Arrays.stream(SableContactShapeMode.values())
                    .filter(mode -> mode.id().equals(id)).findFirst().orElse(null);
            case null, default -> null;
        };
        return (T) parsed;
    }

    private static Object toStored(Object value) {
        return value instanceof SableContactShapeMode mode ? mode.id() : value;
    }
}
