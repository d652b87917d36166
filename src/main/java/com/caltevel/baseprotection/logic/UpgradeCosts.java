/*
 * Derives radius upgrade progression from config: the starting radius, the number of RADIUS_STEP
 * tiers up to MAX_RADIUS, and the tier a given radius falls in. For that tier it computes a money
 * price and an item supply map. Both use the same progress fraction, index/(tiers-1), so costs
 * scale from the first tier to the last.
 */
package com.caltevel.baseprotection.logic;

import com.caltevel.baseprotection.ProtectionConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class UpgradeCosts
{

    public static final Item[] MATERIALS = {Items.f_42451_, Items.f_42416_, Items.f_42415_, Items.f_42018_,
            Items.f_42616_, Items.f_151052_, Items.f_42413_};

    private UpgradeCosts()
    {
    }

    /**
     * Clamps 16 into [MIN_RADIUS, MAX_RADIUS], where MAX wins if MIN exceeds it: MIN 8 with MAX 64
     * gives 16, and MIN 24 gives 24.
     */
    public static int initialRadius()
    {
        return Math.min(ProtectionConfig.MAX_RADIUS.get(),
            Math.max(ProtectionConfig.MIN_RADIUS.get(), 16));
    }

    public static int totalTiers()
    {
        // Ceiling division of the remaining span by the step: initial 16, MAX 64 and step 10 give
        // (48+9)/10 = 5 tiers.
        return Math.max(0, (ProtectionConfig.MAX_RADIUS.get() - initialRadius() + ProtectionConfig.RADIUS_STEP.get() -
            1) / ProtectionConfig.RADIUS_STEP.get());
    }

    public static int tierIndex(int unlockedRadius)
    {
        int next = unlockedRadius - initialRadius();
        // Ceiling division again, so a radius between steps counts as the next tier: with step 10
        // and initial 16, radius 26 gives 1 and 27 gives 2.
        return Math.max(0, (next + ProtectionConfig.RADIUS_STEP.get() - 1) / ProtectionConfig.RADIUS_STEP.get());
    }

    public static int nextRadius(int unlockedRadius)
    {
        return Math.min(ProtectionConfig.MAX_RADIUS.get(), unlockedRadius + ProtectionConfig.RADIUS_STEP.get());
    }

    public static long price(int unlockedRadius)
    {
        int count = totalTiers();
        if (count == 0 || unlockedRadius >= ProtectionConfig.MAX_RADIUS.get())
        {
            return 0L;
        }
        int index = tierIndex(unlockedRadius);
        // Progress runs from 0 to 1 across tiers, and a single tier pins it to 0 so there is no
        // division by zero.
        double progress = count == 1 ? 0.0D : (double) index / (count - 1);
        long first = ProtectionConfig.FIRST_UPGRADE_PRICE.get();
        long last = ProtectionConfig.FINAL_UPGRADE_PRICE.get();
        // Quadratic in progress: first 100, last 1000 and index 2 of 5 tiers give 100 + 900*0.25 =
        // 325.
        return Math.max(0L, Math.round(first + (last - first) * progress * progress));
    }

    public static Map<Item, Integer> supplies(int unlockedRadius)
    {
        LinkedHashMap<Item, Integer> cost = new LinkedHashMap<>();
        int count = totalTiers();
        if (count == 0 || unlockedRadius >= ProtectionConfig.MAX_RADIUS.get())
        {
            return cost;
        }
        int index = tierIndex(unlockedRadius);
        double progress = count == 1 ? 0.0D : (double) index / (count - 1);
        cost.put(Items.f_42451_, 10 + (int) Math.round(40.0D * progress));
        cost.put(Items.f_42416_, 10 + (int) Math.round(90.0D * progress));
        cost.put(Items.f_42415_, 10 + (int) Math.round(54.0D * progress));
        // Later items join at indexes 3 and 4, floored at 8; Math.max(1, ...) keeps the divisor
        // positive when there are few tiers.
        if (index >= 3)
        {
            cost.put(Items.f_42018_, Math.max(8, (int) Math.round(128.0D * (index - 2.0D) / Math.max(1, count - 3))));
        }
        if (index >= 4)
        {
            cost.put(Items.f_42616_, Math.max(8, (int) Math.round(128.0D * (index - 3.0D) / Math.max(1, count - 4))));
        }
        // These two items appear only in middle tiers and are left out of the last tier.
        if (index >= 1 && index < count - 1)
        {
            cost.put(Items.f_151052_, 8 + (int) Math.round(56.0D * progress));
        }
        if (index >= 2 && index < count - 1)
        {
            cost.put(Items.f_42413_, 12 + (int) Math.round(52.0D * progress));
        }
        return cost;
    }
}
