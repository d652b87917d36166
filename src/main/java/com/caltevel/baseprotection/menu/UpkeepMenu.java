/*
 * Backs the upkeep cabinet screen: 27 cabinet slots, the player's 36 inventory slots and 30 synced
 * integers describing the cabinet. The server computes each integer from the cabinet when it is
 * read, while the client keeps a plain store, and the getters below read the same index layout, so
 * both sides must agree on it. Buttons route to radius and upgrade actions on the cabinet, and
 * shift-clicks move stacks subject to deposit and withdraw permissions.
 */
package com.caltevel.baseprotection.menu;

import com.caltevel.baseprotection.ProtectionConfig;
import com.caltevel.baseprotection.block.UpkeepCabinetEntity;
import com.caltevel.baseprotection.logic.UpgradeCosts;
import com.caltevel.baseprotection.logic.UpkeepMaterial;
import com.caltevel.baseprotection.logic.VaultBridge;
import com.caltevel.baseprotection.registry.ModRegistry;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public final class UpkeepMenu extends AbstractContainerMenu {
    private final UpkeepCabinetEntity cabinet;
    private final ContainerData data;
    private final Inventory playerInventory;

    /**
     * Client-side factory for the menu type: reads the cabinet position from the buffer and binds
     * to the cabinet block entity there, or, if the client world has none, to a newly built
     * cabinet at that position so the slots still have an inventory.
     */
    public static UpkeepMenu client(int id, Inventory inventory, FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        UpkeepCabinetEntity entity = inventory.f_35978_.m_9236_().m_7702_(pos) instanceof UpkeepCabinetEntity cabinet
                ? cabinet : new UpkeepCabinetEntity(pos, ModRegistry.UPKEEP_STORAGE.get().m_49966_());
        return new UpkeepMenu(id, inventory, entity);
    }

    public UpkeepMenu(int id, Inventory inventory, UpkeepCabinetEntity cabinet) {
        super(ModRegistry.UPKEEP_MENU.get(), id);
        this.cabinet = cabinet;
        this.playerInventory = inventory;
        // Client menus get a passive 30-entry store filled by sync, while the server reads each
        // value live from the cabinet.
        boolean client = inventory.f_35978_.m_9236_().f_46443_;
        // Synced values are clamped to the short range used by container data packets
        this.data = client ? new SimpleContainerData(30) : new ContainerData() {
            @Override public int m_6413_(int index) { return switch (index) {
                case 0 -> cabinet.getRadius(); case 1 -> Math.min(Short.MAX_VALUE, cabinet.totalBlocks());
                // Integer division to whole minutes, e.g. 150000 ms gives 2, capped at 32767.
                case 2 -> (int) Math.min(Short.MAX_VALUE, cabinet.remainingMillis() / 60_000L);
                case 3 -> cabinet.isSupplied() ? 1 : 0; case 14 -> cabinet.isScanning() ? 1 : 0;
                case 15 -> cabinet.getUnlockedRadius(); case 16 -> VaultBridge.available() ? 1 : 0;
                // A price of 100000 sends 100000 & 0x7FFF = 1696 here and 100000 >> 15 = 3 at
                // index 18, and upgradePrice() rebuilds 3 << 15 | 1696 = 100000.
                case 17 -> (int) (cabinet.getNextUpgradePrice() & 0x7FFF);
                case 18 -> (int) (cabinet.getNextUpgradePrice() >> 15);
                case 26 -> cabinet.canUpgrade() ? 1 : 0;
                case 27 -> UpgradeCosts.nextRadius(cabinet.getUnlockedRadius());
                case 28 -> ProtectionConfig.MIN_RADIUS.get();
                case 29 -> cabinet.isOwner(inventory.f_35978_.m_20148_()) ? 1 : 0;
                // Indices 19 to 25 read upgrade supply counts for UpgradeCosts.MATERIALS[0] to
                // [6], 0 when absent; 4 to 8 read the 24-hour need and 9 to 13 the capped stock
                // for UpkeepMaterial.VALUES[0] to [4]; any other index reads 0.
                default -> index >= 19 && index < 26
                        ? cabinet.getNextUpgradeSupplies().getOrDefault(UpgradeCosts.MATERIALS[index - 19], 0)
                        : index >= 4 && index < 9 ? cabinet.required24h(UpkeepMaterial.VALUES[index - 4])
                        : index >= 9 && index < 14 ? Math.min(Short.MAX_VALUE, cabinet.stored(UpkeepMaterial.VALUES[index - 9]))
                        : 0; }; }
            // Client writes are ignored, and the count of 30 must match the size of the client
            // store.
            @Override public void m_8050_(int ignored0, int ignored1) {} @Override public int m_6499_() { return 30; }
        };
        m_38884_(data);
        // Cabinet slots come first as menu slots 0 to 26, which the shift-click code below depends
        // on; the player's main inventory follows as 27 to 53 and the hotbar as 54 to 62.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            m_38897_(new SlotItemHandler(cabinet.inventory(), row * 9 + col, 14 + col * 18, 207 + row * 18) {
                // Deposit is checked for the menu's own player, withdraw for the player taking the
                // item.
                @Override public boolean m_5857_(ItemStack stack) { return cabinet.canDeposit(inventory.f_35978_) && UpkeepMaterial.of(stack) != null; }
                @Override public boolean m_8010_(Player player) { return cabinet.canWithdraw(player); }
            });
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, col + row * 9 + 9, 14 + col * 18, 273 + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 14 + col * 18, 331));
    }

    public BlockPos cabinetPos() { return cabinet.m_58899_(); }
    public int radius() { return data.m_6413_(0); }
    public int blockCount() { return data.m_6413_(1); }
    public int minutesRemaining() { return data.m_6413_(2); }
    public boolean protectedNow() { return data.m_6413_(3) != 0; }
    public int required(int index) { return data.m_6413_(4 + index); }
    public int stored(int index) { return data.m_6413_(9 + index); }
    public boolean scanning() { return data.m_6413_(14) != 0; }
    public int unlockedRadius() { return data.m_6413_(15); }
    public boolean vaultAvailable() { return data.m_6413_(16) != 0; }
    // The price is synced as a low 15-bit part and a high part
    public long upgradePrice() { return (long) data.m_6413_(18) << 15 | (data.m_6413_(17) & 0x7FFF); }
    public int upgradeRequired(int index) { return data.m_6413_(19 + index); }
    public boolean canUpgrade() { return data.m_6413_(26) != 0; }
    public int nextRadius() { return data.m_6413_(27); }
    public int minRadius() { return data.m_6413_(28); }
    public boolean canManagePlayers() { return data.m_6413_(29) != 0; }
    public Set<UUID> trustedPlayers() { return cabinet.trustedPlayers(); }
    public String trustedName(UUID uuid) { return cabinet.trustedName(uuid); }

    /**
     * Sums stack counts of the item over every player inventory slot, e.g. stacks of 64 and 10
     * give 74; 0 if none match.
     */
    public int availableForUpgrade(Item item) {
        int available = 0;
        for (int i = 0; i < playerInventory.m_6643_(); i++)
            if (playerInventory.m_8020_(i).m_150930_(item)) available += playerInventory.m_8020_(i).m_41613_();
        return available;
    }
    /**
     * Ids 1 and 2 change the radius by -1 or +1, 3 and 4 call buyUpgrade with false or true; any
     * other id returns false.
     */
    @Override public boolean m_6366_(Player player, int id) { return switch (id) {
        case 1 -> cabinet.changeRadius(player, -1); case 2 -> cabinet.changeRadius(player, 1);
        case 3 -> cabinet.buyUpgrade(player, false); case 4 -> cabinet.buyUpgrade(player, true); default -> false; }; }
    /**
     * Stays valid only while m_20275_ to the cabinet centre is at most 144 and a cabinet still
     * exists at its position.
     */
    @Override public boolean m_6875_(Player player) {
        return player.m_20275_(cabinet.m_58899_().m_123341_() + .5, cabinet.m_58899_().m_123342_() + .5, cabinet.m_58899_().m_123343_() + .5) <= 144
                && player.m_9236_().m_7702_(cabinet.m_58899_()) instanceof UpkeepCabinetEntity;
    }

    /**
     * Cabinet slots move into player slots 27 onward and need withdraw rights; player slots need
     * deposit rights and an upkeep material and go into slots 0 to 26. A refused or failed move
     * returns the empty stack; otherwise the slot is cleared or marked changed and the pre-move
     * copy is returned.
     */
    @Override public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_; Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return result;
        ItemStack current = slot.m_7993_(); result = current.m_41777_();
        if (index < 27) { if (!cabinet.canWithdraw(player) || !m_38903_(current, 27, f_38839_.size(), true)) return ItemStack.f_41583_; }
        else { if (!cabinet.canDeposit(player) || UpkeepMaterial.of(current) == null || !m_38903_(current, 0, 27, false)) return ItemStack.f_41583_; }
        if (current.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_(); return result;
    }
}
