// Stand-in for Bukkit's server entry point, as a hybrid server would offer it; Vault is present only when the host is started with --vault.
package org.bukkit;

import java.util.UUID;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {
    private static final PluginManager PLUGINS = new PluginManager();
    private static final ServicesManager SERVICES = new ServicesManager();
    public static PluginManager getPluginManager() { return PLUGINS; }
    public static ServicesManager getServicesManager() { return SERVICES; }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return () -> id; }
    private Bukkit() {}
}
