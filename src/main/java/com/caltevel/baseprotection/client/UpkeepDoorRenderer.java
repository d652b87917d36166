/*
 * Draws the cabinet's doors over its block model, using cuboids read from a JSON resource the
 * first time a cabinet is rendered. Each render turns the pose to match the cabinet's FACING and
 * eases the entity's opening value. It then swings the left and right cuboid lists in opposite
 * directions about fixed hinge points. Each cuboid is drawn face by face as textured quads, with
 * vertex data written straight to one consumer.
 */
package com.caltevel.baseprotection.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caltevel.baseprotection.BaseProtectionMod;
import com.caltevel.baseprotection.block.UpkeepCabinetBlock;
import com.caltevel.baseprotection.block.UpkeepCabinetEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Renders the cabinet's two swinging doors from JSON cuboid geometry. */
public final class UpkeepDoorRenderer implements BlockEntityRenderer<UpkeepCabinetEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(BaseProtectionMod.ID, "textures/block/upkeep_palette.png");

    /**
     * from and to are corner coordinates in the pose's units (the hinges below sit up to 2.56
     * across), and faces maps a face name to a UV array read as u0, v0, u1, v1.
     */
    private record DoorCube(float[] from, float[] to, Map<String, float[]> faces) {}

    private static final ResourceLocation GEOMETRY =
            new ResourceLocation(BaseProtectionMod.ID, "door_geometry.json");
    /** Filled lazily on first render. */
    private final List<DoorCube> left = new ArrayList<>(), right = new ArrayList<>();
    /**
     * Set before loading starts, so a failed or partial load is never retried; any cubes added
     * before a failure stay in the lists.
     */
    private boolean loaded = false;

    public UpkeepDoorRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Expects an elements array in which each element has from, to, faces and side; side "left"
     * goes to the left list and any other value goes to the right list.
     */
    private void loadGeometry() {
        if (loaded) return;
        loaded = true;
        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(GEOMETRY);
            // With no resource, both lists stay empty, which makes every render return early.
            if (resource.isEmpty()) return;
            try (InputStreamReader reader = new InputStreamReader(
                    resource.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement element : root.getAsJsonArray("elements")) {
                    JsonObject object = element.getAsJsonObject();
                    Map<String, float[]> faces = new LinkedHashMap<>();
                    for (var face : object.getAsJsonObject("faces").entrySet())
                        faces.put(face.getKey(), floats(face.getValue().getAsJsonArray()));
                    DoorCube cube = new DoorCube(
                            floats(object.getAsJsonArray("from")), floats(object.getAsJsonArray("to")), faces);
                    (object.get("side").getAsString().equals("left") ? left : right).add(cube);
                }
            }
        } catch (Exception exception) {
            // Missing or malformed geometry leaves the doors unrendered.
        }
    }

    /**
     * Copies an array of any length; callers depend on the JSON giving three coordinates per
     * corner and at least four UV values per face.
     */
    private static float[] floats(JsonArray array) {
        float[] result = new float[array.size()];
        for (int i = 0; i < result.length; i++) result[i] = array.get(i).getAsFloat();
        return result;
    }

    @Override public void m_6922_(UpkeepCabinetEntity entity, float partial, PoseStack pose,
                                  MultiBufferSource buffers, int light, int overlay) {
        loadGeometry();
        if (left.isEmpty() && right.isEmpty()) return;
        pose.m_85836_();
        Direction outward = entity.m_58900_().m_61143_(UpkeepCabinetBlock.FACING);
        // NORTH needs no change. Each other facing first shifts the pose by 0 or 1 on x and z,
        // then rotates, so the rotated unit cell stays over the origin block; for example, SOUTH
        // shifts by (1, 0, 1) and turns 180 degrees.
        float rotation = switch (outward) {
            case EAST -> { pose.m_252880_(1, 0, 0); yield -90; }
            case SOUTH -> { pose.m_252880_(1, 0, 1); yield 180; }
            case WEST -> { pose.m_252880_(0, 0, 1); yield 90; }
            default -> 0;
        };
        pose.m_252781_(Axis.f_252436_.m_252977_(rotation));
        float open = entity.opening(partial);
        // Smoothstep, 3t² − 2t³, keeps the ends slow and speeds up the middle: t = 0.25 becomes
        // 0.15625, while 0.5 stays 0.5 and 1 stays 1.
        open = open * open * (3f - 2f * open);
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
        // The hinges sit at x 0.44 and 2.56, symmetric about 1.5 across the three-wide front, both
        // at z 0.245. Opposite signs mirror the swing, so a fully eased value of 1 turns each door
        // 90 degrees in opposite senses.
        door(pose, consumer, left, 0.44f, 0.245f, 90f * open, light, overlay);
        door(pose, consumer, right, 2.56f, 0.245f, -90f * open, light, overlay);
        pose.m_85849_();
    }

    /**
     * Rotates a door's cubes about the line through (pivotX, pivotZ) by shifting to the pivot,
     * rotating and shifting back. This happens inside its own pose level, so one door's rotation
     * never carries over to the other door.
     */
    private static void door(PoseStack pose, VertexConsumer consumer, List<DoorCube> cubes,
                             float pivotX, float pivotZ, float angle, int light, int overlay) {
        pose.m_85836_();
        pose.m_252880_(pivotX, 0, pivotZ);
        pose.m_252781_(Axis.f_252436_.m_252977_(angle));
        pose.m_252880_(-pivotX, 0, -pivotZ);
        for (DoorCube cube : cubes) renderCuboid(pose, consumer, cube, light, overlay);
        pose.m_85849_();
    }

    /**
     * a is the from corner and b the to corner; each known face name emits one quad on that side
     * with an axis-aligned normal, unknown names are skipped, and a cube with no faces draws
     * nothing.
     */
    private static void renderCuboid(PoseStack pose, VertexConsumer consumer,
            DoorCube cube, int light, int overlay) {
        float ax = cube.from[0], ay = cube.from[1], az = cube.from[2];
        float bx = cube.to[0], by = cube.to[1], bz = cube.to[2];
        for (var face : cube.faces.entrySet()) {
            float[] uv = face.getValue();
            switch (face.getKey()) {
                case "north" -> quad(pose, consumer, light, overlay, uv, 0,0,-1,
                        ax,ay,az, bx,ay,az, bx,by,az, ax,by,az);
                case "south" -> quad(pose, consumer, light, overlay, uv, 0,0,1,
                        bx,ay,bz, ax,ay,bz, ax,by,bz, bx,by,bz);
                case "east"  -> quad(pose, consumer, light, overlay, uv, 1,0,0,
                        bx,ay,az, bx,ay,bz, bx,by,bz, bx,by,az);
                case "west"  -> quad(pose, consumer, light, overlay, uv, -1,0,0,
                        ax,ay,bz, ax,ay,az, ax,by,az, ax,by,bz);
                case "up"    -> quad(pose, consumer, light, overlay, uv, 0,1,0,
                        ax,by,az, bx,by,az, bx,by,bz, ax,by,bz);
                case "down"  -> quad(pose, consumer, light, overlay, uv, 0,-1,0,
                        ax,ay,bz, bx,ay,bz, bx,ay,az, ax,ay,az);
                default -> {}
            }
        }
    }

    /**
     * Vertices 1 to 4 take the UV corners (u0,v0), (u1,v0), (u1,v1) and (u0,v1). Positions go
     * through the current pose matrix and normals through its normal matrix.
     */
    private static void quad(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                             float[] uv, float nx, float ny, float nz,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normals = pose.m_85850_().m_252943_();
        vertex(consumer, matrix, normals, x1, y1, z1, uv[0], uv[1], nx, ny, nz, light, overlay);
        vertex(consumer, matrix, normals, x2, y2, z2, uv[2], uv[1], nx, ny, nz, light, overlay);
        vertex(consumer, matrix, normals, x3, y3, z3, uv[2], uv[3], nx, ny, nz, light, overlay);
        vertex(consumer, matrix, normals, x4, y4, z4, uv[0], uv[3], nx, ny, nz, light, overlay);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normals,
                               float x, float y, float z, float u, float v, float nx, float ny, float nz,
                               int light, int overlay) {
        // Each vertex is opaque white, so the texture alone sets the colour; the packed light and
        // overlay values pass straight through.
        consumer.m_252986_(matrix, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(overlay).m_85969_(light).m_252939_(normals, nx, ny, nz).m_5752_();
    }
}
