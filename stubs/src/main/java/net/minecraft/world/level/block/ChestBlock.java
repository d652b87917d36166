// Stand-in for Minecraft's chest: a block whose block entity is a container.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends BaseEntityBlock {
    public ChestBlock(Properties properties) { super(properties); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    /**
     * Only shows an action-bar message on the server, instead of opening the chest's menu as
     * Minecraft does.
     */
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Opened chest"), true);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
