/*
 * Keeps the server's land claims in memory and persists them either through the vanilla saved-data
 * mechanism or through a SQLite store, chosen by configuration when the data is first opened. A
 * claim map keyed by id holds the authoritative records, while a per-dimension chunk index maps
 * chunk keys to claim ids so position lookups only test nearby claims. Every mutation updates both
 * maps and then either forwards a snapshot to SQLite or marks the saved data dirty. On first
 * SQLite start, an existing legacy NBT file is validated, backed up and migrated, and a marker
 * file records that the switch happened.
 */
package com.caltevel.baseprotection.logic;

import com.caltevel.baseprotection.ProtectionConfig;
import com.caltevel.baseprotection.storage.SqliteClaimStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;

public final class ClaimData extends SavedData {
    /**
     * One instance per server object, compared by identity; get creates it lazily and shutdown
     * removes it, so a later get after shutdown reopens from storage.
     */
    private static final Map<MinecraftServer, ClaimData> ACTIVE =
            new IdentityHashMap<>();
    /**
     * Null in NBT mode, which is how changed and remove choose between writing to SQLite and
     * marking the saved data dirty.
     */
    private SqliteClaimStore sqlite;

    public static ClaimData get(MinecraftServer server) {
        return ACTIVE.computeIfAbsent(server, ClaimData::open);
    }

