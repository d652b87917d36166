// Stand-in for Minecraft's block position, with its packed long form.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos m_6630_(int n) { return new BlockPos(x, y + n, z); }
    public BlockPos m_7949_() { return this; }
    public long m_121878_() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL); }
    public static BlockPos m_122022_(long l) { return new BlockPos((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38)); }
    public BlockPos m_121955_(Vec3i o) { return new BlockPos(x + o.x, y + o.y, z + o.z); }
    public BlockPos m_121996_(Vec3i o) { return new BlockPos(x - o.x, y - o.y, z - o.z); }
    @Override public BlockPos m_5484_(Direction d, int n) { return new BlockPos(x + d.dx * n, y + d.dy * n, z + d.dz * n); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
