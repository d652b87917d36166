package com.caltevel.baseprotection.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Asynchronous durable claim repository. */
public final class SqliteClaimStore implements AutoCloseable {
    public record Claim(UUID id, UUID owner, String dimension, long origin, int radius, long supplyUntil,
                        Set<UUID> trusted) {
        /**
         * The radius range matches the CHECK constraint on the claims table, so a row written from
         * a valid Claim is never rejected by it. Set.copyOf leaves the record with an immutable
         * trusted set and throws on a null set or null member.
         */
        public Claim {
            Objects.requireNonNull(id); Objects.requireNonNull(owner);
            if (dimension == null || dimension.isBlank() || radius < 0 || radius > 256)
                throw new IllegalArgumentException("Invalid claim " + id);
            trusted = Set.copyOf(trusted);
        }
    }

    /**
     * A null claim marks a deletion of the claim with this id.
     */
    private record Change(UUID id, Claim claim) {}
    @FunctionalInterface private interface SqlTask { void run() throws SQLException; }

    private static final Logger LOG = Logger.getLogger("CalteVelBaseProtection");
    private final Connection db;
    private final ScheduledExecutorService writer;
    /**
     * Guarded by this; one entry per claim id, so a later put or remove replaces an earlier one,
     * which keeps the insertion position of the first change for that id.
     */
    private final Map<UUID, Change> pending = new LinkedHashMap<>();
    private boolean closing;
    /**
     * Handed out once by initialClaims and then replaced by an empty list.
     */
    private List<Claim> initial;

