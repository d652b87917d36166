// Stand-in for Bukkit's services manager: serves Vault's economy.
package org.bukkit.plugin;

import net.milkbowl.vault.economy.Economy;

public class ServicesManager {
    private static final Economy ECONOMY = new Economy.Accounts();
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return service == Economy.class ? new RegisteredServiceProvider<>((T) ECONOMY) : null; }
}
