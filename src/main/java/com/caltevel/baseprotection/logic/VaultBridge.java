/*
 * Charges players through a Vault economy running alongside Bukkit, reached entirely through
 * reflection, so neither is needed at compile time. bridge() resolves the economy provider and its
 * getBalance and withdrawPlayer methods, then caches the result, even a null one, for 15 seconds.
 * purchase takes that cached access, looks the player up as an OfflinePlayer by UUID, checks the
 * balance and withdraws the price. Any reflective, linkage or security failure is treated as no
 * economy.
 */
package com.caltevel.baseprotection.logic;

import com.caltevel.baseprotection.ProtectionConfig;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class VaultBridge
{

    /**
     * Holds the resolved economy provider and the two Method handles that are invoked on it.
     */
    private record EconomyAccess(Object provider, Object bukkitPlayer, Method balance, Method withdraw)
    {
    }

    /**
     * Until this time, bridge() returns the cached access without probing again.
     */
    private static long nextProbe;
    private static EconomyAccess access;

    private VaultBridge()
    {
    }

    public static boolean available()
    {
        return bridge() != null;
    }

    private static EconomyAccess bridge()
    {
        // With money upgrades disabled, nothing is probed and no economy is reported.
        if (!ProtectionConfig.ENABLE_MONEY_UPGRADES.get())
        {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now < nextProbe)
        {
            return access;
        }
        // Set before probing, so a failed probe is also not retried for 15 seconds; access is
        // reset so that any failure leaves it null.
        nextProbe = now + 15_000L;
        access = null;
        try
        {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object plugins = bukkit.getMethod("getPluginManager")
                .invoke(null);
            Object vault = plugins.getClass()
                .getMethod("getPlugin", String.class)
                .invoke(plugins, "Vault");
            // Vault being missing or reported as not enabled means no economy.
            if (vault == null || !Boolean.TRUE.equals(vault.getClass()
                .getMethod("isEnabled")
                .invoke(vault)))
            {
                return null;
            }
            ClassLoader vaultLoader = vault.getClass()
                .getClassLoader();
            // Economy is loaded through Vault's class loader and OfflinePlayer through Bukkit's,
            // so the method lookups below resolve against the classes those plugins use.
            Class<?> economyType = Class.forName("net.milkbowl.vault.economy.Economy", false, vaultLoader);
            Class<?> offlinePlayer = Class.forName("org.bukkit.OfflinePlayer", false, bukkit.getClassLoader());
            Object services = bukkit.getMethod("getServicesManager")
                .invoke(null);
            Object registration = services.getClass()
                .getMethod("getRegistration", Class.class)
                .invoke(services, economyType);
            if (registration == null)
            {
                return null;
            }
            Object provider = registration.getClass()
                .getMethod("getProvider")
                .invoke(registration);
            if (provider == null)
            {
                return null;
            }
            Method balance = economyType.getMethod("getBalance", offlinePlayer);
            Method withdraw = economyType.getMethod("withdrawPlayer", offlinePlayer, double.class);
            access = new EconomyAccess(provider, bukkit, balance, withdraw);
            return access;
        }
        catch (ReflectiveOperationException | LinkageError | SecurityException ignored)
        {
            return null;
        }
    }

    public static boolean purchase(ServerPlayer player, long price)
    {
        EconomyAccess bridge = bridge();
        // Negative prices are refused; a price of zero still goes through lookup and withdrawal.
        if (bridge == null || price < 0)
        {
            return false;
        }
        try
        {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Object offline = bukkit.getMethod("getOfflinePlayer", UUID.class)
                .invoke(null, player.m_20148_());
            double balance = ((Number) bridge.balance()
                .invoke(bridge.provider(), offline)).doubleValue();
            // The balance is checked first, and success then also requires the withdrawal response
            // to report transactionSuccess as true.
            if (balance < price)
            {
                return false;
            }
            Object response = bridge.withdraw()
                .invoke(bridge.provider(), offline, (double) price);
            return response != null && Boolean.TRUE.equals(response.getClass()
                .getMethod("transactionSuccess")
                .invoke(response));
        }
        catch (ReflectiveOperationException | LinkageError | SecurityException ignored)
        {
            return false;
        }
    }
}
