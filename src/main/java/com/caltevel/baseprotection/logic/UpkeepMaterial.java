/*
 * Classifies block states into five upkeep material kinds, each backed by a mod block tag under
 * upkeep/ plus configurable extra tags. Each kind also has a configured base cost and an icon
 * stack. Results are cached per Block as an Optional, so blocks with no match are cached too, and
 * clearCache must run whenever tags reload. ofStructure widens this by counting most other blocks
 * as STONE.
 */
package com.caltevel.baseprotection.logic;

import com.caltevel.baseprotection.BaseProtectionMod;
import com.caltevel.baseprotection.ProtectionConfig;
import com.caltevel.baseprotection.registry.ModRegistry;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public enum UpkeepMaterial
{
    LOGS("logs", new ItemStack(Items.f_41837_)), PLANKS("planks", new ItemStack(Items.f_42647_)), COBBLE("cobble",
            new ItemStack(Items.f_42594_)), STONE("stone", new ItemStack(Items.f_41905_)), BRICKS("bricks",
                    new ItemStack(Items.f_42018_));

    /**
     * Cached copy of values(), so loops do not clone the array on each call.
     */
    public static final UpkeepMaterial[] VALUES = values();
    private final TagKey<Block> tag;
    public final ItemStack icon;
    /**
     * Keyed by Block rather than BlockState, so the first state classified for a block decides the
     * result for all of that block's states.
     */
    private static final Map<Block, Optional<UpkeepMaterial>> CACHE = new ConcurrentHashMap<>();

    UpkeepMaterial(String tagName, ItemStack icon)
    {
        this.tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(BaseProtectionMod.ID, "upkeep/" + tagName));
        this.icon = icon;
    }

    public static void clearCache()
    {
        CACHE.clear();
    }

    public static UpkeepMaterial of(BlockState state)
    {
        // An empty Optional records a checked block that has no match, because computeIfAbsent
        // stores no entry for a null result.
        return CACHE.computeIfAbsent(state.m_60734_(), block -> Optional.ofNullable(classify(state)))
            .orElse(null);
    }

    private static UpkeepMaterial classify(BlockState state)
    {
        // Kinds are tried in declaration order, and within each kind its own tag comes before its
        // extra tags; a block in several tags takes the first kind that matches.
        for (UpkeepMaterial kind : VALUES)
        {
            if (state.m_204336_(kind.tag))
            {
                return kind;
            }
            for (String id : kind.additionalTags())
            {
                // Config entries that yield a null name are skipped rather than causing a failure.
                ResourceLocation name = ResourceLocation.m_135820_(id);
                if (name != null && state.m_204336_(TagKey.m_203882_(Registries.f_256747_, name)))
                {
                    return kind;
                }
            }
        }
        return null;
    }

    public static UpkeepMaterial of(ItemStack stack)
    {
        // Items that are not block items have no material; block items are classified by their
        // block's default state.
        return stack.m_41720_() instanceof BlockItem block ? of(block.m_40614_()
            .m_49966_()) : null;
    }

    public static UpkeepMaterial ofStructure(BlockState state)
    {
        UpkeepMaterial known = of(state);
        if (known != null)
        {
            return known;
        }
        Block block = state.m_60734_();
        // States that fail m_60795_, liquids, Blocks.f_50752_ and the upkeep storage block count
        // as no material; every other untagged block counts as STONE.
        if (state.m_60795_() || block instanceof LiquidBlock || block == Blocks.f_50752_ || block == ModRegistry.UPKEEP_STORAGE.get())
        {
            return null;
        }
        return STONE;
    }

    public double baseCost()
    {
        return switch (this)
        {
            case LOGS -> ProtectionConfig.LOG_COST.get();
            case PLANKS -> ProtectionConfig.PLANK_COST.get();
            case COBBLE -> ProtectionConfig.COBBLE_COST.get();
            case STONE -> ProtectionConfig.STONE_COST.get();
            case BRICKS -> ProtectionConfig.BRICK_COST.get();
        };
    }

    private List<? extends String> additionalTags()
    {
        return switch (this)
        {
            case LOGS -> ProtectionConfig.EXTRA_LOG_TAGS.get();
            case PLANKS -> ProtectionConfig.EXTRA_PLANK_TAGS.get();
            case COBBLE -> ProtectionConfig.EXTRA_COBBLE_TAGS.get();
            case STONE -> ProtectionConfig.EXTRA_STONE_TAGS.get();
            case BRICKS -> ProtectionConfig.EXTRA_BRICK_TAGS.get();
        };
    }
}
