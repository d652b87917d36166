/*
 * Tests claim storage across the two backends chosen by sqliteEnabled: a SQLite database under
 * data, and the NBT file gzbp_claims.dat. A first start on a new world creates the database and a
 * .sqlite-migrated marker. alicesBaseOnTheNbtBackend deletes both and flips the setting so that a
 * base is built on the NBT file. Switching the setting back then migrates that file into SQLite
 * and leaves a gzbp_claims-pre-sqlite- backup. The other tests show that startup throws when the
 * files and the setting disagree, when migration is disabled, or when a legacy claim is invalid.
 */
package com.caltevel.baseprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** J15 claim storage. */
class ClaimStorageTest {
    @TempDir Path world;

    /**
     * Reads the radius of the first row of the claims table straight from the database file and
     * returns -1 when there are no rows.
     */
    private int radiusInDatabase() throws Exception {
        try (var db = DriverManager.getConnection("jdbc:sqlite:" + world.resolve("data/caltevel_base_protection.db"));
             ResultSet r = db.createStatement().executeQuery("SELECT radius FROM claims")) {
            return r.next() ? r.getInt(1) : -1;
        }
    }

    /** Starts a new world on the SQLite backend, then moves it to the NBT file and builds alice's base there. */
    private void alicesBaseOnTheNbtBackend() throws Exception {
        // The empty body only starts and stops the server, so that the config, database and marker
        // files exist on disk.
        try (HostRun run = new HostRun(world)) {}
        // Both files are removed because starting on the NBT backend while the database exists is
        // refused (see legacyFileMigratesWithBackupAndRefusals).
        Files.delete(world.resolve("data/caltevel_base_protection.db"));
        Files.delete(world.resolve("data/caltevel_base_protection.sqlite-migrated"));
        HostRun.setting(world, "sqliteEnabled = true", "sqliteEnabled = false");
        try (HostRun run = new HostRun(world)) { run.alicesBase(); }
    }

    @Test void sqliteHoldsClaimsAndChanges() throws Exception {
        // Button 1 lowers the radius from 16 to 12, and the assertion after the run closes shows
        // that the change reached the database.
        try (HostRun run = new HostRun(world)) { run.alicesBase(); run.run("use alice 0 -60 0", "menu alice button 1"); }
        assertEquals(12, radiusInDatabase());
        assertTrue(Files.exists(world.resolve("data/caltevel_base_protection.sqlite-migrated")));
    }

    @Test void legacyFileMigratesWithBackupAndRefusals() throws Exception {
        alicesBaseOnTheNbtBackend();
        assertTrue(Files.exists(world.resolve("data/gzbp_claims.dat")));
        assertTrue(!Files.exists(world.resolve("data/caltevel_base_protection.db")));
        HostRun.setting(world, "sqliteEnabled = false", "sqliteEnabled = true");
        try (HostRun run = new HostRun(world)) {
            // bob's break being cancelled shows that the migrated claim protects alice's planks
            // after the restart.
            assertTrue(run.run("join bob", "break bob 5 -60 5").contains("Break cancelled"));
        }
        assertEquals(16, radiusInDatabase());
        try (var files = Files.list(world.resolve("data"))) { assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("gzbp_claims-pre-sqlite-"))); }
        HostRun.setting(world, "sqliteEnabled = true", "sqliteEnabled = false");
        // Switching back to NBT while the SQLite database exists is refused at startup.
        Exception refused = assertThrows(Exception.class, () -> new HostRun(world));
        assertTrue(refused.getMessage().contains("SQLite claim database exists; export before switching backend"));
        HostRun.setting(world, "sqliteEnabled = false", "sqliteEnabled = true");
        Files.delete(world.resolve("data/caltevel_base_protection.db"));
        // The migration marker is still present, so a deleted database is reported as missing
        // instead of being recreated empty.
        refused = assertThrows(Exception.class, () -> new HostRun(world));
        assertTrue(refused.getMessage().contains("Missing migrated SQLite claim database; restore backup"));
    }

    @Test void legacyFileIsCheckedBeforeItMigrates() throws Exception {
        alicesBaseOnTheNbtBackend();
        HostRun.setting(world, "sqliteEnabled = false", "sqliteEnabled = true");
        HostRun.setting(world, "migrateExistingData = true", "migrateExistingData = false");
        // The refusal text may be in a nested cause, so cause() joins the whole message chain
        // before matching.
        assertTrue(cause(assertThrows(Exception.class, () -> new HostRun(world))).contains("Legacy claim data exists; migration disabled"));
        HostRun.setting(world, "migrateExistingData = false", "migrateExistingData = true");
        File legacy = world.resolve("data/gzbp_claims.dat").toFile();
        // The first claim in the legacy file loses its Owner entry, which the next start must
        // reject.
        CompoundTag root = NbtIo.m_128937_(legacy);
        ((CompoundTag) root.m_128469_("data").m_128437_("Claims", 10).get(0)).remove("Owner");
        NbtIo.m_128944_(root, legacy);
        assertTrue(cause(assertThrows(Exception.class, () -> new HostRun(world))).contains("Invalid or duplicate legacy claim"));
        // Neither the marker nor a backup exists after the rejection, so the legacy file is
        // checked before migration writes anything.
        assertTrue(!Files.exists(world.resolve("data/caltevel_base_protection.sqlite-migrated")));
        try (var files = Files.list(world.resolve("data"))) { assertTrue(files.noneMatch(f -> f.getFileName().toString().startsWith("gzbp_claims-pre-sqlite-"))); }
    }

    /**
     * Joins messages outward to inward, for example "outer / middle / inner"; recursion stops at
     * the throwable with no cause.
     */
    private static String cause(Throwable e) { return e.getCause() == null ? e.getMessage() : e.getMessage() + " / " + cause(e.getCause()); }
}