    /**
     * Refuses to start whenever the storage state is inconsistent, because running with an empty
     * claim set would leave every base unprotected.
     */
    private static ClaimData open(MinecraftServer server) {
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("data");
        Path legacy = dir.resolve("gzbp_claims.dat");
        Path db = dir.resolve("caltevel_base_protection.db");
        Path marker = dir.resolve(
                "caltevel_base_protection.sqlite-migrated");
        if (!ProtectionConfig.SQLITE_ENABLED.get())
        {
            // Either file means claims may live only in SQLite, so falling back to the NBT file
            // would silently load stale or no claims.
            if (Files.exists(marker) || Files.exists(db))
                throw new IllegalStateException(
                        "SQLite claim database exists; export before switching backend");
            return server.m_129783_().m_8895_().m_164861_(
                    ClaimData::load, ClaimData::new, "gzbp_claims");
        }
        // A marker without a database means the database was lost after migration; recreating it
        // empty would drop every claim.
        if (Files.exists(marker) && !Files.isRegularFile(db))
            throw new IllegalStateException(
                    "Missing migrated SQLite claim database; restore backup");
        ClaimData data = new ClaimData();
        try {
            // The supplier runs only when the database has no schema yet;
            // it validates the legacy NBT file fully before migrating it.
            data.sqlite = new SqliteClaimStore(db,
                    ProtectionConfig.SQLITE_WAL.get(),
                    ProtectionConfig.SQLITE_SAVE_SECONDS.get(), () -> {
                        // The schema is missing but the marker says migration already ran, so
                        // migrating again could resurrect outdated legacy data.
                        if (Files.exists(marker))
                            throw new IllegalStateException(
                                    "SQLite migration marker exists but database schema is missing");
                        // A fresh world with no legacy file starts SQLite with no claims.
                        if (!Files.exists(legacy)) return List.of();
                        if (!ProtectionConfig.MIGRATE_EXISTING.get())
                            throw new IllegalStateException(
                                    "Legacy claim data exists; migration disabled");
                        try {
                            var root = NbtIo.m_128937_(
                                    legacy.toFile());
                            // The whole file is checked before anything is migrated, so a
                            // malformed claim aborts startup instead of being skipped the way load
                            // would skip it.
                            if (!root.m_128425_("data", 10))
                                throw new IllegalStateException(
                                        "Invalid legacy claim data");
                            var payload = root.m_128469_("data");
                            if (!payload.m_128425_("Claims", 9))
                                throw new IllegalStateException(
                                        "Missing legacy claims list");
                            Set<UUID> seen = new HashSet<>();
                            var raw = payload.m_128437_("Claims", 10);
                            // Comparing the compound-typed read against the raw list's size
                            // rejects a Claims list whose elements are not compounds.
                            if (raw.size() != ((ListTag) payload.m_128423_(
                                    "Claims")).size())
                                throw new IllegalStateException(
                                        "Invalid legacy list type");
                            for (var entry : raw) {
                                var t = (CompoundTag) entry;
                                // Each claim needs Id and Owner plus Dimension, Origin, Radius,
                                // SupplyUntil and Trusted with their expected tag types, a
                                // non-blank dimension and a radius from 0 to 256; a repeated Id
                                // also fails, since seen.add returns false for it.
                                if (!t.m_128403_("Id") || !t.m_128403_("Owner")
                                        || !seen.add(t.m_128342_("Id"))
                                        || !t.m_128425_("Dimension", 8)
                                        || t.m_128461_("Dimension").isBlank()
                                        || !t.m_128425_("Origin", 4)
                                        || !t.m_128425_("Radius", 3)
                                        || t.m_128451_("Radius") < 0
                                        || t.m_128451_("Radius") > 256
                                        || !t.m_128425_("SupplyUntil", 4)
                                        || !t.m_128425_("Trusted", 9))
                                    throw new IllegalStateException(
                                            "Invalid or duplicate legacy claim");
                                var trusted = t.m_128437_("Trusted", 10);
                                if (trusted.size() != ((ListTag) t.m_128423_(
                                        "Trusted")).size())
                                    throw new IllegalStateException(
                                            "Invalid legacy trust list");
                                for (var m : trusted)
                                    if (!((CompoundTag) m).m_128403_("Uuid"))
                                        throw new IllegalStateException(
                                                "Invalid legacy trusted UUID");
                            }
                            // The copy gets a random-UUID suffix, so repeated attempts never
                            // overwrite an earlier backup and the legacy file itself stays in
                            // place.
                            ClaimData original = load(payload);
                            Files.copy(legacy, dir.resolve(
                                    "gzbp_claims-pre-sqlite-"
                                    + UUID.randomUUID() + ".dat"));
                            return original.claims.values().stream()
                                    .map(ClaimData::snapshot).toList();
                        } catch (IOException ex) {
                            throw new UncheckedIOException(ex);
                        }
                    });
            // Rebuilds both the claim map and the chunk index from whatever the store reports,
            // whether migrated or already present.
            for (SqliteClaimStore.Claim stored : data.sqlite.initialClaims()) {
                Claim claim = new Claim(stored.id(), stored.owner(),
                        stored.dimension(), BlockPos.m_122022_(stored.origin()),
                        stored.radius(), stored.supplyUntil(), stored.trusted());
                data.claims.put(claim.id, claim);
                data.index(claim);
            }
            // The marker is written only after the claims loaded, so a failed first migration
            // leaves no marker and can be retried; CREATE_NEW fails rather than overwrite a
            // marker.
            if (!Files.exists(marker))
                Files.writeString(marker,
                        "SQLite schema 1; do not delete database\n",
                        StandardOpenOption.CREATE_NEW);
        } catch (Exception e) {
            // Closing releases the store before rethrowing; a close failure is attached to the
            // original cause instead of replacing it.
            if (data.sqlite != null) {
                try {
                    data.sqlite.close();
                } catch (Exception c) {
                    e.addSuppressed(c);
                }
            }
            throw new IllegalStateException(
                    "Cannot initialize Base Protection claims; refusing unsafe empty index",
                    e);
        }
        return data;
    }

