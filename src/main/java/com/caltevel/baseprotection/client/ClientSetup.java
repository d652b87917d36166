/*
 * Hooks client-only setup onto the mod event bus. One listener registers UpkeepDoorRenderer for
 * the upkeep block entity type, and the other binds the upkeep menu type to UpkeepScreen.
 */
package com.caltevel.baseprotection.client;

import com.caltevel.baseprotection.registry.ModRegistry;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ClientSetup {
    private ClientSetup() {}

    public static void init() {
        // init must run before the bus fires these events, or neither registration happens.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientSetup::onClientSetup);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientSetup::renderers);
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModRegistry.UPKEEP_ENTITY.get(), UpkeepDoorRenderer::new);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // The menu binding is queued through enqueueWork rather than run directly inside the event
        // handler.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModRegistry.UPKEEP_MENU.get(),
                UpkeepScreen::new));
    }
}
