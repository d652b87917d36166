// Stand-in for Forge's config spec: a list of typed, defaulted, commented values backed by a night-config config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import net.minecraftforge.fml.config.IConfigSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() { return config != null; }

    @Override
    public void acceptConfig(CommentedConfig config) { this.config = config; }

    @Override
    public boolean isCorrect(CommentedConfig config) {
        // Checks only defined values, whereas Forge's check also fails on keys the spec does not
        // define.
        for (ConfigValue<?> v : values) {
            if (!v.valid.test(safeGet(config, v.path))) return false;
        }
        return true;
    }

    @Override
    public int correct(CommentedConfig config) {
        int fixed = 0;
        // Unknown keys are left in place, whereas Forge's correction removes entries the spec does
        // not define.
        for (ConfigValue<?> v : values) {
            if (!v.valid.test(safeGet(config, v.path))) {
                makeParents(config, v.path);
                config.set(v.path, v.defaultValue);
                fixed++;
            }
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        return fixed;
    }

    /** Gets a value by path, or null when the path is missing or runs through a non-section. */
    private static Object safeGet(Config config, List<String> path) {
        Object cur = config;
        for (String key : path) {
            if (!(cur instanceof Config c)) return null;
            cur = c.get(List.of(key));
        }
        return cur;
    }

    /** Ensures each section on the path exists, replacing any plain value standing in the way. */
    private static void makeParents(Config config, List<String> path) {
        Config cur = config;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = cur.get(List.of(key));
            if (!(next instanceof Config)) {
                next = cur.createSubConfig();
                cur.set(List.of(key), next);
            }
            cur = (Config) next;
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;
        private ForgeConfigSpec built;

        public Builder push(String section) {
            currentPath.addAll(Arrays.asList(section.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalStateException("Cannot pop: no section pushed.");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(this, path(key), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(this, path(key), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path(key), defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> defaultValue,
                                                                        Predicate<Object> elementValidator) {
            Predicate<Object> valid = o -> o instanceof List<?> l && l.stream().allMatch(elementValidator);
            @SuppressWarnings("unchecked")
            Function<Object, List<? extends T>> convert = o -> (List<? extends T>) o;
            return add(new ConfigValue<>(this, path(key), defaultValue, valid, convert, takeComment(null)));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unclosed section(s): " + currentPath);
            built = new ForgeConfigSpec(values);
            return built;
        }

        private List<String> path(String key) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(key.split("\\.")));
            return List.copyOf(p);
        }

        private String takeComment(String extra) {
            String c = pendingComment;
            pendingComment = null;
            if (extra == null) return c;
            return c == null ? extra : c + "\n" + extra;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final Builder owner;
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private final String comment;

        ConfigValue(Builder owner, List<String> path, T defaultValue, Predicate<Object> valid,
                    Function<Object, T> convert, String comment) {
            this.owner = owner;
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.convert = convert;
            this.comment = comment;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        public T get() {
            Object raw = safeGet(loadedConfig(), path);
            // Reads and validates again on every call and gives the default for a bad value. Forge
            // trusts the corrected file and caches what it reads.
            return valid.test(raw) ? convert.apply(raw) : defaultValue;
        }

        public void set(T value) {
            CommentedConfig cfg = loadedConfig();
            makeParents(cfg, path);
            cfg.set(path, value);
        }

        private CommentedConfig loadedConfig() {
            ForgeConfigSpec spec = owner.built;
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return spec.config;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder owner, List<String> path, boolean def, String comment) {
            super(owner, path, def, o -> o instanceof Boolean, o -> (Boolean) o, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder owner, List<String> path, int def, int min, int max, String comment) {
            super(owner, path, def,
                    o -> (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte)
                            && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max,
                    o -> ((Number) o).intValue(), comment);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder owner, List<String> path, double def, double min, double max, String comment) {
            super(owner, path, def,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue(), comment);
        }
    }
}
