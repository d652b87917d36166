/*
 * Checks what a plain start registers for the mod. The block, item, block entity and menu share
 * the id gzbaseprotection:upkeep_storage in the Forge registries. A creative tab, a network
 * channel with one message, a menu screen and a block entity renderer are also present, and the
 * /gzbp command answers. The second test checks the translated tab and tooltip text, and that a
 * default start creates the SQLite claim database.
 */
package com.caltevel.baseprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.caltevel.baseprotection.registry.ModRegistry;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

class ModLoadTest {
    @TempDir Path world;

    @Test void hostLoadsTheModAndItsRegistrations() throws Exception {
        try (HostRun run = new HostRun(world)) {
            ResourceLocation id = new ResourceLocation("gzbaseprotection", "upkeep_storage");
            // Each of these registry lookups must return the same object that ModRegistry holds,
            // not merely an entry with that id.
            assertEquals(ModRegistry.UPKEEP_STORAGE.get(), ForgeRegistries.BLOCKS.getValue(id));
            assertEquals(ModRegistry.UPKEEP_STORAGE_ITEM.get(), ForgeRegistries.ITEMS.getValue(id));
            assertEquals(ModRegistry.UPKEEP_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id));
            assertEquals(ModRegistry.UPKEEP_MENU.get(), ForgeRegistries.MENU_TYPES.getValue(id));
            assertNotNull(ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("gzbaseprotection", "base_protection")));
            // The "main" channel carries exactly one registered message type.
            assertEquals(1, NetworkRegistry.CHANNELS.get(new ResourceLocation("gzbaseprotection", "main")).messages.size());
            assertTrue(MenuScreens.isRegistered(ModRegistry.UPKEEP_MENU.get()));
            assertNotNull(EntityRenderersEvent.RENDERERS.get(ModRegistry.UPKEEP_ENTITY.get()));
            // ProtectionEvents is on the game bus: a command it registers answers.
            assertTrue(run.run("join alice", "cmd alice /gzbp info").contains("No claim at your position."));
        }
    }

    @Test void creativeTabAndTooltipAreTranslated() throws Exception {
        try (HostRun run = new HostRun(world)) {
            assertTrue(run.run("tabs").contains("\"Base Protection\" icon gzbaseprotection:upkeep_storage: [gzbaseprotection:upkeep_storage (Upkeep Storage)]"));
            String tooltip = run.run("tooltip gzbaseprotection:upkeep_storage");
            assertTrue(tooltip.contains("Tooltip: Claims and protects the base around it while supplied."));
            assertTrue(tooltip.contains("Tooltip: 3x2x3 structure \u2022 24 real-hour upkeep \u2022 PvP allowed"));
            // The database file exists after a start with default settings, where sqliteEnabled is
            // true.
            assertTrue(Files.exists(world.resolve("data/caltevel_base_protection.db")));
        }
    }
}