    public SqliteClaimStore(Path path, boolean wal, int seconds, Supplier<List<Claim>> migration) throws Exception {
        Files.createDirectories(path.toAbsolutePath().getParent());
        var driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
        db = Objects.requireNonNull(driver.connect("jdbc:sqlite:" + path.toAbsolutePath(), new Properties()));
        try {
            try (Statement s = db.createStatement()) {
                s.execute("PRAGMA busy_timeout=5000"); s.execute("PRAGMA foreign_keys=ON");
                // SQLite answers a journal_mode change with the mode actually in effect, so a
                // mismatch means the requested mode could not be set.
                try (ResultSet r = s.executeQuery("PRAGMA journal_mode=" + (wal ? "WAL" : "DELETE"))) {
                    if (!r.next() || !(wal ? "wal" : "delete").equalsIgnoreCase(r.getString(1)))
                        throw new SQLException("Journal mode unavailable");
                }
                s.execute("PRAGMA synchronous=FULL");
                s.execute("CREATE TABLE IF NOT EXISTS metadata (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
                s.execute("CREATE TABLE IF NOT EXISTS claims (id TEXT PRIMARY KEY, owner TEXT NOT NULL, dimension TEXT NOT NULL, origin INTEGER NOT NULL, radius INTEGER NOT NULL CHECK(radius BETWEEN 0 AND 256), supply_until INTEGER NOT NULL)");
                // The cascade needs foreign_keys=ON from above; deleting a claim row then also
                // removes its trusted rows.
                s.execute("CREATE TABLE IF NOT EXISTS trusted (claim_id TEXT NOT NULL REFERENCES claims(id) ON DELETE CASCADE, player_id TEXT NOT NULL, PRIMARY KEY(claim_id,player_id))");
                s.execute("CREATE INDEX IF NOT EXISTS claims_owner ON claims(owner)");
                s.execute("CREATE INDEX IF NOT EXISTS claims_dimension ON claims(dimension)");
            }
            String version = null;
            try (Statement s = db.createStatement(); ResultSet r = s.executeQuery("SELECT value FROM metadata WHERE key='schema_version'")) { if (r.next()) version = r.getString(1); }
            // A missing schema_version means a fresh database, which is filled from the migration
            // supplier exactly once.
            if (version == null) {
                var legacy = List.copyOf(migration.get());
                transaction(() -> {
                    // A database holding claims without a version marker is refused rather than
                    // merged with the legacy list.
                    if (!readAll().isEmpty()) throw new SQLException("Uninitialized database contains claims");
                    Set<UUID> seen = new HashSet<>();
                    for (Claim c : legacy) { if (!seen.add(c.id())) throw new SQLException("Duplicate claim " + c.id()); upsert(c); }
                    // Compares as sets through record equality, so row order does not matter; any
                    // difference rolls back the import.
                    if (!new HashSet<>(readAll()).equals(new HashSet<>(legacy))) throw new SQLException("Migration verification failed");
                    try (var i = db.createStatement()) { i.executeUpdate("INSERT INTO metadata VALUES('schema_version','1')"); }
                });
            } else if (!"1".equals(version)) throw new SQLException("Unsupported schema " + version);
            initial = List.copyOf(readAll());
        } catch (Exception e) { try { db.close(); } catch (SQLException se) { e.addSuppressed(se); } throw e; }
        writer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "CalteVel-BaseProtection-SQLite"); t.setDaemon(true); return t; });
        writer.scheduleWithFixedDelay(() -> {
            // Runs the ceiling of pending size over 256 batches, for example 600 pending gives
            // (600+255)/256 = 3, and stops early once flushBatch finds nothing. A failure leaves
            // the unwritten changes in pending for the next run.
            try { int n; synchronized(this){n=(pending.size()+255)/256;} while(n-->0 && flushBatch(256)); }
            catch (Exception e) { LOG.log(Level.SEVERE, "Claim database write failed; retaining pending changes for retry", e); }
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    /**
     * Not synchronized; meant to be read before changes are queued.
     */
    public List<Claim> initialClaims() { var claims = initial; initial = List.of(); return claims; }
    public synchronized void put(Claim c) { if (closing) throw new IllegalStateException("Store closed"); pending.put(c.id(), new Change(c.id(), c)); }
    public synchronized void remove(UUID id) { if (closing) throw new IllegalStateException("Store closed"); pending.put(id, new Change(id, null)); }

    private List<Claim> readAll() throws SQLException {
        Map<UUID,Set<UUID>> t = new HashMap<>();
        try (Statement s = db.createStatement(); ResultSet r = s.executeQuery("SELECT claim_id,player_id FROM trusted")) {
            while (r.next()) t.computeIfAbsent(UUID.fromString(r.getString(1)), k -> new HashSet<>()).add(UUID.fromString(r.getString(2)));
        }
        List<Claim> list = new ArrayList<>();
        try (Statement s = db.createStatement(); ResultSet r = s.executeQuery("SELECT id,owner,dimension,origin,radius,supply_until FROM claims")) {
            while (r.next()) { var id = UUID.fromString(r.getString(1)); list.add(new Claim(id, UUID.fromString(r.getString(2)), r.getString(3), r.getLong(4), r.getInt(5), r.getLong(6), t.getOrDefault(id, Set.of()))); }
        }
        return list;
    }
    /**
     * ON CONFLICT DO UPDATE keeps the existing row, so the trusted rows are not cascade-deleted by
     * the write; they are replaced explicitly below.
     */
    private void upsert(Claim c) throws SQLException {
        try (PreparedStatement p = db.prepareStatement("INSERT INTO claims VALUES(?,?,?,?,?,?) ON CONFLICT(id) DO UPDATE SET owner=excluded.owner,dimension=excluded.dimension,origin=excluded.origin,radius=excluded.radius,supply_until=excluded.supply_until")) {
            p.setString(1,c.id().toString()); p.setString(2,c.owner().toString()); p.setString(3,c.dimension()); p.setLong(4,c.origin()); p.setInt(5,c.radius()); p.setLong(6,c.supplyUntil()); p.executeUpdate();
        }
        try (PreparedStatement p = db.prepareStatement("DELETE FROM trusted WHERE claim_id=?")) { p.setString(1,c.id().toString()); p.executeUpdate(); }
        try (PreparedStatement p = db.prepareStatement("INSERT INTO trusted VALUES(?,?)")) {
            for (UUID m : c.trusted()) { p.setString(1,c.id().toString()); p.setString(2,m.toString()); p.addBatch(); }
            // With no trusted members the batch is empty and inserts nothing.
            p.executeBatch();
        }
    }
    private boolean flushBatch(int n) throws SQLException {
        // Takes up to n changes in insertion order under the lock, then writes them without
        // holding it, so put and remove do not wait for disk.
        List<Change> batch; synchronized(this){ batch = pending.values().stream().limit(n).toList(); }
        if (batch.isEmpty()) return false;
        transaction(() -> {
            for (Change c : batch) if (c.claim() != null) upsert(c.claim()); else {
                try (PreparedStatement p = db.prepareStatement("DELETE FROM claims WHERE id=?")) { p.setString(1,c.id().toString()); p.executeUpdate(); }
            }
        });
        // Removes an entry only if it is still the same Change object; for example a put made
        // while this batch was committing replaced it, and that newer change stays queued.
        synchronized(this){ for (Change c : batch) if (pending.get(c.id()) == c) pending.remove(c.id()); }
        return true;
    }
    /**
     * Auto-commit is restored in every case, so later statements outside a transaction commit on
     * their own.
     */
    private void transaction(SqlTask t) throws SQLException { db.setAutoCommit(false); try { t.run(); db.commit(); } catch (SQLException | RuntimeException e) { try { db.rollback(); } catch (SQLException se) { e.addSuppressed(se); } throw e; } finally { db.setAutoCommit(true); } }
    @Override public void close() throws Exception {
        // Setting closing and submitting the final flush under the lock means no put or remove can
        // slip in afterwards; the flush runs on the writer thread after any running periodic task,
        // and the connection closes even if it fails. A second close returns at once.
        Future<?> end; synchronized(this){ if(closing) return; closing=true; end = writer.submit(() -> { try { while(flushBatch(256)); } finally { db.close(); } return null; }); }
        // After shutdown no further periodic runs start, while the submitted flush still runs; a
        // flush or close failure reaches the caller from end.get wrapped in an ExecutionException.
        writer.shutdown(); try { end.get(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw e; }
    }
}