    /**
     * In NBT mode there is nothing to close here, so only SQLite-backed data does work after
     * leaving the registry.
     */
    public static void shutdown(MinecraftServer server) {
        ClaimData data = ACTIVE.remove(server);
        if (data == null || data.sqlite == null) return;
        try {
            data.sqlite.close();
        } catch (Exception e) {
            // If closing fails, the in-memory claims are written through m_7176_ to a uniquely
            // named NBT file so pending changes can be recovered, then startup-style failure is
            // raised.
            try {
                NbtIo.m_128944_(
                        data.m_7176_(new CompoundTag()),
                        server.m_129843_(LevelResource.f_78182_).resolve(
                                        "data/gzbp_claims-emergency-"
                                        + UUID.randomUUID() + ".nbt")
                                .toFile());
            } catch (Exception b) {
                e.addSuppressed(b);
            }
            throw new IllegalStateException(
                    "Claim shutdown failed; check emergency NBT snapshot", e);
        }
    }

    /**
     * The origin is stored as a single packed long, the same form load turns back into a BlockPos.
     */
    private static SqliteClaimStore.Claim snapshot(Claim c) {
        return new SqliteClaimStore.Claim(c.id, c.owner, c.dimension,
                c.origin.m_121878_(), c.radius, c.supplyUntilMillis, c.trusted);
    }

    /**
     * Single persistence point for inserts and updates; removals use the separate remove call on
     * the store.
     */
    private void changed(Claim c) {
        if (sqlite != null)
            sqlite.put(snapshot(c));
        else
            m_77762_();
    }

    /**
     * Fields are public and mutable, but changing origin, radius or dimension directly bypasses
     * the chunk index; put keeps both in step.
     */
    public static final class Claim {
        public UUID id;
        public UUID owner;
        public String dimension;
        public BlockPos origin;
        public int radius;
        public long supplyUntilMillis;
        public Set<UUID> trusted;

        Claim(UUID id, UUID owner, String dimension,
              BlockPos origin, int radius, long supplyUntilMillis,
              Set<UUID> trusted)
        {
            this.id = id;
            this.owner = owner;
            this.dimension = dimension;
            this.origin = origin.m_7949_();
            this.radius = radius;
            this.supplyUntilMillis = supplyUntilMillis;
            // Copies the caller's set so later changes to it do not alter the claim.
            this.trusted = new HashSet<>(trusted);
        }

        // The claim is a circle centred one block diagonally off the origin.
        boolean covers(BlockPos pos) {
            // Example: origin (0, y, 0) and radius 3 give centre (1, 1); x 4, z 1 is 9 <= 9 and
            // covered, x 4, z 2 is 10 > 9 and not. Height is ignored.
            long dx = pos.m_123341_() - (long) (this.origin.m_123341_() + 1);
            long dz = pos.m_123343_() - (long) (this.origin.m_123343_() + 1);
            return dx * dx + dz * dz <= (long) radius * radius;
        }
    }

    /**
     * Authoritative claims by id; byChunk only stores ids pointing into this map.
     */
    private final Map<UUID, Claim> claims = new HashMap<>();
    /**
     * Dimension id string to packed chunk key to claim ids; TreeSet keeps the ids in sorted order,
     * which fixes the order find tests overlapping claims.
     */
    private final Map<String, Map<Long, Set<UUID>>> byChunk =
            new HashMap<>();

    /**
     * Lenient reader: entries lacking Id or Owner, and trusted entries lacking Uuid, are skipped
     * instead of failing.
     */
    public static ClaimData load(CompoundTag data) {
        ClaimData saved = new ClaimData();
        ListTag list = data.m_128437_("Claims", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            if (!tag.m_128403_("Id") || !tag.m_128403_("Owner")) continue;
            Set<UUID> trusted = new HashSet<>();
            for (Tag t : tag.m_128437_("Trusted", 10))
                if (((CompoundTag) t).m_128403_("Uuid"))
                    trusted.add(((CompoundTag) t).m_128342_("Uuid"));
            Claim c = new Claim(tag.m_128342_("Id"), tag.m_128342_("Owner"),
                    tag.m_128461_("Dimension"),
                    BlockPos.m_122022_(tag.m_128454_("Origin")),
                    tag.m_128451_("Radius"), tag.m_128454_("SupplyUntil"),
                    trusted);
            saved.claims.put(c.id, c);
            saved.index(c);
        }
        return saved;
    }

