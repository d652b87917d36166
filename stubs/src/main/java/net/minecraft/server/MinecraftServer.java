// Stand-in for Minecraft's server: one overworld, its players, its world folder; every console line it prints goes through say().
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path world;
    protected final ServerLevel overworld;
    private final PlayerList players = new PlayerList();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final PrintStream out;
    /**
     * Every line passed to say() is kept here in memory; Minecraft's server keeps no such list.
     */
    public final List<String> lines = new ArrayList<>();

    public MinecraftServer(Path world, PrintStream out) { this.world = world; this.out = out; this.overworld = new ServerLevel(this); }
    public PlayerList m_6846_() { return players; }
    public ServerLevel m_129783_() { return overworld; }
    public Path m_129843_(LevelResource resource) { return world.resolve(resource.id()).normalize(); }
    public void say(String line) { lines.add(line); out.println(line); }
}
