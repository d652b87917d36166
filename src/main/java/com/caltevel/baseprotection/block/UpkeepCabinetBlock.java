/*
 * Defines a cabinet block that fills 18 cells in a 3 by 2 by 3 arrangement. Each cell stores its
 * FACING and its PART index, so any cell can work out the shared origin. On the server, placement
 * checks the claim data and every target cell. It then fills parts 1 to 17 and passes the placing
 * player to setOwner on the origin's block entity. Using any part opens the origin entity's menu,
 * and setAllOpen copies the OPEN flag across the parts. Removing any part calls unregister on the
 * entity, drops its items and clears the other parts under a per-thread guard.
 */
package com.caltevel.baseprotection.block;

import com.caltevel.baseprotection.logic.ClaimData;
import com.caltevel.baseprotection.registry.ModRegistry;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/** 18-part multiblock storage; only the origin part (0) carries the block entity. */
public final class UpkeepCabinetBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Index 0 to 17 encodes a cell's offset from the origin through offset(); 0 is the origin.
     */
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 17);
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");
    @Deprecated public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, 3);

    /**
     * Per-thread re-entry flag for m_6810_: while one removal is clearing the sibling cells, any
     * nested m_6810_ call made in that time sees true and skips the cleanup, so the teardown runs
     * once instead of recursing.
     */
    private static final ThreadLocal<Boolean> CLEANING = ThreadLocal.withInitial(() -> false);

    public UpkeepCabinetBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(4F, 60F).m_60918_(SoundType.f_56743_).m_60955_());
        // Every property gets a default here; placement overrides only FACING, so a freshly placed
        // state is part 0 and closed.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(PART, 0).m_61124_(OPEN, false).m_61124_(STAGE, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART, OPEN, STAGE);
    }

    /**
     * Decodes a part index into an offset from the origin. part % 3 steps 0 to 2 along one
     * direction derived from facing, (part / 3) % 2 steps 0 or 1 along another, and part / 6 gives
     * a height of 0 to 2. For example, part 13 gives right 1, front 0, height 2, and part 4 gives
     * right 1, front 1, height 0.
     */
    public static BlockPos offset(Direction facing, int part) {
        int right = part % 3;
        int front = (part / 3) % 2;
        int height = part / 6;
        return BlockPos.f_121853_.m_5484_(facing.m_122427_(), right).m_5484_(facing.m_122424_(), front).m_6630_(height);
    }

    /**
     * Subtracts the part's offset from this cell's position, so every cell of one cabinet resolves
     * to the same origin, as long as its FACING and PART were written together at placement.
     */
    public static BlockPos origin(BlockPos position, BlockState state) {
        return position.m_121996_(offset(state.m_61143_(FACING), state.m_61143_(PART)));
    }

    /**
     * Returns null to refuse placement; FACING comes from the placement context rather than from
     * the clicked face.
     */
    @Nullable @Override public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos origin = context.m_8083_();
        Direction facing = context.m_8125_().m_122424_();
        if (context.m_43725_() instanceof ServerLevel level) {
            // The claim data is keyed by a string taken from the level together with the origin
            // position.
            if (!ClaimData.get(level.m_7654_()).canPlaceCabinet(level.m_46472_().m_135782_().toString(), origin)) return null;
            // All 18 cells, including the origin, must pass the three per-position checks; one
            // failing cell rejects the whole structure.
            for (int part = 0; part < 18; part++) {
                BlockPos position = origin.m_121955_(offset(facing, part));
                if (!level.m_46739_(position) || !level.m_6857_().m_61937_(position)
                        || !level.m_8055_(position).m_60629_(context)) return null;
            }
            return m_49966_().m_61124_(FACING, facing);
        }
        // A level that is not a ServerLevel gets the state without the claim or cell checks.
        return m_49966_().m_61124_(FACING, facing);
    }

    /**
     * Runs once part 0 is in the world: on the server it writes the 17 other cells with the same
     * state except PART, using update flag 3, and then passes the placer to setOwner on the origin
     * entity.
     */
    @Override public void m_6402_(Level level, BlockPos position, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, position, state, placer, stack);
        if (level.f_46443_) return;
        Direction facing = state.m_61143_(FACING);
        for (int part = 1; part < 18; part++) level.m_7731_(position.m_121955_(offset(facing, part)), state.m_61124_(PART, part), 3);
        if (placer instanceof Player player && level.m_7702_(position) instanceof UpkeepCabinetEntity entity) entity.setOwner(player);
    }

    /**
     * Clicks on any part are sent to the origin, the only cell with a block entity. On the server
     * this marks the entity open, plays a sound at the origin and opens the menu for a
     * ServerPlayer, passing the origin position along. The returned result depends only on the
     * side, not on whether an entity was found.
     */
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult result) {
        BlockPos origin = origin(position, state);
        if (!level.f_46443_ && level.m_7702_(origin) instanceof UpkeepCabinetEntity entity) {
            entity.setOpen(true);
            level.m_5594_(null, origin, SoundEvents.f_12056_, SoundSource.BLOCKS, .8F, .8F);
            if (player instanceof ServerPlayer serverPlayer) NetworkHooks.openScreen(serverPlayer, entity, origin);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Writes OPEN only to cells that are still this block with the expected PART, and skips cells
     * whose flag already matches, so unchanged states cause no update; it uses update flag 2
     * rather than the 3 used at placement.
     */
    public static void setAllOpen(Level level, BlockPos origin, Direction facing, boolean open) {
        for (int part = 0; part < 18; part++) {
            BlockPos position = origin.m_121955_(offset(facing, part));
            BlockState state = level.m_8055_(position);
            if (state.m_60734_() instanceof UpkeepCabinetBlock && state.m_61143_(PART) == part && state.m_61143_(OPEN) != open) {
                level.m_7731_(position, state.m_61124_(OPEN, open), 2);
            }
        }
    }

    @Override public void m_6810_(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moved) {
        // Cleanup runs only on the server, only when the cell becomes a different block (so
        // toggling OPEN on the same block never triggers it), and only when no cleanup is already
        // running on this thread.
        if (state.m_60734_() != replacement.m_60734_() && !CLEANING.get() && !level.f_46443_) {
            BlockPos origin = origin(position, state);
            CLEANING.set(true);
            try {
                if (level instanceof ServerLevel serverLevel && serverLevel.m_7702_(origin) instanceof UpkeepCabinetEntity entity) {
                    // unregister runs before the inventory is emptied.
                    entity.unregister(serverLevel);
                    // Each slot is extracted for up to 64 items, and each non-empty stack is
                    // dropped at the origin.
                    for (int slot = 0; slot < entity.inventory().getSlots(); slot++) {
                        ItemStack stack = entity.inventory().extractItem(slot, 64, false);
                        if (!stack.m_41619_()) m_49840_(serverLevel, origin, stack);
                    }
                }
                // Clears every other cell that still holds this block with the matching PART,
                // leaving the cell now being removed to the caller; cells holding anything else
                // are left untouched.
                for (int part = 0; part < 18; part++) {
                    BlockPos other = origin.m_121955_(offset(state.m_61143_(FACING), part));
                    if (!other.equals(position)) {
                        BlockState otherState = level.m_8055_(other);
                        if (otherState.m_60734_() == this && otherState.m_61143_(PART) == part) level.m_7471_(other, false);
                    }
                }
                // The origin is cleared on the block check alone, without the PART check used in
                // the loop.
                if (!origin.equals(position) && level.m_8055_(origin).m_60734_() == this) level.m_7471_(origin, false);
            } finally {
                // Reset in finally, so an exception during cleanup can't leave the guard set and
                // silently block later cleanups on this thread.
                CLEANING.set(false);
            }
        }
        // super runs in every case, including nested calls that the guard skipped.
        super.m_6810_(state, level, position, replacement, moved);
    }

    /** Breaking a non-origin part drops the cabinet item at the origin. */
    @Override public void m_5707_(Level level, BlockPos position, BlockState state, Player player) {
        // The drop happens only on the server, only for non-origin parts, and only when m_7500_ is
        // false for the player; it lands at the origin, not at the broken cell.
        if (!level.f_46443_ && state.m_61143_(PART) != 0 && !player.m_7500_()) {
            Block.m_49840_(level, origin(position, state), new ItemStack(this));
        }
        super.m_5707_(level, position, state, player);
    }

    @Nullable @Override public BlockEntity m_142194_(BlockPos position, BlockState state) {
        return state.m_61143_(PART) == 0 ? new UpkeepCabinetEntity(position, state) : null;
    }

    /**
     * Only the origin gets a ticker, matching the single block entity; the side decides between
     * clientTick and serverTick.
     */
    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        if (state.m_61143_(PART) != 0) return null;
        return level.f_46443_
                ? m_152132_(type, ModRegistry.UPKEEP_ENTITY.get(), UpkeepCabinetEntity::clientTick)
                : m_152132_(type, ModRegistry.UPKEEP_ENTITY.get(), UpkeepCabinetEntity::serverTick);
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /**
     * Every part and state returns the same shape from Shapes.m_83144_, independent of FACING,
     * PART or OPEN.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        return Shapes.m_83144_();
    }
}
