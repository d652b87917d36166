// Stand-in for Vault's economy response.
package net.milkbowl.vault.economy;

public record EconomyResponse(double amount, double balance, boolean success) {
    public boolean transactionSuccess() { return success; }
}
