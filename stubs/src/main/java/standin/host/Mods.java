// Stand-in host (not Minecraft or Forge): finds mods through META-INF/mods.toml, constructs them once per process,
// fires registration and client setup on the mod bus, and reads the data and assets they ship.
package standin.host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

final class Mods {
    static final List<Path> ROOTS = new ArrayList<>();
    static final Map<ResourceLocation, JsonObject> LOOT_TABLES = new HashMap<>();
    private static boolean loaded;

    static synchronized void load() throws Exception {
        if (loaded) return;
        loaded = true;
        Blocks.f_50016_.toString(); Items.AIR.toString(); EntityType.ZOMBIE.toString();
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("minecraft", "chest"), ChestBlockEntity.TYPE);
        ClassLoader loader = Mods.class.getClassLoader();
        List<Class<?>> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path toml = path(url.toURI());
            Path root = toml.getParent().getParent();
            ROOTS.add(root);
            Config config = new TomlParser().parse(Files.readString(toml));
            for (Config entry : config.<List<Config>>get("mods")) mods.add(modClass(root, loader, entry.get("modId")));
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> mod : mods) { Constructor<?> constructor = mod.getDeclaredConstructor(); constructor.setAccessible(true); constructor.newInstance(); }
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) modBus.post(new RegisterEvent(registry));
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        readLanguage(loader);
        readData();
    }

    private static Path path(URI uri) throws IOException {
        if (uri.getScheme().equals("jar")) try { FileSystems.getFileSystem(uri); } catch (FileSystemNotFoundException e) { FileSystems.newFileSystem(uri, Map.of()); }
        return Path.of(uri);
    }

    private static Class<?> modClass(Path root, ClassLoader loader, String modId) throws IOException, ClassNotFoundException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) return type;
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class");
    }

    private static void readLanguage(ClassLoader loader) throws IOException {
        // Only en_us files are read, from the classpath and from each mod's assets, and later
        // files overwrite earlier keys; Minecraft instead loads the selected language from every
        // resource pack.
        List<URL> files = new ArrayList<>(Collections.list(loader.getResources("assets/minecraft/lang/en_us.json")));
        for (Path root : ROOTS) try (Stream<Path> langs = Files.walk(root.resolve("assets"))) { for (Path p : (Iterable<Path>) langs.filter(f -> f.endsWith("lang/en_us.json"))::iterator) files.add(p.toUri().toURL()); }
        for (URL url : files) try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> MutableComponent.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    /** Block tags and loot tables from data/<namespace>/ of every mod; run again on reload. */
    static void readData() throws IOException {
        TagKey.VALUES.clear();
        LOOT_TABLES.clear();
        // Data comes only from the mod roots found by load, with no vanilla data pack, so vanilla
        // tags and loot tables are absent unless a mod ships them, unlike Minecraft.
        for (Path root : ROOTS) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                    Path relative = data.relativize(file);
                    String namespace = relative.getName(0).toString(), kind = relative.getName(1).toString();
                    String id = relative.subpath(2, relative.getNameCount()).toString().replaceAll("\\.json$", "");
                    JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    // Only block tags are kept, and each value is looked up as a plain block id;
                    // Minecraft also honours a tag file's replace flag and accepts #-prefixed
                    // references to other tags and object entries.
                    if (kind.equals("tags") && id.startsWith("blocks/")) {
                        Set<Object> blocks = TagKey.VALUES.computeIfAbsent(new ResourceLocation(namespace, id.substring(7)), k -> new HashSet<>());
                        for (JsonElement value : json.getAsJsonArray("values")) blocks.add(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(value.getAsString())));
                    } else if (kind.equals("loot_tables")) LOOT_TABLES.put(new ResourceLocation(namespace, id), json);
                }
            }
        }
    }
}
