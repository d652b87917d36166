/*
 * Drives the cabinet's client side in the same process as the host. The tests write screen images
 * to PNG files in the temporary world, click at pixel positions, type text and render the door
 * model. The trust-packet test calls UpkeepNetwork.trust directly and then reads the server-side
 * entities. It shows that a trust request takes effect only when alice has that very cabinet's
 * menu open and stands near it. Each test builds alice's base first through HostRun.alicesBase.
 */
package com.caltevel.baseprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.caltevel.baseprotection.block.UpkeepCabinetEntity;
import com.caltevel.baseprotection.network.UpkeepNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** J18 screen, J13 trusted players from the screen, J19 door renderer. */
class ClientScreenTest {
    @TempDir Path world;

    @Test void screenDrawsTheMapStatusAndUpgradeView() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // The twenty ticks after opening the menu come before the first screen is drawn.
            run.run("use alice 0 -60 0", "tick 20");
            assertTrue(run.run("screen " + world.resolve("main.png") + " 400 400").contains("Screen written"));
            assertTrue(run.run("click 240 145").contains("true"));
            run.run("screen " + world.resolve("up.png") + " 400 400");
            assertTrue(run.run("click 230 50").contains("true"));
            // A smaller 250 by 300 screen must still draw without failing.
            assertTrue(run.run("screen " + world.resolve("small.png") + " 250 300").contains("Screen written"));
        }
    }

    @Test void playersViewTrustsAnOnlinePlayerOnTheServer() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // bob must be online because trusting by name needs the player to be online, as the
            // refused "nobody" case below shows.
            run.run("join bob", "use alice 0 -60 0", "tick 1", "screen " + world.resolve("a.png") + " 400 400", "click 290 145", "screen " + world.resolve("b.png") + " 400 400", "click 100 80", "type bob");
            assertTrue(run.run("click 260 80").contains("[action bar alice] Player trusted."));
            // The trusted list is read from the entity obtained through the Minecraft client
            // class, so the count reflects what the screen side holds after the server acts.
            UpkeepCabinetEntity client = (UpkeepCabinetEntity) Minecraft.m_91087_().f_91073_.m_7702_(new BlockPos(0, -60, 0));
            assertEquals(1, client.trustedPlayers().size());
            run.run("screen " + world.resolve("c.png") + " 400 400", "click 100 80", "type nobody");
            String refused = run.run("click 260 80");
            assertTrue(refused.contains("Player must be online to be added."), refused);
            // Clicking at 280,110 removes the trusted entry again, taking the client-side count
            // back to 0.
            assertTrue(run.run("click 280 110").contains("Player removed from trusted list."));
            assertEquals(0, client.trustedPlayers().size());
        }
    }

    @Test void trustPacketsNeedTheOwnerWithTheMenuOpenNearby() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            // bob's own base at 100,-60,100 is far from alice's, giving a second cabinet that
            // alice does not own.
            run.run("join carol", "join bob", "give bob gzbaseprotection:upkeep_storage", "tp bob 100 -60 97 south", "place bob 100 -60 100");
            UUID carol = run.server.m_6846_().getPlayerByName("carol").m_20148_();
            BlockPos home = new BlockPos(0, -60, 0), bobs = new BlockPos(100, -60, 100);
            // alice has no menu open, so the request is ignored.
            UpkeepNetwork.trust(home, carol, true);
            run.run("tp alice 100 -60 97", "use alice 100 -60 100");
            // alice has bob's menu open, but she is not its owner.
            UpkeepNetwork.trust(bobs, carol, true);
            run.run("tp alice 0 -60 -3");
            // alice is near her own cabinet, but the menu she has open belongs to bob's.
            UpkeepNetwork.trust(home, carol, true);
            run.run("use alice 0 -60 0", "tp alice 0 -60 -20");
            // alice's own menu is open, but 20 blocks away is too far.
            UpkeepNetwork.trust(home, carol, true);
            UpkeepCabinetEntity cabinet = (UpkeepCabinetEntity) run.server.m_129783_().m_7702_(home);
            // Every one of the four requests above was ignored on both cabinets.
            assertEquals(0, cabinet.trustedPlayers().size());
            assertEquals(0, ((UpkeepCabinetEntity) run.server.m_129783_().m_7702_(bobs)).trustedPlayers().size());
            run.run("tp alice 0 -60 -3");
            // Standing near with her own menu open, alice's request finally adds carol.
            UpkeepNetwork.trust(home, carol, true);
            assertEquals(1, cabinet.trustedPlayers().size());
        }
    }

    @Test void doorsSwingAQuarterTurnAboutTheirHinges() throws Exception {
        try (HostRun run = new HostRun(world)) {
            run.alicesBase();
            String closed = run.run("use alice 0 -60 0", "render 0 -60 0");
            String open = run.run("tick 14", "render 0 -60 0 1");
            // The closed and the open render both emit 48 vertices, and only the first vertex
            // position moves once the door has swung after 14 ticks.
            assertTrue(closed.contains("Rendered 48 vertices: (0.06 0.06 0.22)"), closed);
            assertTrue(open.contains("Rendered 48 vertices: (0.41 0.06 0.62)"), open);
            assertNotEquals(closed, open);
        }
    }
}
