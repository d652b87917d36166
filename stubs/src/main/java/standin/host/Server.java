// Stand-in host (not Minecraft): starts, ticks, saves and stops the server on one world folder, and drives the local client.
package standin.host;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public class Server extends MinecraftServer {
    private final Path world;
    public Server(Path world, PrintStream out) { super(world, out); this.world = world; }

    public void start() throws Exception {
        Mods.load();
        loadWorld();
        loadConfigs(false);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        say("Server started on " + world);
    }

    void loadConfigs(boolean reload) {
        for (ModConfig config : ModLoadingContext.get().configs) {
            if (config.getType() != ModConfig.Type.SERVER) continue;
            config.load(world.resolve("serverconfig"));
            FMLJavaModLoadingContext.get().getModEventBus().post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
        }
    }

    void reload() throws IOException {
        loadConfigs(true);
        Mods.readData();
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        say("Reloaded");
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (BlockEntity entity : overworld.freshBlockEntities.toArray(new BlockEntity[0])) { overworld.freshBlockEntities.remove(entity); if (!entity.m_58901_()) entity.onLoad(); }
        overworld.tickTime();
        overworld.tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        for (ServerPlayer player : m_6846_().getPlayers()) if (player.f_36096_ != null && !player.f_36096_.m_6875_(player)) closeMenu(player);
        // The client level is ticked inside this server tick, whereas in Minecraft the client runs
        // its own tick loop.
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) return;
        client.f_91073_.tickBlockEntities();
        ServerPlayer local = m_6846_().m_11259_(client.f_91074_.m_20148_());
        if (client.menu != null && local.f_36096_ != null && local.f_36096_.f_38840_ == client.menu.f_38840_) syncMenu(local.f_36096_, client.menu);
    }

    /** Data slots and slot contents from the server menu to the client menu, as Minecraft's menu sync packets do. */
    private static void syncMenu(AbstractContainerMenu from, AbstractContainerMenu to) {
        for (int d = 0; d < from.dataSlots().size(); d++) {
            ContainerData source = from.dataSlots().get(d), target = to.dataSlots().get(d);
            for (int i = 0; i < source.m_6499_(); i++) target.m_8050_(i, (short) source.m_6413_(i));
        }
        // Slots whose container is the player's Inventory are left alone, while Minecraft's menu
        // sync sends those slots too.
        for (int i = 0; i < from.f_38839_.size(); i++) if (!(to.f_38839_.get(i).container instanceof net.minecraft.world.entity.player.Inventory))
            to.f_38839_.get(i).m_5852_(from.f_38839_.get(i).m_7993_().m_41777_());
    }

    void closeMenu(ServerPlayer player) {
        player.f_36096_ = null;
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) { client.menu = null; client.screen = null; }
    }

    ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(this, name);
        // Every player is put at one fixed position rather than at the world spawn as in
        // Minecraft.
        player.setPos(0.5, -60, 0.5);
        m_6846_().getPlayers().add(player);
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) {
            ClientLevel level = new ClientLevel(overworld);
            overworld.client = level;
            client.f_91073_ = level;
            client.f_91074_ = new LocalPlayer(level, player);
            client.f_91072_ = new MultiPlayerGameMode(player);
            client.connection = new ClientPacketListener(this);
            SimpleChannel.localSender = player;
        }
        return player;
    }

    public void stop() throws IOException {
        saveWorld();
        overworld.m_8895_().save();
        Minecraft client = Minecraft.m_91087_();
        client.f_91073_ = null; client.f_91074_ = null; client.f_91072_ = null; client.connection = null; client.menu = null; client.screen = null;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        say("Server stopped");
    }

    private File worldFile() { return world.resolve("blocks.dat").toFile(); }

    /**
     * The whole world goes into one NBT file of block states, block entities and time, while
     * Minecraft stores chunks in region files and the game time in level.dat.
     */
    private void saveWorld() throws IOException {
        CompoundTag root = new CompoundTag();
        ListTag blocks = new ListTag(), entities = new ListTag();
        for (Map.Entry<Long, BlockState> entry : overworld.blocks.entrySet()) {
            CompoundTag block = new CompoundTag();
            block.m_128356_("Pos", entry.getKey());
            block.m_128359_("Name", entry.getValue().m_60734_().toString());
            CompoundTag properties = new CompoundTag();
            entry.getValue().getValues().forEach((p, v) -> properties.m_128359_(p.getName(), v.toString()));
            block.m_128365_("Properties", properties);
            blocks.add(block);
        }
        for (BlockEntity entity : overworld.blockEntities()) entities.add(entity.saveWithId());
        root.m_128365_("Blocks", blocks);
        root.m_128365_("BlockEntities", entities);
        root.m_128356_("Time", overworld.m_46467_());
        Files.createDirectories(world);
        NbtIo.m_128944_(root, worldFile());
    }

    /**
     * Game time is restored by calling tickTime until it reaches the saved value, rather than
     * being set directly as Minecraft does when it reads level.dat.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadWorld() throws IOException {
        if (!worldFile().exists()) return;
        CompoundTag root = NbtIo.m_128937_(worldFile());
        for (Tag tag : root.m_128437_("Blocks", 10)) {
            CompoundTag block = (CompoundTag) tag;
            Block type = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block.m_128461_("Name")));
            BlockState state = type.m_49966_();
            CompoundTag properties = block.m_128469_("Properties");
            for (Property property : type.getStateDefinition().getProperties()) {
                Comparable value = property.parse(properties.m_128461_(property.getName()));
                if (value != null) state = state.m_61124_(property, value);
            }
            overworld.restoreBlock(BlockPos.m_122022_(block.m_128454_("Pos")), state);
        }
        for (Tag tag : root.m_128437_("BlockEntities", 10)) {
            CompoundTag saved = (CompoundTag) tag;
            BlockPos pos = new BlockPos(saved.m_128451_("x"), saved.m_128451_("y"), saved.m_128451_("z"));
            BlockEntityType<?> type = ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation(saved.m_128461_("id")));
            BlockEntity entity = type.create(pos, overworld.m_8055_(pos));
            entity.m_142466_(saved);
            overworld.setBlockEntity(entity);
        }
        while (overworld.m_46467_() < root.m_128454_("Time")) overworld.tickTime();
    }
}
