package com.caltevel.baseprotection;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import standin.host.Main;
import standin.host.Server;

/** Runs console lines on the stand-in host with the mod loaded, and keeps what it printed. */
final class HostRun implements AutoCloseable {
    // Vault counts as installed in every test run; balances stay 0 unless a test sets one.
    static { System.setProperty("standin.vault", "true"); }

    final Path world;
    final Server server;
    private final Main console;

    HostRun(Path world) throws Exception {
        this.world = world;
        server = new Server(world, new PrintStream(PrintStream.nullOutputStream()));
        server.start();
        console = new Main(server);
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        int from = server.lines.size();
        for (String line : lines) console.run(line);
        return String.join("\n", server.lines.subList(from, server.lines.size()));
    }

    List<String> lines() { return server.lines; }

    /** alice's cabinet at 0 -60 0 facing north, with ten oak planks she placed at x 5..9, z 5..6, scanned. */
    String alicesBase() {
        run("join alice", "give alice gzbaseprotection:upkeep_storage 2", "give alice minecraft:oak_planks 64", "tp alice 0 -60 -3 south", "place alice 0 -60 0", "select alice 1");
        for (int x = 5; x <= 9; x++) for (int z = 5; z <= 6; z++) run("place alice " + x + " -60 " + z);
        run("tick 400");
        return run("look 0 -60 0");
    }

    /** Edits the world's server config file in place. */
    static void setting(Path world, String from, String to) throws Exception {
        Path file = world.resolve("serverconfig/caltevel-base-protection-server.toml");
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    /** Moves the saved cabinet's billing clock back, as if the server had been stopped that long. */
    static void age(Path world, long millis) throws Exception {
        File file = world.resolve("blocks.dat").toFile();
        CompoundTag root = NbtIo.m_128937_(file);
        for (Tag entity : root.m_128437_("BlockEntities", 10)) ((CompoundTag) entity).m_128356_("LastSettled", ((CompoundTag) entity).m_128454_("LastSettled") - millis);
        NbtIo.m_128944_(root, file);
    }

    @Override public void close() throws Exception { server.stop(); }
}
