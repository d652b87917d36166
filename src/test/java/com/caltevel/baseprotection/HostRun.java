package com.caltevel.baseprotection;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import standin.host.Main;
import standin.host.Server;

/** Runs console lines on the stand-in host with the mod loaded, and keeps what it printed. */
final class HostRun implements AutoCloseable {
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

    @Override public void close() throws Exception { server.stop(); }
}
