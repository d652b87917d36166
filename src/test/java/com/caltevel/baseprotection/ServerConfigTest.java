/*
 * Checks the TOML config written into the world's serverconfig folder. A new world gets every
 * listed default. Old rate values are rewritten at the next start while other values are left as
 * they are. A reload console line loads edited values into ProtectionConfig.
 */
package com.caltevel.baseprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConfigTest {
    @TempDir Path world;

    private Path file() { return world.resolve("serverconfig/caltevel-base-protection-server.toml"); }

    @Test void newWorldGetsEveryDefault() throws Exception {
        try (HostRun run = new HostRun(world)) {
            String toml = Files.readString(file());
            for (String setting : new String[] {"minRadius = 8", "maxRadius = 64", "logsPer24hPerBlock = 0.1", "bricksPer24hPerBlock = 0.1",
                    "upkeepAmountMultiplier = 1.1", "graceHours = 12", "allowPublicUpkeepDeposits = true", "sqliteEnabled = true", "entityTypeExceptions = []"})
                assertTrue(toml.contains(setting), setting);
            // The loaded log rate matches the default written to the file.
            assertEquals(0.1, ProtectionConfig.LOG_COST.get());
        }
    }

    @Test void oldDefaultRatesMigrateAndOtherValuesStay() throws Exception {
        // The empty run only creates the config file so that it can be edited.
        try (HostRun run = new HostRun(world)) {}
        // The log rate 0.022 and the brick rate 0.018 are rewritten to 0.1 at the next start,
        // while the plank rate 0.05 is kept and is the value that gets loaded.
        Files.writeString(file(), Files.readString(file()).replace("logsPer24hPerBlock = 0.1", "logsPer24hPerBlock = 0.022")
                .replace("planksPer24hPerBlock = 0.1", "planksPer24hPerBlock = 0.05").replace("bricksPer24hPerBlock = 0.1", "bricksPer24hPerBlock = 0.018"));
        try (HostRun run = new HostRun(world)) {
            String toml = Files.readString(file());
            assertTrue(toml.contains("logsPer24hPerBlock = 0.1"));
            assertTrue(toml.contains("bricksPer24hPerBlock = 0.1"));
            assertTrue(toml.contains("planksPer24hPerBlock = 0.05"));
            assertEquals(0.05, ProtectionConfig.PLANK_COST.get());
        }
    }

    @Test void reloadReadsEditedValues() throws Exception {
        try (HostRun run = new HostRun(world)) {
            // The file is edited while the server runs, and the new value is loaded only on
            // reload.
            Files.writeString(file(), Files.readString(file()).replace("minRadius = 8", "minRadius = 12"));
            run.run("reload");
            assertEquals(12, ProtectionConfig.MIN_RADIUS.get());
        }
    }
}
