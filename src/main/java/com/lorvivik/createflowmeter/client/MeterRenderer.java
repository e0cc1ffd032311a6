/*
 * Draws the meter's needle twice, once per opposite face, picking the encased or plain partial
 * model from the block state. The reading is interpolated between the block entity's previous and
 * current needle values by partial tick. It is then clamped to 0..1 and turned into up to a
 * quarter turn about the dial pivot. For X-axis meters, the whole pose is first turned 90 degrees.
 */
package com.lorvivik.createflowmeter.client;

import com.lorvivik.createflowmeter.FlowMeterBlock;
import com.lorvivik.createflowmeter.FlowMeterBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders the meter's needle, rotating it about the dial pivot according to the current reading.
 */
public final class MeterRenderer implements BlockEntityRenderer<FlowMeterBlockEntity> {

    private static final PartialModel NEEDLE = PartialModel.of(
        ResourceLocation.fromNamespaceAndPath("createflowmeter", "block/needle")
    );
    private static final PartialModel ENCASED = PartialModel.of(
        ResourceLocation.fromNamespaceAndPath("createflowmeter", "block/needle_encased")
    );
    /**
     * Y and Z offset, in block units, of the point the needle turns about; the needle is moved
     * there, rotated and moved back.
     */
    private static final float DIAL_PIVOT = 0.359375F;

    public static void init() {
        // Referencing this class loads its partial models in time for extraction.
    }

    public MeterRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
        FlowMeterBlockEntity blockEntity,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int light,
        int overlay
    ) {
        boolean encased = blockEntity.getBlockState().getValue(FlowMeterBlock.ENCASED);
        float reading = Mth.lerp(partialTick, blockEntity.previousNeedle, blockEntity.needle);
        // Extra yaw so the needle faces line up with the block's horizontal axis: 90 degrees for
        // X, none otherwise.
        float baseY = blockEntity.getBlockState().getValue(FlowMeterBlock.AXIS) == Direction.Axis.X ? 90.0F : 0.0F;

        // Draw the needle on both opposite faces of the meter.
        for (int side = 0; side < 2; side++) {
            poseStack.pushPose();
            poseStack.translate(0.5, 0.5, 0.5);
            // Adding 180 on the second pass mirrors the needle onto the opposite face, rotating
            // around the block centre set up by the surrounding translates.
            poseStack.mulPose(Axis.YP.rotationDegrees(baseY + (side * 180)));
            poseStack.translate(-0.5, -0.5, -0.5);

            SuperByteBuffer needle = CachedBuffers.partial(encased ? ENCASED : NEEDLE, blockEntity.getBlockState());
            // A clamped reading of 0.5 gives -PI/4, a 45 degree swing about EAST; values below 0
            // or above 1 stop at the ends.
            needle.translate(0, DIAL_PIVOT, DIAL_PIVOT)
                .rotate((float) (-Math.PI / 2 * Mth.clamp(reading, 0, 1)), Direction.EAST)
                .translate(0, -DIAL_PIVOT, -DIAL_PIVOT)
                .light(light)
                .renderInto(poseStack, bufferSource.getBuffer(RenderType.solid()));

            poseStack.popPose();
        }
    }
}
