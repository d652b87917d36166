// Stand-in for Minecraft's pose stack: a stack of position and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public record Pose(Matrix4f pose, Matrix3f normal) {
        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
    private final ArrayDeque<Pose> stack = new ArrayDeque<>();
    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }
    public void m_85836_() { stack.push(new Pose(new Matrix4f(stack.peek().pose()), new Matrix3f(stack.peek().normal()))); }
    public void m_85849_() { stack.pop(); }
    public Pose m_85850_() { return stack.peek(); }
    /**
     * Only the position matrix is scaled here; Minecraft's pose stack also adjusts the normal
     * matrix for non-uniform or negative scales.
     */
    public void m_85841_(float x, float y, float z) { stack.peek().pose().scale(x, y, z); }
    public void m_252880_(float x, float y, float z) { stack.peek().pose().translate(x, y, z); }
    public void m_252781_(Quaternionf rotation) { stack.peek().pose().rotate(rotation); stack.peek().normal().rotate(rotation); }
}
