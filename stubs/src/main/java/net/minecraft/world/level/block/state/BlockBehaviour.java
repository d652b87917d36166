// Stand-in for Minecraft's block behaviour base and its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public Properties properties() { return properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        if (state.m_60734_() instanceof EntityBlock && state.m_60734_() != replacement.m_60734_()) level.removeBlockEntity(pos);
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }

    public static class Properties {
        public boolean air, replaceable;
        public MapColor color = MapColor.STONE;
        public static Properties m_284310_() { return new Properties(); }
        /**
         * Strength, sound and no-occlusion settings are ignored here and return the properties
         * unchanged; Minecraft records them.
         */
        public Properties m_60913_(float hardness, float resistance) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60955_() { return this; }
        public Properties air() { air = replaceable = true; color = MapColor.NONE; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties color(MapColor value) { color = value; return this; }
    }
}
