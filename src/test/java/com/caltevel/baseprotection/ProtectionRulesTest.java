/*
 * Tests the commands and protection rules inside alice's claim, which has radius 16 around
 * 0,-60,0. Positions such as 40,-61,40 or 60,-60,60 lie outside the claim and act as the control
 * cases. Upkeep comes from planks inserted into the cabinet: with none stored, the claim reports
 * OUT OF UPKEEP. Ten planks and 200 ticks make it ACTIVE, and only then are hostile spawns denied.
 * Config edits take effect through the reload console line.
 */
package com.caltevel.baseprotection;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12 commands, J14 protection rules. */
class ProtectionRulesTest {
    @TempDir Path world;

    @Test void trustAndInfoCommands() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            run.run("join bob", "tp bob 3 -60 3");
            // No planks are stored yet, so the claim reports that it is out of upkeep.
            assertTrue(run.run("cmd bob /gzbp info").contains("Base claim radius: 16 blocks. Hostile spawn protection: OUT OF UPKEEP"));
            assertTrue(run.run("cmd alice /gzbp trust bob").contains("[chat alice] Trusted bob"));
            // Trusting an already trusted player changes nothing and says so.
            assertTrue(run.run("cmd alice /gzbp trust bob").contains("No change."));
            // bob owns no cabinet within 32 blocks, so he cannot trust anyone.
            assertTrue(run.run("cmd bob /gzbp trust alice").contains("No owned Upkeep Storage nearby (within 32 blocks)."));
            assertTrue(run.run("cmd alice /gzbp untrust bob").contains("Untrusted bob"));
            assertTrue(run.run("cmd alice /gzbp trust nobody").contains("No player was found"));
            // Ten stored planks and 200 ticks are enough to bring the claim into upkeep.
            run.run("insert 0 -60 0 minecraft:oak_planks 10", "tick 200");
            assertTrue(run.run("cmd bob /gzbp info").contains("ACTIVE"));
            // 60,-60,60 lies outside the 16-block radius.
            assertTrue(run.run("tp bob 60 -60 60", "cmd bob /gzbp info").contains("No claim at your position."));
        }
    }

    @Test void strangersCannotBreakOrPlaceButOwnerTrustedAndOpsCan() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // carol joins as an op, and bob gets three glass so that his inventory can be checked
            // after a refused placement.
            run.run("join bob", "join carol op", "give bob minecraft:glass 3", "give carol minecraft:glass");
            // The block below one of alice's planks is protected too, and stays grass after the
            // cancelled break.
            assertTrue(run.run("break bob 5 -61 5").contains("Break cancelled"));
            assertTrue(run.run("look 5 -61 5").contains("grass_block"));
            assertTrue(run.run("place bob 3 -60 3").contains("Place cancelled"));
            // A cancelled placement leaves the cell empty and keeps all three glass in bob's
            // inventory.
            assertTrue(run.run("look 3 -60 3").contains("minecraft:air") && run.run("inv bob").contains("3 minecraft:glass"));
            // The op carol can place in the claim, and the owner alice can break what carol
            // placed.
            assertTrue(run.run("place carol 3 -60 3").contains("Placed"));
            assertTrue(run.run("break alice 3 -60 3").contains("Broke"));
            run.run("cmd alice /gzbp trust bob");
            // After the trust command, bob can place where he was refused before.
            assertTrue(run.run("place bob 3 -60 3").contains("Placed"));
            // 40,-61,40 lies outside the claim, so bob's break there goes through.
            assertTrue(run.run("break bob 40 -61 40").contains("Broke"));
        }
    }

    @Test void explosionsAndFluidsSpareClaims() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // An explosion inside the claim removes nothing, while the same kind of blast outside
            // removes blocks.
            assertTrue(run.run("explode 5 -60 5 3").contains("Explosion removed 0 blocks"));
            assertTrue(run.run("look 5 -60 5").contains("oak_planks"));
            assertTrue(!run.run("explode 60 -61 60 2").contains("removed 0 blocks"));
            // Water is kept from flowing inside the claim but flows normally outside it.
            assertTrue(run.run("flow 5 -59 5").contains("No water flowed"));
            assertTrue(run.run("flow 60 -59 60").contains("Water flowed"));
        }
    }

    @Test void pvpAndChestSettings() throws Exception {
        try (HostRun run = new HostRun(world)) {
            // Both settings are switched off before alice builds, and reload applies them.
            HostRun.setting(world, "allowPvp = true", "allowPvp = false");
            HostRun.setting(world, "allowOtherPlayerChestAccess = true", "allowOtherPlayerChestAccess = false");
            run.run("reload");
            run.alicesBase();
            // alice stands inside the claim and places a chest from hotbar slot 2 at 4,-60,4.
            run.run("join bob", "tp alice 3 -60 3", "give alice minecraft:chest", "select alice 2", "place alice 4 -60 4");
            assertTrue(run.run("attack bob alice").contains("Attack cancelled"));
            // The owner can open the chest, and another player cannot.
            assertTrue(run.run("use bob 4 -60 4").contains("Use cancelled"));
            assertTrue(run.run("use alice 4 -60 4").contains("Opened chest"));
            // Outside the claim, PvP works again.
            assertTrue(run.run("tp alice 60 -60 60", "attack bob alice").contains("Attack landed"));
        }
    }

    @Test void hostileSpawnsDeniedOnlyWhilePaid() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // While the claim is unpaid, zombies still spawn.
            assertTrue(run.run("spawn minecraft:zombie 5 -60 5").contains("Spawned"));
            run.run("insert 0 -60 0 minecraft:oak_planks 10", "tick 200");
            assertTrue(run.run("spawn minecraft:zombie 5 -60 5").contains("Spawn denied"));
            // Once the claim is paid, zombies are denied but cows still spawn.
            assertTrue(run.run("spawn minecraft:cow 5 -60 5").contains("Spawned"));
            HostRun.setting(world, "allowMobSpawnerSpawns = false", "allowMobSpawnerSpawns = true");
            run.run("reload");
            // With allowMobSpawnerSpawns on, a spawn from a spawner passes even while the claim is
            // paid.
            assertTrue(run.run("spawn minecraft:zombie 5 -60 5 spawner").contains("Spawned"));
            HostRun.setting(world, "entityTypeExceptions = []", "entityTypeExceptions = [\"minecraft:zombie\"]");
            run.run("reload");
            // Listing zombies in entityTypeExceptions lets them spawn inside the paid claim.
            assertTrue(run.run("spawn minecraft:zombie 5 -60 5").contains("Spawned"));
        }
    }
}
