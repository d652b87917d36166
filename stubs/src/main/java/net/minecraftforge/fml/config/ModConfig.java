// Stand-in for Forge's ModConfig: one TOML file tied to a spec, loaded and saved with night-config.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private CommentedFileConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public IConfigSpec<?> getSpec() { return spec; }

    public String getFileName() { return fileName; }

    /** The loaded file config, or null before load. */
    public CommentedFileConfig getConfigData() { return configData; }

    /** Opens (or creates) directory/fileName, corrects it against the spec, hands it to the spec and saves it. */
    public void load(Path directory) {
        Path file = directory.resolve(fileName);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().sync().build();
        if (Files.exists(file)) {
            cfg.load();
        }
        spec.correct(cfg);
        spec.acceptConfig(cfg);
        CommentedFileConfig old = configData;
        configData = cfg;
        if (old != null) {
            old.close();
        }
        cfg.save();
    }

    /** Writes the loaded values back to the file; does nothing before load. */
    public void save() {
        if (configData != null) {
            configData.save();
        }
    }
}
