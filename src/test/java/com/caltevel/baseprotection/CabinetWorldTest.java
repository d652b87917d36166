/*
 * Exercises the upkeep cabinet in a temporary world by sending console lines through HostRun and
 * matching substrings of what the host printed. The tests cover several behaviours. Placing the
 * cabinet builds a multi-cell structure and a claim, and a blocked cell refuses the whole
 * placement. The claim's scan counts player-placed planks and follows breaks live. The cabinet's
 * saved fields survive a restart, and breaking any one cell tears down every cell. Each test opens
 * and closes its own HostRun, and cabinetSurvivesRestart depends on two runs in sequence sharing
 * the same world directory.
 */
package com.caltevel.baseprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3 placement, J6 scan, J16 teardown, J17 save and load. */
class CabinetWorldTest {
    @TempDir Path world;

    @Test void placingBuildsTheStructureAndClaim() throws Exception {
        try (HostRun run = new HostRun(world)) {
            // alice gets two cabinet items so one is left after placing, and she stands south of
            // the origin facing south, which leaves the cabinet reporting facing=north.
            String look = run.run("join alice", "give alice gzbaseprotection:upkeep_storage 2", "tp alice 0 -60 -3 south", "place alice 0 -60 0", "look 0 -60 0");
            assertTrue(look.contains("[facing=north,part=0,open=false,stage=0]"));
            assertTrue(look.contains("Radius:16"));
            // The cell at offset x+2, y+2, z+1 from the origin reports part 17, so the structure
            // is built beyond the origin cell.
            assertTrue(run.run("look 2 -58 1").contains("part=17"));
            assertTrue(run.run("inv alice").contains("[0: 1 gzbaseprotection:upkeep_storage]"));
            // A second base 30 blocks away is refused, and the inventory check after it shows the
            // refused attempt did not use up the item.
            String refused = run.run("place alice 30 -60 0");
            assertTrue(refused.contains("[action bar alice] Can't place too close to another base"));
            assertTrue(run.run("inv alice").contains("[0: 1 gzbaseprotection:upkeep_storage]"));
        }
    }

    @Test void aTakenCellRefusesWithoutPartialStructure() throws Exception {
        try (HostRun run = new HostRun(world)) {
            // The glass takes up one of the structure's cells before placement.
            run.run("join alice", "give alice gzbaseprotection:upkeep_storage", "tp alice 0 -60 -3 south", "setblock 1 -59 0 minecraft:glass");
            assertTrue(run.run("place alice 0 -60 0").contains("Place failed"));
            // Neither the origin nor a far cell was set, so a refused placement leaves no partial
            // structure.
            assertTrue(run.run("look 0 -60 0").contains("minecraft:air"));
            assertTrue(run.run("look 2 -58 1").contains("minecraft:air"));
        }
    }

    @Test void scanCountsPlacedPlanksAndBreaksCountLive() throws Exception {
        try (HostRun run = new HostRun(world)) {
            // The second counter is 10 because alicesBase places ten planks at x 5..9, z 5..6 and
            // ticks long enough for the scan to run.
            String look = run.alicesBase();
            assertTrue(look.contains("Counts:[I;0,10,0,0,0]"), look);
            // A single tick after the break is enough for the count to drop to 9, so breaks are
            // counted without waiting for another full scan.
            run.run("break alice 5 -60 5", "tick 1");
            assertTrue(run.run("look 0 -60 0").contains("Counts:[I;0,9,0,0,0]"));
            // A plank outside the vertical window counts only because a player placed it.
            run.run("place alice 5 -20 5");
            assertTrue(run.run("look 0 -60 0").contains("Counts:[I;0,10,0,0,0]"));
            // A plank set by command at the same height is not player-placed, so the count stays
            // at 10.
            run.run("setblock 6 -20 6 minecraft:oak_planks");
            assertTrue(run.run("look 0 -60 0").contains("Counts:[I;0,10,0,0,0]"));
        }
    }

    @Test void cabinetSurvivesRestart() throws Exception {
        String before;
        // Closing the first run stops the server, which writes the cabinet to disk for the second
        // run to load.
        try (HostRun run = new HostRun(world)) { before = run.alicesBase(); }
        try (HostRun run = new HostRun(world)) {
            String after = run.run("look 0 -60 0");
            for (String part : new String[] {"Owner:", "Radius:16", "Counts:[I;0,10,0,0,0]", "PlayerPlaced:"})
                assertEquals(field(before, part), field(after, part), part);
            assertTrue(run.run("join alice", "cmd alice /gzbp info").contains("Base claim radius: 16 blocks."));
        }
    }

    /**
     * Cuts from the field name to the next "]" when the name ends in ":", and otherwise to the
     * next ",", so "Radius:16" taken from "...Radius:16,..." gives "Radius:16"; a name that is
     * absent makes indexOf return -1, and substring then throws.
     */
    private static String field(String look, String name) { int at = look.indexOf(name); return look.substring(at, look.indexOf(name.endsWith(":") ? "]" : ",", at)); }

    @Test void breakingAnyCellRemovesAllAndDropsOnce() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // The cabinet holds five planks, and the glass at x 3 sits just outside the cells,
            // which span x 0..2.
            run.run("insert 0 -60 0 minecraft:oak_planks 5", "setblock 3 -60 0 minecraft:glass");
            String broke = run.run("break alice 1 -59 1");
            // Splitting with limit -1 keeps trailing pieces, so pieces minus one is the number of
            // times the cabinet item dropped; it must be exactly one even though every cell is
            // removed.
            assertEquals(1, broke.split("upkeep_storage at 0 -60 0", -1).length - 1, broke);
            assertTrue(broke.contains("[drop] 5 minecraft:oak_planks"));
            for (String cell : new String[] {"0 -60 0", "1 -59 1", "2 -58 1"}) assertTrue(run.run("look " + cell).contains("minecraft:air"));
            assertTrue(run.run("look 3 -60 0").contains("minecraft:glass"));
            // alice's second item can be placed again at once because the teardown also removed
            // the claim.
            assertFalse(run.run("place alice 0 -60 0").contains("too close"));
        }
    }

    @Test void breakingTheOriginDropsThroughTheLootTableButNotForCreative() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.run("join alice", "join carol op creative", "give alice gzbaseprotection:upkeep_storage", "tp alice 0 -60 -3 south", "place alice 0 -60 0");
            // A survival player breaking the origin gets the cabinet item through the loot table.
            assertTrue(run.run("break alice 0 -60 0").contains("[drop] 1 gzbaseprotection:upkeep_storage at 0 -60 0"));
            run.run("give alice gzbaseprotection:upkeep_storage", "place alice 0 -60 0");
            // carol joins as a creative op, and breaking even a far cell while in creative drops
            // nothing.
            assertFalse(run.run("break carol 2 -58 1").contains("[drop]"));
        }
    }
}
