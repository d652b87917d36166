// Stand-in for a Bukkit plugin.
package org.bukkit.plugin;

public class Plugin {
    public boolean isEnabled() { return true; }
}
