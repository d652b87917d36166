/*
 * Runs a land claim from a cabinet block: it keeps the owner, the trusted players, the claim
 * radius and a 27-slot store of upkeep materials, and it charges that store for the claim's
 * counted blocks at a daily rate measured in wall-clock time. serverTick drives the work. Each
 * tick it adds a cabinet that needs a recount to a per-server queue, and runScans later advances
 * those recounts under a shared block budget. Once every 200 ticks, at a slot chosen from the
 * claim id, the cabinet settles its upkeep, warns the owner and may decay player-placed blocks.
 * recordMaterialChange updates the counts between scans, including a recount that is still
 * running, and ClaimData gets the claim through publishClaim and refreshSupply. The state is saved
 * to NBT, and only the owner and trusted list go to clients.
 */
package com.caltevel.baseprotection.block;

import com.caltevel.baseprotection.ProtectionConfig;
import com.caltevel.baseprotection.logic.ClaimData;
import com.caltevel.baseprotection.logic.UpgradeCosts;
import com.caltevel.baseprotection.logic.UpkeepMaterial;
import com.caltevel.baseprotection.logic.VaultBridge;
import com.caltevel.baseprotection.menu.UpkeepMenu;
import com.caltevel.baseprotection.registry.ModRegistry;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * As a MenuProvider it opens UpkeepMenu. Automation reaches the storage only through the
 * insert-only view that getCapability returns.
 */
public final class UpkeepCabinetEntity extends BlockEntity implements MenuProvider {
    /**
     * claimId is random for a new cabinet and is replaced on load when the tag has "Claim". owner
     * stays null until setOwner, and while it is null isTrusted is false for everyone, serverTick
     * returns at once and publishClaim does nothing.
     */
    private UUID claimId = UUID.randomUUID(), owner;
    /**
     * addTrusted caps this set at 64 entries and never adds the owner.
     */
    private final Set<UUID> trusted = new HashSet<>();
    /**
     * Optional display names for trusted ids. trustedName falls back to a shortened UUID when an
     * id has no entry here.
     */
    private final Map<UUID, String> trustedNames = new HashMap<>();
    /**
     * radius is the active claim radius and unlockedRadius is its ceiling. changeRadius keeps
     * MIN_RADIUS <= radius <= unlockedRadius, and loading forces radius >= 4 and unlockedRadius >=
     * radius.
     */
    private int radius = 16, unlockedRadius = 16;
    /**
     * Counted claim blocks, indexed by material ordinal. A finished scan replaces the whole array,
     * and recordMaterialChange adjusts it between scans.
     */
    private final int[] counts = new int[UpkeepMaterial.VALUES.length];
    /**
     * Fractional units owed per material that did not yet add up to one whole item. settle carries
     * them forward, and remainingMillis subtracts them from the stored amount.
     */
    private final double[] debt = new double[UpkeepMaterial.VALUES.length];
    /**
     * Only stacks that UpkeepMaterial.of recognises are accepted into any slot.
     */
    private final ItemStackHandler storage = new ItemStackHandler(27) {
        @Override public boolean isItemValid(int s, ItemStack stack) { return UpkeepMaterial.of(stack) != null; }
        // Every slot change calls m_6596_.
        @Override protected void onContentsChanged(int s) { m_6596_(); }
    };
    // Capability view of the storage that accepts insertions but never allows extraction.
    private LazyOptional<IItemHandler> insertOnly;
    /**
     * Packed positions (m_121878_) of player-placed structure blocks. Insertion order matters
     * because decay uses the set as a rotating queue, and recordMaterialChange stops adding at
     * 25,000 entries.
     */
    private final Set<Long> playerPlaced = new LinkedHashSet<>();
    /**
     * All four values are wall-clock milliseconds. unpaidSince == 0 means supplied, and
     * lastFullVerification == 0 means no scan has finished yet, which keeps decay off.
     */
    private long lastSettled = System.currentTimeMillis(), unpaidSince = 0L, lastDecay = 0L, lastFullVerification = 0L;
    /**
     * The highest warning stage (0 to 3) already sent. A message goes out only when the stage
     * climbs above it.
     */
    private int lastWarningStage = 0;
    /**
     * The game tick at which an opened cabinet closes again; 0 means no close is scheduled.
     */
    private long openUntilTick = 0L;
    /**
     * Door swing on the client, from 0 (closed) to 1 (open). The previous value is kept so
     * rendering can interpolate between ticks.
     */
    private float clientDoor = 0f, clientDoorPrevious = 0f;
    /**
     * True from construction, so a new cabinet counts its claim before it relies on counts.
     */
    private boolean scanPending = true;
    /**
     * Chunk scan tasks keyed by chunkKey, so recordMaterialChange can look up how far the scan has
     * reached in a given chunk.
     */
    private final Map<Long, ScanChunk> scanChunks = new HashMap<>();
    /**
     * Round-robin order of chunks that still have blocks left to visit.
     */
    private final ArrayDeque<ScanChunk> chunkQueue = new ArrayDeque<>();
    /**
     * Both stay null until the chunk phase ends. They then hold player-placed positions outside
     * the vertical range, and outsidePending marks the ones not yet counted.
     */
    private ArrayDeque<Long> outsideQueue;
    private Set<Long> outsidePending;
    /**
     * -1 means the scan has not begun. Otherwise it holds the VERTICAL_RADIUS used at beginScan,
     * and a config change restarts the scan.
     */
    private int scanVertical = -1;
    /**
     * Running totals of the current scan, copied into counts only after it completes.
     */
    private final int[] scanCounts = new int[UpkeepMaterial.VALUES.length];
    /**
     * Cabinets with a pending scan, per server and keyed by identity. The LinkedHashSet removes
     * duplicates and keeps the order used for round-robin.
     */
    private static final Map<MinecraftServer, LinkedHashSet<UpkeepCabinetEntity>> SCANS = new IdentityHashMap<>();

