// Stand-in for Vault's economy: every balance is 0 unless a test's own call sets one.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    /**
     * Vault has no such class. Here balances sit in one static map shared by every instance.
     */
    final class Accounts implements Economy {
        private static final Map<UUID, Double> BALANCES = new HashMap<>();
        public static void setBalance(UUID player, double amount) { BALANCES.put(player, amount); }
        @Override public double getBalance(OfflinePlayer player) { return BALANCES.getOrDefault(player.getUniqueId(), 0.0); }
        @Override public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0 || balance < amount) return new EconomyResponse(0, balance, false);
            BALANCES.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, true);
        }
    }
}
