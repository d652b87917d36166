// Stand-in for Minecraft's block.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create();
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return f_49792_; }
    @Nullable public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {}
    /**
     * Checks no game rule and spawns no item entity: it only hands the stack to Level.dropItem,
     * which does nothing in the base level.
     */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) { if (!level.f_46443_ && !stack.m_41619_()) level.dropItem(pos, stack); }
    public MutableComponent m_49954_() { return Component.m_237115_("block." + ForgeRegistries.BLOCKS.getKey(this).toString().replace(':', '.')); }
    @Override public Item m_5456_() { return Item.byBlock(this); }
    /**
     * Gives the bare registry key, such as minecraft:stone, where Minecraft wraps it as
     * Block{minecraft:stone}.
     */
    @Override public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(this)); }
}