    /**
     * Writes every claim in the layout load and the migration check read; shutdown also uses it
     * for the emergency snapshot.
     */
    public CompoundTag m_7176_(CompoundTag data) {
        ListTag list = new ListTag();
        for (Claim c : this.claims.values()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("Id", c.id);
            tag.m_128362_("Owner", c.owner);
            tag.m_128359_("Dimension", c.dimension);
            tag.m_128356_("Origin", c.origin.m_121878_());
            tag.m_128405_("Radius", c.radius);
            tag.m_128356_("SupplyUntil", c.supplyUntilMillis);
            ListTag trust = new ListTag();
            for (UUID u : c.trusted) {
                CompoundTag t = new CompoundTag();
                t.m_128362_("Uuid", u);
                trust.add(t);
            }
            tag.m_128365_("Trusted", trust);
            list.add(tag);
        }
        data.m_128365_("Claims", list);
        return data;
    }

    // Packs chunk x and z into one long key.
    private static long key(int x, int z) {
        // Masking z stops a negative z from sign-extending over x; x 1 and z -1 give
        // 0x00000001FFFFFFFF.
        return ((long) x << 32) | (z & 0xffffffffL);
    }

    /**
     * Registers the claim in every chunk of the square that bounds its circle, using the same
     * offset centre as covers.
     */
    private void index(Claim c) {
        Map<Long, Set<UUID>> map = this.byChunk.computeIfAbsent(
                c.dimension, d -> new HashMap<>());
        int x = c.origin.m_123341_() + 1, z = c.origin.m_123343_() + 1;
        // The arithmetic shift floors for negatives: centre x 0 with radius 20 spans blocks -20 to
        // 20, chunks -2 to 1.
        for (int cx = (x - c.radius) >> 4; cx <= (x + c.radius) >> 4; cx++)
            for (int cz = (z - c.radius) >> 4; cz <= (z + c.radius) >> 4; cz++)
                map.computeIfAbsent(key(cx, cz), k -> new TreeSet<>())
                   .add(c.id);
    }

    /**
     * Must receive the claim as it was indexed, since the chunk range is recomputed from its
     * dimension, origin and radius; chunks left with no ids are dropped.
     */
    private void unindex(Claim c) {
        Map<Long, Set<UUID>> map = this.byChunk.get(c.dimension);
        if (map == null) return;
        int x = c.origin.m_123341_() + 1, z = c.origin.m_123343_() + 1;
        for (int cx = (x - c.radius) >> 4; cx <= (x + c.radius) >> 4; cx++)
            for (int cz = (z - c.radius) >> 4; cz <= (z + c.radius) >> 4; cz++) {
                long key = key(cx, cz);
                Set<UUID> ids = map.get(key);
                if (ids != null) {
                    ids.remove(c.id);
                    if (ids.isEmpty()) map.remove(key);
                }
            }
    }

    /**
     * Passing the claim's own id as self lets a claim be resized or moved without colliding with
     * itself.
     */
    public boolean canClaim(String dimension, BlockPos origin, int radius,
                            UUID self) {
        if (ProtectionConfig.DISABLED_DIMENSIONS.get()
                               .contains(dimension)) return false;
        if (ProtectionConfig.ALLOW_OVERLAP.get()) return true;
        for (Claim c : this.claims.values()) {
            if (!c.dimension.equals(dimension) || c.id.equals(self)) continue;
            int dx = Math.abs(origin.m_123341_() - c.origin.m_123341_());
            int dz = Math.abs(origin.m_123343_() - c.origin.m_123343_());
            // Circles that merely touch count as overlapping: radii 10 and 15 with origins 25
            // apart give 625 <= 625 and refuse.
            long collision = radius + c.radius;
            if ((long) dx * dx + (long) dz * dz <= collision * collision)
                return false;
        }
        return true;
    }

