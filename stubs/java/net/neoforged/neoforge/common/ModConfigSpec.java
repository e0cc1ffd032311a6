// Stand-in for NeoForge's ModConfigSpec.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public void load(Path file) {
        Config config = Config.inMemory();
        if (Files.exists(file))
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        // A value that is missing, not a number or out of range falls back to its default here,
        // and the file is neither created nor corrected as in NeoForge.
        for (ConfigValue<?> value : values) value.set(config.get(value.path));
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * The comment is discarded.
         */
        public Builder comment(String comment) { return this; }
        public IntValue defineInRange(String path, int def, int min, int max) { return add(new IntValue(path, def, min, max)); }
        public DoubleValue defineInRange(String path, double def, double min, double max) { return add(new DoubleValue(path, def, min, max)); }
        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T extends Number> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final double min, max;
        private final Function<Number, T> type;
        private T value;

        ConfigValue(String path, T defaultValue, double min, double max, Function<Number, T> type) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.type = type;
        }

        @Override public T get() { return value == null ? defaultValue : value; }

        void set(Object raw) {
            value = raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? type.apply(n) : null;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max) { super(path, def, min, max, Number::intValue); }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max) { super(path, def, min, max, Number::doubleValue); }
    }
}
