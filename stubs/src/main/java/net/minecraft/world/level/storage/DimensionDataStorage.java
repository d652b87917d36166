// Stand-in for Minecraft's saved data storage: <world>/data/<name>.dat as {data:{...}, DataVersion}.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = folder.resolve(name + ".dat").toFile();
            // A read error throws here, whereas the game's storage logs it and creates fresh data.
            // This stub also runs no data fixers on what it loads.
            try { data = file.exists() ? load.apply(NbtIo.m_128937_(file).m_128469_("data")) : create.get(); }
            catch (IOException e) { throw new UncheckedIOException(e); }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() throws IOException {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            Files.createDirectories(folder);
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
            // Fixed number, whereas the game stamps its own current data version.
            root.m_128405_("DataVersion", 3465);
            NbtIo.m_128944_(root, folder.resolve(entry.getKey() + ".dat").toFile());
            entry.getValue().setDirty(false);
        }
    }
}
