/*
 * Lets the cabinet be placed from its item only after the server-side claim data accepts the level
 * key and the clicked position, warns the player on refusal, and adds two tooltip lines.
 */
package com.caltevel.baseprotection.block;

import com.caltevel.baseprotection.logic.ClaimData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class UpkeepCabinetItem extends BlockItem {
    public UpkeepCabinetItem(Block block, Item.Properties properties) { super(block, properties); }

    /**
     * A refusal returns FAIL before BlockItem placement runs, and a ServerPlayer placer gets a red
     * message. Client-side contexts skip the check and go straight to super. The block's own
     * m_5573_ repeats the same claim check.
     */
    @Override public InteractionResult m_40576_(BlockPlaceContext context) {
        if (context.m_43725_() instanceof ServerLevel level && !ClaimData.get(level.m_7654_())
                .canPlaceCabinet(level.m_46472_().m_135782_().toString(), context.m_8083_())) {
            if (context.m_43723_() instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237113_("Can't place too close to another base").m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResult.FAIL;
        }
        return super.m_40576_(context);
    }

    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The first line is a translation key; the second is literal text and is the same for
        // every stack and level.
        tooltip.add(Component.m_237115_("tooltip.gzbaseprotection.upkeep_storage").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("3x2x3 structure \u2022 24 real-hour upkeep \u2022 PvP allowed").m_130940_(ChatFormatting.AQUA));
    }
}