    /**
     * Keeps new cabinet origins at least twice the configured maximum radius from every claim
     * origin in the dimension, so any claim grown there could not overlap; there is no self
     * exclusion.
     */
    public boolean canPlaceCabinet(String dimension, BlockPos origin) {
        if (ProtectionConfig.DISABLED_DIMENSIONS.get()
                               .contains(dimension)) return false;
        if (ProtectionConfig.ALLOW_OVERLAP.get()) return true;
        // Example: a maximum radius of 64 gives 128 blocks clearance, compared as 16384 to avoid a
        // square root.
        long clearance = 2L * ProtectionConfig.MAX_RADIUS.get();
        long squared = clearance * clearance;
        for (Claim c : this.claims.values()) {
            if (!c.dimension.equals(dimension)) continue;
            long dx = origin.m_123341_() - (long) c.origin.m_123341_();
            long dz = origin.m_123343_() - (long) c.origin.m_123343_();
            if (dx * dx + dz * dz <= squared) return false;
        }
        return true;
    }

    /**
     * Creates or replaces the claim with the given id, keeping the index consistent by removing
     * the old footprint before adding the new one.
     */
    public void put(UUID id, UUID owner, String dimension,
                    BlockPos origin, int radius, long until,
                    Set<UUID> trusted)
    {
        Claim prev = this.claims.get(id), next = new Claim(id, owner, dimension,
                origin, radius, until, trusted);
        // When only the supply time differs, the claim is left in place and refreshSupply decides
        // whether the change is worth storing.
        if (prev != null && prev.owner.equals(owner)
                && prev.dimension.equals(dimension)
                && prev.origin.equals(origin) && prev.radius == radius
                && prev.trusted.equals(trusted)) {
            refreshSupply(id, until);
            return;
        }
        // Unindexing must happen before the map entry is replaced, while the old position and
        // radius are still at hand.
        if (prev != null) unindex(prev);
        this.claims.put(id, next);
        index(next);
        changed(next);
    }

    public void refreshSupply(UUID id, long until) {
        Claim c = this.claims.get(id);
        // Changes of one minute or less are ignored to limit writes: a stored 1_000_000 with until
        // 1_050_000 stays unchanged, 1_070_000 is saved. Unknown ids are ignored.
        if (c != null && Math.abs(c.supplyUntilMillis - until) > 60_000L) {
            c.supplyUntilMillis = until;
            changed(c);
        }
    }

    /**
     * Unknown ids are a no-op, so removing twice writes nothing the second time.
     */
    public void remove(UUID id) {
        Claim old = this.claims.remove(id);
        if (old != null) {
            unindex(old);
            if (sqlite != null) sqlite.remove(id);
            else m_77762_();
        }
    }

    /**
     * Only claims listed for the position's chunk are tested, so a miss costs one map lookup.
     */
    public Claim find(ServerLevel level, BlockPos pos) {
        String dim = level.m_46472_().m_135782_().toString();
        Map<Long, Set<UUID>> map = this.byChunk.get(dim);
        if (map == null) return null;
        Set<UUID> ids =
                map.get(key(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        if (ids == null) return null;
        // The first covering claim in id order wins when claims overlap; ids missing from claims
        // are skipped.
        for (UUID id : ids) {
            Claim c = this.claims.get(id);
            if (c != null && c.covers(pos)) return c;
        }
        return null;
    }

    /**
     * Returns the owner's claim with the closest origin in the level's dimension, or null when
     * none lies within reach.
     */
    public Claim nearest(ServerLevel level, BlockPos center,
                         UUID owner, int reach)
    {
        String dim = level.m_46472_().m_135782_().toString();
        Claim own = null;
        // The comparison is strict, so a claim exactly at reach is not returned, and on ties the
        // first one met in the map's iteration order is kept.
        double best = (double) reach * reach;
        for (Claim c : this.claims.values())
            if (c.dimension.equals(dim) && c.owner.equals(owner)) {
                double d = c.origin.m_123331_(center);
                if (d < best) {
                    best = d;
                    own = c;
                }
            }
        return own;
    }
}
