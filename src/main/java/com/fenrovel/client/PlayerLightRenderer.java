/*
 * Draws a pulsing, translucent red column of light for the player-light entity. Each frame,
 * extractRenderState copies a smooth tick count into the render state, and submit queues custom
 * geometry that buildLightBeam turns into four vertical quads from that count. The entity casts no
 * shadow and is always lit at full block light.
 */
package com.fenrovel.client;

import com.fenrovel.entity.PlayerLightEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public class PlayerLightRenderer extends EntityRenderer<PlayerLightEntity, PlayerLightRenderer.PlayerLightRenderState> {

    private static final Identifier TEXTURE = Identifier.parse("minecraft:textures/misc/enchanted_glint_entity.png");
    /**
     * Built once from the fixed glint texture and shared by every instance, since neither ever
     * changes.
     */
    private static final RenderType RENDER_TYPE = RenderTypes.entityTranslucent(TEXTURE);

    public PlayerLightRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0f;
    }

    @Override
    public PlayerLightRenderState createRenderState() {
        return new PlayerLightRenderState();
    }

    @Override
    public void extractRenderState(PlayerLightEntity entity, PlayerLightRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Adding partialTick gives a fractional tick count, so the pulse moves smoothly between
        // whole ticks instead of jumping once per tick.
        state.tickCount = entity.tickCount + partialTick;
    }

    @Override
    public void submit(PlayerLightRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        // The lambda captures this frame's state and runs later, when the collector builds the
        // geometry.
        collector.submitCustomGeometry(poseStack, RENDER_TYPE, (pose, consumer) -> buildLightBeam(pose, consumer, state));
    }

    @Override
    protected int getBlockLightLevel(PlayerLightEntity entity, BlockPos pos) {
        // Always reports the highest block light level, so surrounding darkness never dims the
        // beam.
        return 15;
    }

    private static void buildLightBeam(PoseStack.Pose pose, VertexConsumer consumer, PlayerLightRenderState state) {
        // Pulse runs from 0.4 to 1.0 as sin(tickCount × 0.15) goes from -1 to 1, repeating about
        // every 42 ticks; at tickCount 0 it is 0.7, giving a half-width of 0.105 and an alpha of
        // 84.
        float time = state.tickCount * 0.05f;
        float pulse = 0.7f + 0.3f * (float) Math.sin(time * 3.0f);
        float width = 0.15f * pulse;
        float height = 8.0f;
        // Alpha therefore stays between 48 and 120; the mask keeps it to one byte before it is
        // shifted into the top of the packed color.
        int alpha = ((int) (120 * pulse)) & 0xFF;
        // Packed as alpha, red, green, blue from the high byte down, giving full red with zero
        // green and blue.
        int color = (alpha << 24) | (0xFF << 16) | (0x00 << 8) | 0x00;

        // Four (x, z) corner pairs of a square centered on the entity, listed in order around its
        // edge.
        float[] corners = {
            -width, -width,
             width, -width,
             width,  width,
            -width,  width
        };

        for (int face = 0; face < 4; face++) {
            float x1 = corners[face * 2];
            float z1 = corners[face * 2 + 1];
            // The modulo wraps face 3 back to corner 0, so the fourth side closes the square.
            float x2 = corners[((face + 1) % 4) * 2];
            float z2 = corners[((face + 1) % 4) * 2 + 1];

            // Each side is one quad of four vertices, bottom edge then top edge, with UVs
            // stretched over the whole texture; the column has no top or bottom cap.
            consumer.addVertex(pose, x1, 0.0f, z1)
                .setColor(color)
                .setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);

            consumer.addVertex(pose, x2, 0.0f, z2)
                .setColor(color)
                .setUv(1.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);

            consumer.addVertex(pose, x2, height, z2)
                .setColor(color)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);

            consumer.addVertex(pose, x1, height, z1)
                .setColor(color)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);
        }
    }

    /**
     * Holds only what buildLightBeam needs, so rendering never reads the live entity.
     */
    public static class PlayerLightRenderState extends EntityRenderState {
        public float tickCount;
    }
}
