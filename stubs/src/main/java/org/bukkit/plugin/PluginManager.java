// Stand-in for Bukkit's plugin manager: only Vault, and only when the host runs with the standin.vault setting.
package org.bukkit.plugin;

public class PluginManager {
    private static final Plugin VAULT = new Plugin();
    public Plugin getPlugin(String name) { return name.equals("Vault") && Boolean.getBoolean("standin.vault") ? VAULT : null; }
}
