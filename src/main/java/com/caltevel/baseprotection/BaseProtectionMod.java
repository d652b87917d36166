/*
 * Serves as the mod's entry point, which Forge builds once at load time. It attaches the block,
 * item, block entity, menu and tab registries to the mod event bus, sets up networking, and
 * registers the server config file. It also places the game-event handler on the global Forge bus
 * and runs client setup only on the client. When the server config loads, old per-block rates may
 * be rewritten and saved; when it reloads, the upkeep material cache is cleared.
 */
package com.caltevel.baseprotection;

import com.caltevel.baseprotection.client.ClientSetup;
import com.caltevel.baseprotection.logic.ProtectionEvents;
import com.caltevel.baseprotection.logic.UpkeepMaterial;
import com.caltevel.baseprotection.network.UpkeepNetwork;
import com.caltevel.baseprotection.registry.ModRegistry;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(BaseProtectionMod.ID)
public final class BaseProtectionMod {
    public static final String ID = "gzbaseprotection";

    public BaseProtectionMod() {
        // Registries and config listeners go on this mod-lifecycle bus, while gameplay handlers go
        // on MinecraftForge.EVENT_BUS below.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModRegistry.BLOCKS.register(modBus);
        ModRegistry.ITEMS.register(modBus);
        ModRegistry.BLOCK_ENTITIES.register(modBus);
        ModRegistry.MENUS.register(modBus);
        ModRegistry.TABS.register(modBus);
        UpkeepNetwork.init();

        modBus.addListener(this::migrateServerConfig);
        modBus.addListener(this::reloadConfig);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ProtectionConfig.SPEC,
                "caltevel-base-protection-server.toml");
        MinecraftForge.EVENT_BUS.register(new ProtectionEvents());

        // The supplier-of-method-reference form keeps ClientSetup from being loaded on a dedicated
        // server.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> ClientSetup::init);
    }

    private void reloadConfig(ModConfigEvent.Reloading event) {
        // Config events also arrive for other mods' specs, so the identity check on SPEC limits
        // the cache clear to this mod's file.
        if (event.getConfig().getSpec() == ProtectionConfig.SPEC) {
            UpkeepMaterial.clearCache();
        }
    }

    private void migrateServerConfig(ModConfigEvent.Loading event) {
        // The changed values are saved only when migrateLegacyRates reports a replacement, so the
        // file on disk holds the new rates on the next start.
        if (event.getConfig().getSpec() == ProtectionConfig.SPEC
                && event.getConfig().getType() == ModConfig.Type.SERVER
                && ProtectionConfig.migrateLegacyRates()) {
            event.getConfig().save();
        }
    }
}
