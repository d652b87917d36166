// Stand-in for Minecraft's chest block entity: 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    public static final BlockEntityType<ChestBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, net.minecraft.world.level.block.Blocks.CHEST).m_58966_(null);
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }
    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    /**
     * Stores the stack as given, without Minecraft's clamp to the maximum stack size.
     */
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
}
