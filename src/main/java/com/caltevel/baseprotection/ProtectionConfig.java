/*
 * Defines the server-side config schema as one Forge spec, built once in a static initializer.
 * Each setting is held in a static handle that other code reads at runtime. Settings fall into
 * database, claim, upkeep, radius upgrade, spawn and decay sections, and each section is a TOML
 * table. Numeric settings carry inclusive bounds, and list settings accept only string entries.
 * BaseProtectionMod calls migrateLegacyRates when the config loads, to move per-block rates that
 * still equal earlier defaults to 0.10.
 */
package com.caltevel.baseprotection;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ProtectionConfig {
    /**
     * BaseProtectionMod compares config events against this instance to recognise this file. It is
     * assigned last, after every value has been defined.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue SQLITE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue SQLITE_WAL;
    public static final ForgeConfigSpec.BooleanValue MIGRATE_EXISTING;
    public static final ForgeConfigSpec.IntValue SQLITE_SAVE_SECONDS;

    public static final ForgeConfigSpec.IntValue SCAN_PER_CLAIM;
    public static final ForgeConfigSpec.IntValue MIN_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_RADIUS;
    public static final ForgeConfigSpec.IntValue RADIUS_STEP;
    public static final ForgeConfigSpec.IntValue VERTICAL_RADIUS;
    public static final ForgeConfigSpec.IntValue FIRST_UPGRADE_PRICE;
    public static final ForgeConfigSpec.IntValue FINAL_UPGRADE_PRICE;
    public static final ForgeConfigSpec.DoubleValue LOG_COST;
    public static final ForgeConfigSpec.DoubleValue PLANK_COST;
    public static final ForgeConfigSpec.DoubleValue COBBLE_COST;
    public static final ForgeConfigSpec.DoubleValue STONE_COST;
    public static final ForgeConfigSpec.DoubleValue BRICK_COST;
    public static final ForgeConfigSpec.DoubleValue RADIUS_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue UPKEEP_AMOUNT_MULTIPLIER;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_LOG_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_PLANK_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_COBBLE_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_STONE_TAGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_BRICK_TAGS;

    public static final ForgeConfigSpec.IntValue GRACE_HOURS;
    public static final ForgeConfigSpec.IntValue DECAY_BLOCKS_PER_PASS;
    public static final ForgeConfigSpec.IntValue DECAY_INTERVAL_MINUTES;
    public static final ForgeConfigSpec.IntValue SCAN_BLOCKS_PER_TICK;
    public static final ForgeConfigSpec.IntValue WARNING_HOURS;

    public static final ForgeConfigSpec.BooleanValue MOB_PROTECTION;
    public static final ForgeConfigSpec.BooleanValue DECAY_ENABLED;
    public static final ForgeConfigSpec.BooleanValue SPAWNER_EXCEPTION;
    public static final ForgeConfigSpec.BooleanValue CLAIMS_BLOCK_BREAKING;
    public static final ForgeConfigSpec.BooleanValue CLAIMS_BLOCK_EXPLOSIONS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_CHEST_RAIDING;
    public static final ForgeConfigSpec.BooleanValue ALLOW_PVP;
    public static final ForgeConfigSpec.BooleanValue ALLOW_OVERLAP;
    public static final ForgeConfigSpec.BooleanValue PUBLIC_DEPOSITS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MONEY_UPGRADES;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISABLED_DIMENSIONS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_COST_MULTIPLIERS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPAWN_EXCEPTIONS;

    static {
        // Each push opens a nested table for the keys defined after it, and the matching pop
        // closes it. Leaving out a pop would nest every later section inside the previous one.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("database");
        SQLITE_ENABLED = b.comment("SQLite by default. Restart required. Once migrated, do not switch to NBT without exporting current claims.").define("sqliteEnabled", true);
        SQLITE_WAL = b.define("enableWAL", true);
        MIGRATE_EXISTING = b.define("migrateExistingData", true);
        // Forge checks the loaded value against 1 to 300 and resets one outside that range to the
        // default of 30.
        SQLITE_SAVE_SECONDS = b.defineInRange("saveIntervalSeconds", 30, 1, 300);
        b.pop();

        b.push("claim");
        // The minimum and maximum radius ranges are validated each on their own, not against each
        // other.
        MIN_RADIUS = b.comment("Smallest horizontal protection radius in blocks.").defineInRange("minRadius", 8, 4, 256);
        MAX_RADIUS = b.comment("Largest radius; changing it may increase scan work.").defineInRange("maxRadius", 64, 8, 256);
        RADIUS_STEP = b.defineInRange("radiusStep", 4, 1, 32);
        VERTICAL_RADIUS = b.comment("Vertical window for discovering pre-existing blocks around the cabinet. Protection is always full world height; newly placed blocks at any Y are tracked outside this scan window.").defineInRange("verticalRadius", 32, 4, 128);
        // With the stated formula, a radius of 16 with minRadius 8 and multiplier 0.25 gives 1 +
        // 0.25 × (2 − 1) = 1.25, and a multiplier of 0 keeps the factor at 1 for any radius.
        RADIUS_MULTIPLIER = b.comment("Radius factor = 1 + multiplier * (radius/minRadius - 1).").defineInRange("radiusCostMultiplier", 0.25, 0.0, 10.0);
        // The validator rejects entries that are not strings, while an empty list is accepted and
        // is the default.
        DISABLED_DIMENSIONS = b.comment("Dimension IDs where claims cannot be created.").defineListAllowEmpty("disabledDimensions", List.of(), o -> o instanceof String);
        ALLOW_OVERLAP = b.comment("If enabled, claims may overlap. First registered claim wins for permissions.").define("allowOverlap", false);
        CLAIMS_BLOCK_BREAKING = b.define("preventUnauthorizedBreaking", true);
        CLAIMS_BLOCK_EXPLOSIONS = b.define("preventExplosionDamage", true);
        ALLOW_CHEST_RAIDING = b.define("allowOtherPlayerChestAccess", true);
        ALLOW_PVP = b.define("allowPvp", true);
        PUBLIC_DEPOSITS = b.define("allowPublicUpkeepDeposits", true);
        b.pop();

        b.push("upkeep");
        // Allowed values run from 0.0 to 100.0, so a value of 0.0 is permitted by the spec.
        UPKEEP_AMOUNT_MULTIPLIER = b.comment("Additional overall multiplier for all 24-hour upkeep material requirements. 1.10 is a 10% increase compared with v0.2.0, including customized per-block rates.").defineInRange("upkeepAmountMultiplier", 1.10, 0.0, 100.0);
        LOG_COST = b.comment("24h items per eligible log block, before radius factor. About one item per 8-10 blocks at starting radius.").defineInRange("logsPer24hPerBlock", 0.10, 0.0, 10.0);
        PLANK_COST = b.defineInRange("planksPer24hPerBlock", 0.10, 0.0, 10.0);
        COBBLE_COST = b.defineInRange("cobblePer24hPerBlock", 0.10, 0.0, 10.0);
        STONE_COST = b.comment("Also covers otherwise unclassified player-placed building blocks.").defineInRange("stonePer24hPerBlock", 0.10, 0.0, 10.0);
        BRICK_COST = b.defineInRange("bricksPer24hPerBlock", 0.10, 0.0, 10.0);
        EXTRA_LOG_TAGS = b.defineListAllowEmpty("additionalLogTags", List.of(), o -> o instanceof String);
        EXTRA_PLANK_TAGS = b.defineListAllowEmpty("additionalPlankTags", List.of(), o -> o instanceof String);
        EXTRA_COBBLE_TAGS = b.defineListAllowEmpty("additionalCobbleTags", List.of(), o -> o instanceof String);
        EXTRA_STONE_TAGS = b.defineListAllowEmpty("additionalStoneTags", List.of(), o -> o instanceof String);
        EXTRA_BRICK_TAGS = b.defineListAllowEmpty("additionalBrickTags", List.of(), o -> o instanceof String);
        // Only the string type of each entry is validated here. The dimension=cost layout is not
        // checked by the spec.
        DIMENSION_COST_MULTIPLIERS = b.comment("Optional dimension=cost entries, e.g. space:luna=1.5").defineListAllowEmpty("dimensionCostMultipliers", List.of(), o -> o instanceof String);
        SCAN_BLOCKS_PER_TICK = b.comment("Budget for lazy world scanning in loaded chunks only.").defineInRange("scanBlocksPerTick", 2000, 100, 20000);
        // The range 64 to 2000 is independent of scanBlocksPerTick's range of 100 to 20000.
        SCAN_PER_CLAIM = b.defineInRange("scanBlocksPerClaimPerTick", 256, 64, 2000);
        WARNING_HOURS = b.comment("Alert owner when remaining upkeep drops under this many real hours.").defineInRange("warningHours", 6, 1, 48);
        b.pop();

        b.push("radiusUpgrades");
        ENABLE_MONEY_UPGRADES = b.comment("Optional Vault economy upgrades on hybrid servers; ignored if Vault cannot be detected.").define("allowVaultUpgrades", true);
        // Both money costs accept 0 to 100,000,000, and neither bound depends on the other.
        FIRST_UPGRADE_PRICE = b.comment("Cost of the first permanent radius upgrade when Vault is available.").defineInRange("firstMoneyCost", 10000, 0, 100000000);
        FINAL_UPGRADE_PRICE = b.comment("Cost of the last upgrade. Intermediate costs follow a quadratic curve.").defineInRange("finalMoneyCost", 1000000, 0, 100000000);
        b.pop();

        b.push("spawns");
        MOB_PROTECTION = b.define("blockHostileMobsWhilePaid", true);
        SPAWNER_EXCEPTION = b.define("allowMobSpawnerSpawns", false);
        SPAWN_EXCEPTIONS = b.defineListAllowEmpty("entityTypeExceptions", List.of(), o -> o instanceof String);
        b.pop();

        b.push("decay");
        DECAY_ENABLED = b.define("enabled", true);
        GRACE_HOURS = b.comment("Real hours without supply before eligible player-placed blocks decay.").defineInRange("graceHours", 12, 0, 720);
        DECAY_BLOCKS_PER_PASS = b.defineInRange("blocksPerPass", 2, 0, 64);
        DECAY_INTERVAL_MINUTES = b.defineInRange("intervalMinutes", 30, 1, 1440);
        b.pop();
        // Building must come after the final pop, because all the value handles above refer to
        // this spec.
        SPEC = b.build();
    }

    /**
     * The class only holds static settings and is never instantiated.
     */
    private ProtectionConfig() {
    }

    // Resets per-block rates still at their old defaults to the current default.
    public static boolean migrateLegacyRates() {
        boolean changed = false;
        changed |= replaceLegacy(LOG_COST, 0.022);
        changed |= replaceLegacy(PLANK_COST, 0.033);
        changed |= replaceLegacy(COBBLE_COST, 0.013);
        changed |= replaceLegacy(STONE_COST, 0.013);
        changed |= replaceLegacy(BRICK_COST, 0.018);
        return changed;
    }

    private static boolean replaceLegacy(ForgeConfigSpec.DoubleValue setting, double legacyDefault) {
        // A tolerance of 1e-6 absorbs floating-point noise from parsing the file. So 0.0220000001
        // counts as the old default and is replaced, while a customised 0.023 is left alone.
        if (Math.abs(setting.get() - legacyDefault) > 1.0E-6) return false;
        // The replacement 0.10 equals the current default of all five rates. The change is only in
        // memory until the caller saves the config.
        setting.set(0.10);
        return true;
    }
}
