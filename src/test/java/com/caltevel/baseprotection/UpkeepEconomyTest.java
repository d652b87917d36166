/*
 * Tests the cabinet's storage and upkeep economy. Opening the cabinet animates every cell and
 * opens the menu. Storage accepts only upkeep materials, and only authorised players can withdraw.
 * Downtime is billed when the world loads, and low-upkeep warnings are sent. Unpaid bases decay
 * their placed blocks, and the radius can be changed with buttons or upgraded with supplies or
 * Vault money. Downtime is simulated with HostRun.age, which moves LastSettled back in blocks.dat
 * between two runs. HostRun marks Vault as installed, with zero balances unless a test sets one.
 */
package com.caltevel.baseprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.milkbowl.vault.economy.Economy;
import net.minecraft.server.level.ServerPlayer;

/** J4 open, J5 inventory, J7 billing, J8 decay, J9 radius, J10 and J11 upgrades. */
class UpkeepEconomyTest {
    @TempDir Path world;

    @Test void openingOpensEveryCellAndClosesAfter80Ticks() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // Using a cell other than the origin still opens the whole cabinet, and the sound is
            // reported at the origin.
            String use = run.run("use alice 1 -59 1");
            assertTrue(use.contains("[sound] minecraft:block.iron_door.open at 0 -60 0"));
            assertTrue(run.run("look 0 -60 0").contains("open=true") && run.run("look 2 -58 1").contains("open=true"));
            // The player's open container is the cabinet's UpkeepMenu.
            assertTrue(run.server.m_6846_().getPlayerByName("alice").f_36096_ instanceof com.caltevel.baseprotection.menu.UpkeepMenu);
            // The doors close on their own after 80 ticks.
            assertTrue(run.run("tick 80").contains("[sound] minecraft:block.iron_door.close"));
            assertTrue(run.run("look 1 -59 1").contains("open=false"));
        }
    }

    @Test void storageTakesOnlyMaterialsAndOnlyAuthorisedWithdraw() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            run.run("give alice minecraft:dirt", "use alice 0 -60 0");
            // alice received 64 planks and placed 10, so putting slot 0 moves the remaining 54.
            assertTrue(run.run("menu alice put 0").contains("Put 54 minecraft:oak_planks into slot 0"));
            // Dirt is not an upkeep material, so the menu refuses it.
            assertTrue(run.run("select alice 0", "give alice minecraft:dirt", "menu alice put 1").contains("Put refused"));
            run.run("join bob", "give bob minecraft:oak_planks 5", "tp bob 1 -60 -2", "use bob 0 -60 0");
            // Public deposits are allowed by default, so a non-owner can put planks in.
            assertTrue(run.run("menu bob put 1").contains("Put 5"));
            // bob can neither take from nor quick-move out of storage, while the owner quick-moves
            // all 54.
            assertTrue(run.run("menu bob take 0").contains("Take refused"));
            assertTrue(run.run("menu bob quick 0").contains("0 moved"));
            assertTrue(run.run("menu alice quick 0").contains("54 moved"));
            assertTrue(run.run("menu alice quick 27").contains("moved") && run.run("inv alice").contains("minecraft:dirt"));
            assertTrue(run.run("insert 0 -60 0 minecraft:oak_planks 10").contains("Inserted 10 of 10"));
            // Automated insertion also accepts planks but rejects dirt.
            assertTrue(run.run("insert 0 -60 0 minecraft:dirt 10").contains("Inserted 0 of 10"));
            assertTrue(run.run("extract 0 -60 0 0 5").contains("Extracted 0 minecraft:air"));
        }
        try (HostRun run = new HostRun(world)) {
            // The setting is edited inside the second run and takes effect through the reload in
            // the next line.
            HostRun.setting(world, "allowPublicUpkeepDeposits = true", "allowPublicUpkeepDeposits = false");
            run.run("reload", "join bob", "give bob minecraft:oak_planks 5", "tp bob 1 -60 -2", "use bob 0 -60 0");
            assertTrue(run.run("menu bob put 3").contains("Put refused"));
        }
    }

    @Test void downtimeIsBilledAtLoadAndWarnings() throws Exception {
        // Ten planks are stored before the run closes and the cabinet is saved.
        try (HostRun run = new HostRun(world)) { run.alicesBase(); run.run("insert 0 -60 0 minecraft:oak_planks 10"); }
        // 86,400,000 ms is 24 hours of simulated downtime.
        HostRun.age(world, 86_400_000L);
        try (HostRun run = new HostRun(world)) {
            run.run("tick 1");
            String look = run.run("look 0 -60 0");
            // Two of the ten planks are used up by the first tick after loading, which bills the
            // 24 hours of downtime.
            assertTrue(look.contains("Count:8b"), look);
            run.run("tick 400");
        }
        try (HostRun run = new HostRun(world)) {
            // A threshold of 48 hours makes the remaining supply count as low.
            HostRun.setting(world, "warningHours = 6", "warningHours = 48");
            run.run("reload", "join alice", "extract 0 -60 0 0 1");
            ServerPlayer alice = run.server.m_6846_().getPlayerByName("alice");
            // The storage handler is taken from the server-side entity so that items can be
            // removed without the menu.
            net.minecraftforge.items.IItemHandler storage = ((com.caltevel.baseprotection.block.UpkeepCabinetEntity) run.server.m_129783_().m_7702_(new net.minecraft.core.BlockPos(0, -60, 0))).inventory();
            storage.extractItem(0, 7, false);
            String out = run.run("tick 400");
            assertTrue(out.contains("[Base Protection] Low upkeep: only 11h 59m remaining.") || out.contains("only 12h 0m remaining."), out);
            // Only one low-upkeep warning is sent during the 400 ticks.
            assertEquals(1, out.split("Low upkeep", -1).length - 1);
            storage.extractItem(0, 1, false);
            // Removing the last unit makes the next settlement report that materials have run out.
            assertTrue(run.run("tick 200").contains("run out of materials"));
            assertFalse(alice.m_7500_());
        }
    }

    @Test void unpaidBaseDecaysPlacedBlocks() throws Exception {
        try (HostRun run = new HostRun(world)) {
            // With no grace period and billing every minute, decay begins within the ticks of this
            // test.
            HostRun.setting(world, "graceHours = 12", "graceHours = 0");
            HostRun.setting(world, "intervalMinutes = 30", "intervalMinutes = 1");
            run.run("reload");
            run.alicesBase();
            run.run("tick 400");
            int planks = 0;
            for (int x = 5; x <= 9; x++) for (int z = 5; z <= 6; z++) if (run.run("look " + x + " -60 " + z).contains("oak_planks")) planks++;
            // Two of the ten placed planks have decayed.
            assertEquals(8, planks);
        }
    }

    @Test void radiusButtonsStayWithinBounds() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // Button 1 lowers the radius from 16 to 12.
            run.run("use alice 0 -60 0", "menu alice button 1");
            assertTrue(run.run("look 0 -60 0").contains("Radius:12"));
            run.run("menu alice button 2");
            // Button 2 raises the radius back to 16, and a second press at 16 returns false and
            // leaves the radius unchanged.
            assertTrue(run.run("menu alice button 2").contains("Button 2: false"));
            assertTrue(run.run("look 0 -60 0").contains("Radius:16"));
        }
    }

    @Test void upgradesWithSuppliesOrVaultMoney() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            run.run("use alice 0 -60 0");
            // With a zero balance, the money upgrade costing $10000 is refused.
            assertTrue(run.run("menu alice button 4").contains("[Base Protection] Vault unavailable, or not enough money ($10000)."));
            ServerPlayer alice = run.server.m_6846_().getPlayerByName("alice");
            Economy.Accounts.setBalance(alice.m_20148_(), 20000);
            assertTrue(run.run("menu alice button 4").contains("Radius upgraded to 20 blocks!"));
            // After a balance of 20000 pays the $10000 upgrade, 10000 is left and the radius is
            // 20.
            assertEquals(10000, new Economy.Accounts().getBalance(() -> alice.m_20148_()));
            // The supply upgrade reports the missing items, starting with redstone dust.
            assertTrue(run.run("menu alice button 3").contains("[Base Protection] Missing upgrade supplies: Redstone Dust x"));
            run.run("give alice minecraft:redstone 64", "give alice minecraft:iron_ingot 64", "give alice minecraft:diamond 64", "give alice minecraft:copper_ingot 64");
            assertTrue(run.run("menu alice button 3").contains("[Base Protection] Radius upgraded to 24 blocks!"));
            // The supply upgrade to 24 takes redstone, so alice no longer has a full stack of 64.
            assertFalse(run.run("inv alice").contains("64 minecraft:redstone"));
        }
    }
}
