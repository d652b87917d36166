// Stand-in for Minecraft's block item: places its block as vanilla does.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; BY_BLOCK.put(block, this); }
    public Block m_40614_() { return block; }

    public InteractionResult m_40576_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_8055_(pos).m_60629_(context)) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        if (state == null || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.getItemInHand();
        block.m_6402_(level, pos, level.m_8055_(pos), player, stack);
        if (player == null || !player.m_7500_()) stack.m_41774_(1);
        // Plays no place sound and fires no game event, unlike Minecraft's place, which does both.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override public String getDescriptionId() { return "block." + String.valueOf(ForgeRegistries.BLOCKS.getKey(block)).replace(':', '.'); }
}