    /**
     * The view passes slots, limits, validity and insertion through to storage, so inserted items
     * still face the material check in isItemValid.
     */
    public UpkeepCabinetEntity(BlockPos pos, BlockState state) { super(ModRegistry.UPKEEP_ENTITY.get(), pos, state); insertOnly = LazyOptional.of(() -> new IItemHandler() {
        public int getSlots() { return storage.getSlots(); } public ItemStack getStackInSlot(int s) { return storage.getStackInSlot(s); }
        public ItemStack insertItem(int s, ItemStack stack, boolean sim) { return storage.insertItem(s, stack, sim); }
        public ItemStack extractItem(int s, int amount, boolean sim) { return ItemStack.f_41583_; } public int getSlotLimit(int s) { return storage.getSlotLimit(s); }
        public boolean isItemValid(int s, ItemStack stack) { return storage.isItemValid(s, stack); } }); }
    /**
     * A null player is never authorised. Otherwise m_20310_(2) or being trusted (owner included)
     * is enough.
     */
    public boolean isAuthorized(Player player) { return player != null && (player.m_20310_(2) || isTrusted(player.m_20148_())); }
    public boolean isOwner(UUID id) { return owner != null && owner.equals(id); }
    public Set<UUID> trustedPlayers() { return Set.copyOf(trusted); }
    /**
     * With no stored name the first 8 characters of the UUID string are shown, e.g. "123e4567" for
     * 123e4567-e89b-….
     */
    public String trustedName(UUID id) { return trustedNames.getOrDefault(id, id.toString().substring(0, 8)); }
    /**
     * The owner counts as trusted. A cabinet with no owner trusts nobody.
     */
    public boolean isTrusted(UUID id) { return owner != null && (owner.equals(id) || trusted.contains(id)); }
    public boolean canWithdraw(Player player) { return isAuthorized(player); }
    /**
     * Deposits can be opened to everyone through PUBLIC_DEPOSITS, but canWithdraw always requires
     * authorisation.
     */
    public boolean canDeposit(Player player) { return ProtectionConfig.PUBLIC_DEPOSITS.get() || isAuthorized(player); }
    public boolean addTrusted(Player actor, UUID id) { return addTrusted(actor, id, null); }
    public boolean addTrusted(Player actor, UUID id, @Nullable String name) {
        // Refuses when the actor is not the owner, when the list already holds 64 ids, or when the
        // target id is the owner.
        if (actor == null || !isOwner(actor.m_20148_()) || trusted.size() >= 64 || isOwner(id)) return false;
        // A change is a newly added id or a new non-blank name that differs from the stored one.
        // Re-adding an id with the same name returns false.
        boolean changed = trusted.add(id); if (name != null && !name.isBlank()) changed |= !name.equals(trustedNames.put(id, name));
        // On a change the claim is republished, so ClaimData gets the new trusted set, and m_7260_
        // is called with flag 3.
        if (changed) { m_6596_(); if (f_58857_ instanceof ServerLevel sl) { publishClaim(sl); sl.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); } }
        return changed; }
    public boolean removeTrusted(Player actor, UUID id) {
        if (actor == null || !isOwner(actor.m_20148_())) return false;
        // The name is dropped even when the id was not in the set. Only removal of the id counts
        // as a change.
        boolean changed = trusted.remove(id); trustedNames.remove(id);
        if (changed) { m_6596_(); if (f_58857_ instanceof ServerLevel sl) { publishClaim(sl); sl.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); } }
        return changed; }
    public void setOwner(Player player) {
        // Radius resets to UpgradeCosts.initialRadius, and billing starts from now, so time before
        // the owner was set is never charged.
        owner = player.m_20148_(); radius = UpgradeCosts.initialRadius(); unlockedRadius = radius; lastSettled = System.currentTimeMillis();
        if (f_58857_ instanceof ServerLevel sl) { publishClaim(sl); sl.m_7260_(f_58858_, m_58900_(), m_58900_(), 2); }
        // A new owner and radius call for a fresh count of the claim's materials.
        requestScan(); m_6596_(); }
    public UUID getClaimId() { return claimId; }
    /**
     * Opening schedules a close 80 ticks later, and closing clears it.
     * UpkeepCabinetBlock.setAllOpen applies the state with the block's facing.
     */
    public void setOpen(boolean open) { if (f_58857_ == null) return; openUntilTick = open ? f_58857_.m_46467_() + 80L : 0L; UpkeepCabinetBlock.setAllOpen(f_58857_, f_58858_, m_58900_().m_61143_(UpkeepCabinetBlock.FACING), open); }
    public float opening(float partialTick) { return Mth.m_14179_(partialTick, clientDoorPrevious, clientDoor); }
    @Override public AABB getRenderBoundingBox() { return new AABB(f_58858_).m_82400_(4D); }
    /**
     * The previous value is stored before stepping so opening() can blend the two. The door moves
     * 1/14 per tick toward the OPEN target and is clamped so it stops on it.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, UpkeepCabinetEntity be) {
        be.clientDoorPrevious = be.clientDoor; float target = state.m_61143_(UpkeepCabinetBlock.OPEN) ? 1f : 0f;
        // A full swing takes 14 ticks.
        if (be.clientDoor < target) be.clientDoor = Math.min(target, be.clientDoor + 1f / 14); else if (be.clientDoor > target) be.clientDoor = Math.max(target, be.clientDoor - 1f / 14); }
    /**
     * Price and supplies depend on the current unlockedRadius, so they describe the next upgrade
     * step.
     */
    public int getRadius() { return radius; } public int getUnlockedRadius() { return unlockedRadius; } public long getNextUpgradePrice() { return UpgradeCosts.price(unlockedRadius); } public Map<Item, Integer> getNextUpgradeSupplies() { return UpgradeCosts.supplies(unlockedRadius); }
    /**
     * isScanning stays true until a complete recount has been copied into counts.
     */
    public boolean canUpgrade() { return unlockedRadius < ProtectionConfig.MAX_RADIUS.get(); } public boolean isScanning() { return scanPending; }
    public ItemStackHandler inventory() { return storage; } public int blocks(UpkeepMaterial type) { return counts[type.ordinal()]; }
    public int totalBlocks() { int sum = 0; for (int n : counts) sum += n; return sum; }
    /**
     * A material with no counted blocks costs nothing. The base cost is clamped at zero or above.
     */
    private double dailyCost(UpkeepMaterial t) { int n = counts[t.ordinal()]; if (n == 0) return 0D; double base = Math.max(0D, t.baseCost() * n), multiplier = 1D;
        // Entries have the form "dimension=factor" and are split at the last '=', so
        // "minecraft:the_nether=1.5" gives 1.5 in the nether. A later matching entry overrides an
        // earlier one, an unparsable factor is ignored and a negative one becomes 0.
        if (f_58857_ != null) { String id = f_58857_.m_46472_().m_135782_().toString(); for (String entry : ProtectionConfig.DIMENSION_COST_MULTIPLIERS.get()) { int eq = entry.lastIndexOf('='); if (eq >= 0 && entry.substring(0, eq).equals(id)) try { multiplier = Math.max(0D, Double.parseDouble(entry.substring(eq + 1))); } catch (NumberFormatException ignored) {} } }
        // The factor grows linearly with radius over MIN_RADIUS. With RADIUS_MULTIPLIER 0.5,
        // MIN_RADIUS 16 and radius 32 it is 1 + 0.5·(2 − 1) = 1.5, and at the minimum radius it is
        // 1. Math.max(1, …) prevents division by zero.
        double radiusFactor = 1D + ProtectionConfig.RADIUS_MULTIPLIER.get() * ((double) radius / Math.max(1, ProtectionConfig.MIN_RADIUS.get()) - 1D);
        // The result is rounded up and is at least 1 whenever blocks exist. Three blocks at 0.1
        // each give 1, and a zero dimension multiplier still charges 1.
        return Math.max(1D, Math.ceil(base * multiplier * ProtectionConfig.UPKEEP_AMOUNT_MULTIPLIER.get() * radiusFactor)); }
    /**
     * Clamped to 32767 before the cast to int.
     */
    public int required24h(UpkeepMaterial t) { return (int) Math.min(Short.MAX_VALUE, dailyCost(t)); }
    /**
     * Sums the sizes of every stack that UpkeepMaterial.of maps to this material, across all 27
     * slots.
     */
    public int stored(UpkeepMaterial t) { int sum = 0; for (int i = 0; i < storage.getSlots(); i++) { ItemStack stack = storage.getStackInSlot(i); if (UpkeepMaterial.of(stack) == t) sum += stack.m_41613_(); } return sum; }
    /**
     * Each charged material lasts (stored − debt) / dailyCost days, and the claim lasts as long as
     * its scarcest material. For example, 10 stored, 0.5 debt and a cost of 5 per day give 1.9
     * days = 164,160,000 ms. The result is capped at one year, and a claim with no counted blocks
     * returns 0.
     */
    public long remainingMillis() { double min = Double.POSITIVE_INFINITY; boolean any = false; for (UpkeepMaterial t : UpkeepMaterial.VALUES) { double cost = dailyCost(t); if (cost <= 0D) continue; any = true; double usable = stored(t) - debt[t.ordinal()]; min = Math.min(min, Math.max(0D, usable) / cost * 86_400_000D); } return !any ? 0L : (long) Math.min(min, 31_536_000_000D); }
    /**
     * A claim with no counted blocks is therefore never supplied.
     */
    public boolean isSupplied() { return remainingMillis() > 0L; }
    /**
     * Elapsed time is clamped to between zero and one year. A clock that moved backwards or did
     * not advance returns early and leaves lastSettled unchanged.
     */
    public void settle(long now) { long previousSettled = lastSettled; long elapsed = Math.max(0L, Math.min(now - lastSettled, 31_536_000_000L)); if (elapsed <= 0L) return; boolean deprived = false; long earliestShortage = now;
        // The amount due is the carried debt plus cost × elapsed / one day. Whole units are taken
        // and the fraction stays as debt: a debt of 0.3 plus 24 per day over one hour gives 1.3,
        // so 1 is taken and 0.3 carried. On a shortfall, the start of the shortage is estimated as
        // lastSettled plus how long the old stock lasted, and the debt is cleared.
        for (UpkeepMaterial t : UpkeepMaterial.VALUES) { int index = t.ordinal(); double cost = dailyCost(t); if (cost <= 0D) { debt[index] = 0D; continue; } double usableBefore = Math.max(0D, stored(t) - debt[index]); long usableMillis = (long) (usableBefore / cost * 86_400_000D); double due = debt[index] + cost * elapsed / 86_400_000D; int units = (int) Math.min(Integer.MAX_VALUE, Math.floor(due)); if (units == 0) { debt[index] = due; continue; } int removed = take(t, units); if (removed < units) { deprived = true; earliestShortage = Math.min(earliestShortage, lastSettled + usableMillis); debt[index] = 0D; } else debt[index] = due - units; }
        // unpaidSince is set only once per unpaid spell: to the estimated shortage start, or to
        // the previous settle when stock is merely gone. It returns to 0 once the claim is
        // supplied, and ClaimData then gets the new expiry.
        lastSettled = now; if (deprived || !isSupplied()) unpaidSince = unpaidSince == 0L ? (deprived ? earliestShortage : previousSettled) : unpaidSince; else unpaidSince = 0L; m_6596_(); if (f_58857_ instanceof ServerLevel sl) ClaimData.get(sl.m_7654_()).refreshSupply(claimId, now + remainingMillis()); }
    /**
     * Extracts from the inner handler rather than the insert-only view, slot by slot until the
     * amount is met, and returns how many were actually removed (possibly fewer).
     */
    private int take(UpkeepMaterial type, int amount) { int removed = 0; for (int i = 0; i < storage.getSlots() && removed < amount; i++) if (UpkeepMaterial.of(storage.getStackInSlot(i)) == type) removed += storage.extractItem(i, amount - removed, false).m_41613_(); return removed; }
    /**
     * Settling first bills the time that has passed at the old radius before the radius changes.
     */
    public boolean changeRadius(Player player, int direction) { if (!isAuthorized(player) || !(f_58857_ instanceof ServerLevel sl)) return false; settle(System.currentTimeMillis());
        // The next radius is clamped into range. With radius 24, RADIUS_STEP 8 and unlockedRadius
        // 32, +1 gives 32, while −1 gives 16 when MIN_RADIUS is 16.
        int next = Math.max(ProtectionConfig.MIN_RADIUS.get(), Math.min(unlockedRadius, radius + direction * ProtectionConfig.RADIUS_STEP.get()));
        // An unchanged radius, or one that ClaimData.canClaim rejects for this claim id, leaves
        // everything as it was.
        if (next == radius || !ClaimData.get(sl.m_7654_()).canClaim(sl.m_46472_().m_135782_().toString(), f_58858_, next, claimId)) return false;
        radius = next; requestScan(); publishClaim(sl); m_6596_(); return true; }
    /**
     * A ServerPlayer is required because the outcome is reported to them by message and money is
     * charged to them.
     */
    public boolean buyUpgrade(Player player, boolean payWithMoney) { if (!isAuthorized(player) || !(player instanceof ServerPlayer sp) || !(f_58857_ instanceof ServerLevel sl) || !canUpgrade()) return false;
        // The overlap check comes before any payment, so a blocked upgrade costs nothing.
        int next = UpgradeCosts.nextRadius(unlockedRadius); if (!ClaimData.get(sl.m_7654_()).canClaim(sl.m_46472_().m_135782_().toString(), f_58858_, next, claimId)) { sp.m_213846_(Component.m_237113_("[Base Protection] Another claim blocks this radius upgrade.")); return false; }
        // Payment in money goes through VaultBridge.purchase. A failed purchase reports the price
        // and aborts before anything changes.
        if (payWithMoney) { long price = getNextUpgradePrice(); if (!VaultBridge.purchase(sp, price)) { sp.m_213846_(Component.m_237113_("[Base Protection] Vault unavailable, or not enough money ($"+price+").")); return false; } }
        else { Map<Item,Integer> require = getNextUpgradeSupplies(); for (var e : require.entrySet()) if (countPlayerItem(sp, e.getKey()) < e.getValue()) { sp.m_213846_(Component.m_237113_("[Base Protection] Missing upgrade supplies: "+new ItemStack(e.getKey()).m_41786_().getString()+" x"+e.getValue())); return false; } for (var e : require.entrySet()) takePlayerItem(sp, e.getKey(), e.getValue()); sp.m_150109_().m_6596_(); }
        // Time so far is billed at the old radius. Then both the active and the unlocked radius
        // jump to the new value and a recount starts.
        settle(System.currentTimeMillis()); unlockedRadius = next; radius = next; requestScan(); publishClaim(sl); m_6596_(); sp.m_213846_(Component.m_237113_("[Base Protection] Radius upgraded to "+next+" blocks!")); return true; }
    /**
     * Sums matching stacks across all m_6643_ slots of the player inventory.
     */
    private static int countPlayerItem(Player p, Item item) { int sum = 0; for (int i = 0; i < p.m_150109_().m_6643_(); i++) { ItemStack s = p.m_150109_().m_8020_(i); if (s.m_150930_(item)) sum += s.m_41613_(); } return sum; }
    /**
     * Shrinks matching stacks from the first slot on until the amount is removed. buyUpgrade calls
     * it only after every required item has passed the count check.
     */
    private static void takePlayerItem(Player p, Item item, int amount) { int left = amount; for (int i = 0; i < p.m_150109_().m_6643_() && left > 0; i++) { ItemStack s = p.m_150109_().m_8020_(i); if (s.m_150930_(item)) { int t = Math.min(left, s.m_41613_()); s.m_41774_(t); left -= t; } } }
    /**
     * Does nothing without an owner. The published expiry is now plus remainingMillis.
     */
    private void publishClaim(ServerLevel level) { if (owner != null) ClaimData.get(level.m_7654_()).put(claimId,owner,level.m_46472_().m_135782_().toString(),f_58858_,radius,System.currentTimeMillis()+remainingMillis(),trusted); }
    public void unregister(ServerLevel level) { ClaimData.get(level.m_7654_()).remove(claimId); }
    /**
     * Clears all scan progress. scanVertical = −1 makes the next scan() call beginScan before any
     * block is visited.
     */
    public void requestScan() { scanPending=true; scanChunks.clear(); chunkQueue.clear(); outsideQueue=null; outsidePending=null; scanVertical=-1; Arrays.fill(scanCounts,0); }
    /**
     * x goes in the high 32 bits and z in the low 32. The mask keeps a negative z from overwriting
     * x, so x=1, z=−1 gives 0x00000001_FFFFFFFF.
     */
    private static long chunkKey(int x, int z) { return ((long) x << 32) | (z & 0xffff_ffffL); }
    /**
     * The claim centre is the cabinet position shifted +1 in x and z, and the Y range is clamped
     * to the level's build limits. In cx-radius>>4 the subtraction binds before the shift, giving
     * chunk coordinates of cx−radius and cx+radius.
     */
    @SuppressWarnings("deprecation")
    private void beginScan(ServerLevel level) { requestScan(); scanVertical=ProtectionConfig.VERTICAL_RADIUS.get(); int cx=f_58858_.m_123341_()+1, cz=f_58858_.m_123343_()+1; int minY=Math.max(level.m_141937_(),f_58858_.m_123342_()-scanVertical), maxY=Math.min(level.m_151558_()-1,f_58858_.m_123342_()+scanVertical);
        // Queue only chunks whose nearest column lies within the claim circle.
        for(int x=cx-radius>>4;x<=cx+radius>>4;x++) for(int z=cz-radius>>4;z<=cz+radius>>4;z++) { ScanChunk task=new ScanChunk(x,z,cx,cz,radius,minY,maxY); int ox=Math.max(task.minX,Math.min(cx,task.maxX)), oz=Math.max(task.minZ,Math.min(cz,task.maxZ)); long dx=ox-cx, dz=oz-cz; if(dx*dx+dz*dz<=(long)radius*radius){ scanChunks.put(chunkKey(x,z),task); chunkQueue.add(task); } } }
    // Incremental recount of claim materials; spends at most `budget` steps per call and skips unloaded chunks and empty sections.
    @SuppressWarnings("deprecation")
    private void scan(ServerLevel level, int budget) { if(!scanPending||budget<=0) return; if(scanVertical!=ProtectionConfig.VERTICAL_RADIUS.get()) beginScan(level); int done=0, guard=chunkQueue.size();
        // guard allows at most one pass over the queue per call. An unloaded chunk costs one step
        // and moves to the back, so a run of unloaded chunks cannot spin.
        while(done<budget&&guard-->0&&!chunkQueue.isEmpty()) { ScanChunk task=chunkQueue.removeFirst(); LevelChunk chunk=level.m_7726_().m_7131_(task.cx,task.cz); if(chunk==null){done++; chunkQueue.addLast(task); continue;}
            // The cursor decodes as y = minY + cursor/area, z = minZ + (cursor % area)/width, x =
            // minX + cursor % width. With area 256 and width 16, cursor 300 is layer 1, z offset
            // 2, x offset 12. For an empty section the cursor jumps to the next multiple of 16 in
            // y (y 37 jumps to 48), capped at maxY + 1. Columns outside the circle still cost a
            // step, and non-material blocks count as structures only if they were player-placed.
            while(done<budget&&task.cursor<task.total()) { int y=task.minY+task.cursor/task.area, z=task.minZ+(task.cursor%task.area)/task.width, x=task.minX+task.cursor%task.width; if(chunk.m_183278_(level.m_151564_(y)).m_188008_()) { int next=Math.min(task.maxY+1,((y>>4)+1)<<4); task.cursor=(next-task.minY)*task.area; done++; continue; } task.cursor++; done++; long dx=x-f_58858_.m_123341_()-1L, dz=z-f_58858_.m_123343_()-1L; if(dx*dx+dz*dz>(long)radius*radius) continue; BlockPos pos=new BlockPos(x,y,z); BlockState state=chunk.m_8055_(pos); UpkeepMaterial type=UpkeepMaterial.of(state); if(type==null&&playerPlaced.contains(pos.m_121878_())) type=UpkeepMaterial.ofStructure(state); if(type!=null) scanCounts[type.ordinal()]++; }
            // Unfinished chunks go to the back, so all loaded chunks advance in turn.
            if(task.cursor<task.total()) chunkQueue.addLast(task); }
        // The outside queue is built once, after all chunks are done: player-placed positions
        // beyond the vertical range whose columns fall inside the circle and which pass m_46739_.
        if(chunkQueue.isEmpty()) { if(outsideQueue==null) { outsidePending=new HashSet<>(); outsideQueue=new ArrayDeque<>(); for(long key:playerPlaced) { BlockPos pos=BlockPos.m_122022_(key); long dx=pos.m_123341_()-f_58858_.m_123341_()-1L, dz=pos.m_123343_()-f_58858_.m_123343_()-1L; if(Math.abs(pos.m_123342_()-f_58858_.m_123342_())>scanVertical&&dx*dx+dz*dz<=(long)radius*radius&&level.m_46739_(pos)) { outsidePending.add(key); outsideQueue.add(key); } } }
            // Positions no longer player-placed are dropped, and unloaded ones are retried later.
            // When the queue drains, scanCounts replaces counts, the scan state is released and
            // lastFullVerification is stamped, which enables decay.
            int moreGuard=outsideQueue.size(); while(done<budget&&moreGuard-->0&&!outsideQueue.isEmpty()) { done++; long key=outsideQueue.removeFirst(); BlockPos pos=BlockPos.m_122022_(key); if(!playerPlaced.contains(key)) { outsidePending.remove(key); continue; } LevelChunk chunk=level.m_7726_().m_7131_(pos.m_123341_()>>4,pos.m_123343_()>>4); if(chunk==null) { outsideQueue.addLast(key); continue; } outsidePending.remove(key); UpkeepMaterial type=UpkeepMaterial.ofStructure(chunk.m_8055_(pos)); if(type!=null) scanCounts[type.ordinal()]++; } if(outsideQueue.isEmpty()) { System.arraycopy(scanCounts,0,counts,0,counts.length); scanChunks.clear(); outsideQueue=null; outsidePending=null; scanPending=false; lastFullVerification=System.currentTimeMillis(); m_6596_(); } } }
    /**
     * SCAN_BLOCKS_PER_TICK is one budget shared by every cabinet on the server. guard lets each
     * queued cabinet be visited at most once per call.
     */
    public static void runScans(MinecraftServer server) { LinkedHashSet<UpkeepCabinetEntity> scans=SCANS.get(server); if(scans==null) return; int budget=ProtectionConfig.SCAN_BLOCKS_PER_TICK.get(), guard=scans.size();
        // Each cabinet is taken from the front and re-added at the back while its scan is still
        // pending. Removed cabinets, or ones whose position fails m_46805_, drop out until
        // serverTick queues them again. The full slice is charged against the budget even when the
        // scan used less.
        while(budget>0&&guard-->0&&!scans.isEmpty()) { var it=scans.iterator(); UpkeepCabinetEntity be=it.next(); it.remove(); if(be.m_58901_()||!be.scanPending||!(be.f_58857_ instanceof ServerLevel level)||!level.m_46805_(be.f_58858_)) continue; int chunk=Math.min(budget,ProtectionConfig.SCAN_PER_CLAIM.get()); be.scan(level,chunk); budget-=chunk; if(be.scanPending) scans.add(be); }
        // Drops the server's entry once no cabinet is waiting.
        if(scans.isEmpty()) SCANS.remove(server); }
    public static void clearScans(MinecraftServer server) { SCANS.remove(server); }
    /**
     * The old type also uses ofStructure if the position was tracked, and the new type if this is
     * a player action or the position was tracked. Positions beyond VERTICAL_RADIUS count only
     * while player-placed. During a scan, scanCounts changes only for positions the scan has
     * already passed (ScanChunk.index below the cursor, or an outside position no longer pending).
     * Later positions are counted when the scan reaches them, so nothing is counted twice.
     */
    public void recordMaterialChange(BlockPos pos, BlockState oldState, BlockState newState, boolean playerAction) { boolean wasTracked=playerPlaced.contains(pos.m_121878_()); UpkeepMaterial oldType=UpkeepMaterial.of(oldState); if(oldType==null&&wasTracked) oldType=UpkeepMaterial.ofStructure(oldState); UpkeepMaterial newType=UpkeepMaterial.of(newState); if(newType==null&&(playerAction||wasTracked)) newType=UpkeepMaterial.ofStructure(newState); if(playerAction&&newType!=null&&playerPlaced.size()<25_000) playerPlaced.add(pos.m_121878_()); else if(newType==null) playerPlaced.remove(pos.m_121878_()); int vertical=pos.m_123342_()-f_58858_.m_123342_(); boolean tracked=Math.abs(vertical)<=ProtectionConfig.VERTICAL_RADIUS.get(); UpkeepMaterial oldCount=!tracked&&!wasTracked?null:oldType, newCount=!tracked&&!playerPlaced.contains(pos.m_121878_())?null:newType; adjustCounts(counts,oldCount,newCount); if(scanPending&&scanVertical>=0) { boolean inside=Math.abs(vertical)<=scanVertical; ScanChunk chunk=scanChunks.get(chunkKey(pos.m_123341_()>>4,pos.m_123343_()>>4)); boolean accounted=inside?chunk!=null&&pos.m_123342_()>=chunk.minY&&pos.m_123342_()<=chunk.maxY&&chunk.index(pos)<chunk.cursor:outsidePending!=null&&!outsidePending.contains(pos.m_121878_()); if(accounted) adjustCounts(scanCounts,oldCount,newCount); } m_6596_(); }
    /**
     * No change when both types are equal. Decrements stop at zero, so a count that is already 0
     * never goes negative.
     */
    private static void adjustCounts(int[] target, UpkeepMaterial oldType, UpkeepMaterial newType) { if(oldType==newType) return; if(oldType!=null) target[oldType.ordinal()]=Math.max(0,target[oldType.ordinal()]-1); if(newType!=null) target[newType.ordinal()]++; }
    /**
     * Decay needs all of these: it is enabled, the claim is unpaid, a scan has finished,
     * GRACE_HOURS have passed since unpaidSince and DECAY_INTERVAL_MINUTES since the last pass.
     * Each pass inspects at most 512 positions and removes at most DECAY_BLOCKS_PER_PASS blocks. A
     * position inside the circle that has a block entity or no structure type is dropped from the
     * set, while positions outside the circle or not loaded are kept. Each removal by m_7471_ goes
     * through recordMaterialChange as a non-player change.
     */
    @SuppressWarnings("deprecation")
    private void decay(ServerLevel level, long now) { if(!ProtectionConfig.DECAY_ENABLED.get()||unpaidSince==0L||lastFullVerification==0L) return; if(now-unpaidSince<ProtectionConfig.GRACE_HOURS.get()*3_600_000L) return; if(now-lastDecay<ProtectionConfig.DECAY_INTERVAL_MINUTES.get()*60_000L) return; lastDecay=now; int budget=ProtectionConfig.DECAY_BLOCKS_PER_PASS.get(), scans=Math.min(512,playerPlaced.size());
        // Rotate through tracked positions: each is taken from the front and re-added at the back unless it was destroyed.
        while(scans-->0&&budget>0&&!playerPlaced.isEmpty()) { Iterator<Long> it=playerPlaced.iterator(); long key=it.next(); it.remove(); BlockPos pos=BlockPos.m_122022_(key); long dx=pos.m_123341_()-(f_58858_.m_123341_()+1L), dz=pos.m_123343_()-(f_58858_.m_123343_()+1L); if(dx*dx+dz*dz<=(long)radius*radius&&level.m_46805_(pos)) { BlockState old=level.m_8055_(pos); if(level.m_7702_(pos)==null&&UpkeepMaterial.ofStructure(old)!=null) { playerPlaced.add(key); if(level.m_7471_(pos,false)) { recordMaterialChange(pos,old,level.m_8055_(pos),false); budget--; } } } else playerPlaced.add(key); } m_6596_(); }
    /**
     * Stage 3 means under one minute left, stage 2 under an hour, stage 1 under WARNING_HOURS, and
     * stage 0 resets the latch. With 90 minutes left and WARNING_HOURS 6 the stage is 1 and the
     * message reads "1h 30m". Each stage is sent once, and only if the owner is online.
     */
    private void warnOwner(ServerLevel level) { if(owner==null) return; long minutes=remainingMillis()/60_000L; int stage=minutes==0L?3:minutes<60L?2:minutes<(long)ProtectionConfig.WARNING_HOURS.get()*60L?1:0; if(stage==0) { lastWarningStage=0; return; } if(stage<=lastWarningStage) return; lastWarningStage=stage; ServerPlayer player=level.m_7654_().m_6846_().m_11259_(owner); if(player!=null) player.m_213846_(Component.m_237113_(stage==3?"[Base Protection] Your Upkeep Storage has run out of materials! Decay grace period has begun.":"[Base Protection] Low upkeep: only "+(minutes/60L)+"h "+(minutes%60L)+"m remaining.")); m_6596_(); }
    /**
     * Unowned cabinets and client levels do nothing. When the scheduled close tick arrives, the
     * cabinet closes and plays a sound.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, UpkeepCabinetEntity be) { if(!(level instanceof ServerLevel sl)||be.owner==null) return; long gameTick=level.m_46467_(); if(be.openUntilTick!=0L&&gameTick>=be.openUntilTick) { be.openUntilTick=0L; be.setOpen(false); sl.m_5594_(null,pos,SoundEvents.f_12055_,SoundSource.BLOCKS,.7f,.9f); }
        // Re-adding the cabinet every tick is harmless because the set removes duplicates. During
        // its periodic work a full recount also restarts once 43,200,000 ms (12 hours) have passed
        // since the last one finished.
        if(be.scanPending) SCANS.computeIfAbsent(sl.m_7654_(),s->new LinkedHashSet<>()).add(be);
        // Spread the periodic upkeep work over 200 ticks by claim id.
        if(Math.floorMod(gameTick,200)!=Math.floorMod(be.claimId.hashCode(),200)) return; long now=System.currentTimeMillis(); be.settle(now); be.warnOwner(sl); be.decay(sl,now); if(now-be.lastFullVerification>=43_200_000L&&!be.scanPending) be.requestScan(); ClaimData.get(sl.m_7654_()).refreshSupply(be.claimId,now+be.remainingMillis()); }
    /**
     * On the client the door starts at the block's OPEN state, so it does not animate on load. On
     * the server, time spent unloaded is settled and the claim is republished.
     */
    @Override public void onLoad() { super.onLoad(); if(f_58857_!=null&&f_58857_.f_46443_&&m_58900_().m_60734_() instanceof UpkeepCabinetBlock) { clientDoor=m_58900_().m_61143_(UpkeepCabinetBlock.OPEN)?1f:0f; clientDoorPrevious=clientDoor; } if(f_58857_ instanceof ServerLevel sl&&owner!=null) { settle(System.currentTimeMillis()); publishClaim(sl); } }

    /**
     * Scan progress is not saved, because loading always starts a new scan. Debts are stored as a
     * list of doubles in material ordinal order.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128362_("Claim", claimId); if(owner!=null) tag.m_128362_("Owner",owner); tag.m_128405_("Radius",radius); tag.m_128405_("UnlockedRadius",unlockedRadius); tag.m_128365_("Storage",storage.serializeNBT()); tag.m_128385_("Counts",counts); ListTag debtTag=new ListTag(); for(double d:debt) debtTag.add(DoubleTag.m_128500_(d)); tag.m_128365_("Debts",debtTag); ListTag trustedTag=new ListTag(); for(UUID id:trusted) { CompoundTag entry=new CompoundTag(); entry.m_128362_("Uuid",id); if(trustedNames.containsKey(id)) entry.m_128359_("Name",trustedNames.get(id)); trustedTag.add(entry); } tag.m_128365_("Trusted",trustedTag); tag.m_128356_("LastSettled",lastSettled); tag.m_128356_("UnpaidSince",unpaidSince); tag.m_128356_("LastDecay",lastDecay); tag.m_128356_("LastVerified",lastFullVerification); tag.m_128405_("WarningStage",lastWarningStage); LongArrayTag placed=new LongArrayTag(playerPlaced.stream().mapToLong(Long::longValue).toArray()); tag.m_128365_("PlayerPlaced",placed); }
    /**
     * Arrays are copied only up to the shorter length, which tolerates a different number of
     * materials. A missing LastSettled becomes now, so no time is back-billed. A recount is always
     * requested.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); if(tag.m_128403_("Claim")) claimId=tag.m_128342_("Claim"); owner=tag.m_128403_("Owner")?tag.m_128342_("Owner"):null; radius=Math.max(4,tag.m_128451_("Radius")); unlockedRadius=Math.max(radius,tag.m_128441_("UnlockedRadius")?tag.m_128451_("UnlockedRadius"):radius); if(tag.m_128425_("Storage",10)) storage.deserializeNBT(tag.m_128469_("Storage")); int[] saved=tag.m_128465_("Counts"); System.arraycopy(saved,0,counts,0,Math.min(counts.length,saved.length)); ListTag debtTag=tag.m_128437_("Debts",6); for(int i=0;i<Math.min(debtTag.size(),debt.length);i++) debt[i]=debtTag.m_128772_(i); trusted.clear(); trustedNames.clear(); for(Tag child:tag.m_128437_("Trusted",10)) { CompoundTag entry=(CompoundTag)child; if(entry.m_128403_("Uuid")) { UUID id=entry.m_128342_("Uuid"); trusted.add(id); if(entry.m_128425_("Name",8)) trustedNames.put(id,entry.m_128461_("Name")); } } lastSettled=tag.m_128441_("LastSettled")?tag.m_128454_("LastSettled"):System.currentTimeMillis(); unpaidSince=tag.m_128454_("UnpaidSince"); lastDecay=tag.m_128454_("LastDecay"); lastFullVerification=tag.m_128454_("LastVerified"); lastWarningStage=tag.m_128451_("WarningStage"); playerPlaced.clear(); for(long l:tag.m_128467_("PlayerPlaced")) playerPlaced.add(l); requestScan(); }
    /**
     * Clients receive only the owner and the trusted list with names, not storage, counts or
     * timers.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag=new CompoundTag(); if(owner!=null) tag.m_128362_("Owner",owner); ListTag trustedTag=new ListTag(); for(UUID id:trusted) { CompoundTag entry=new CompoundTag(); entry.m_128362_("Uuid",id); if(trustedNames.containsKey(id)) entry.m_128359_("Name",trustedNames.get(id)); trustedTag.add(entry); } tag.m_128365_("Trusted",trustedTag); return tag; }
    /**
     * Replaces the client's owner and trusted list with the update's contents.
     */
    @Override public void handleUpdateTag(CompoundTag tag) { owner=tag.m_128403_("Owner")?tag.m_128342_("Owner"):null; trusted.clear(); trustedNames.clear(); for(Tag child:tag.m_128437_("Trusted",10)) { CompoundTag entry=(CompoundTag)child; if(entry.m_128403_("Uuid")) { UUID id=entry.m_128342_("Uuid"); trusted.add(id); if(entry.m_128425_("Name",8)) trustedNames.put(id,entry.m_128461_("Name")); } } }
    @Nullable public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    /**
     * Packets that carry no tag are ignored.
     */
    @Override public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) { if(packet.m_131708_()!=null) handleUpdateTag(packet.m_131708_()); }
    @Override public Component m_5446_() { return Component.m_237115_("block.gzbaseprotection.upkeep_storage"); }
    /**
     * Each menu is bound to this cabinet.
     */
    @Nullable @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { return new UpkeepMenu(id, inventory, this); }
    /**
     * Only the item handler capability is replaced with the insert-only view, for every side.
     */
    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) { return cap == ForgeCapabilities.ITEM_HANDLER ? insertOnly.cast() : super.getCapability(cap, side); }
    /**
     * Invalidates the insert-only view along with the other capabilities.
     */
    @Override public void invalidateCaps() { super.invalidateCaps(); insertOnly.invalidate(); }
    /**
     * Builds a new view because the invalidated LazyOptional cannot be revived. It must behave the
     * same as the one built in the constructor.
     */
    @Override public void reviveCaps() { super.reviveCaps(); insertOnly=LazyOptional.of(() -> new IItemHandler() { public int getSlots(){return storage.getSlots();} public ItemStack getStackInSlot(int s){return storage.getStackInSlot(s);} public ItemStack insertItem(int s,ItemStack stack,boolean sim){return storage.insertItem(s,stack,sim);} public ItemStack extractItem(int s,int a,boolean sim){return ItemStack.f_41583_;} public int getSlotLimit(int s){return storage.getSlotLimit(s);} public boolean isItemValid(int s,ItemStack stack){return storage.isItemValid(s,stack);}}); }
    /**
     * Returns the same packet as getUpdatePacket.
     */
    @Nullable public Packet m_58483_() { return getUpdatePacket(); }

    // Part of the claim area inside one chunk; cursor walks it layer by layer (y, then z, then x).
    private static final class ScanChunk { final int cx,cz,minX,maxX,minZ,maxZ,minY,maxY,width,depth,area; int cursor; ScanChunk(int cx,int cz,int ox,int oz,int radius,int minY,int maxY){this.cx=cx;this.cz=cz;this.minY=minY;this.maxY=maxY;minX=Math.max(cx*16,ox-radius);maxX=Math.min(cx*16+15,ox+radius);minZ=Math.max(cz*16,oz-radius);maxZ=Math.min(cz*16+15,oz+radius);width=maxX-minX+1;depth=maxZ-minZ+1;area=width*depth;} int total(){return area*(maxY-minY+1);} int index(BlockPos pos){return (pos.m_123342_()-minY)*area+(pos.m_123343_()-minZ)*width+pos.m_123341_()-minX;}}
}
