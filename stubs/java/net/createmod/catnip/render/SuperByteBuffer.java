// Stand-in for Catnip's SuperByteBuffer.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.core.Direction;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class SuperByteBuffer {
    private final List<float[]> boxes;
    private final Matrix4f transform = new Matrix4f();

    SuperByteBuffer(List<float[]> boxes) { this.boxes = boxes; }

    public SuperByteBuffer translate(float x, float y, float z) { transform.translate(x, y, z); return this; }

    public SuperByteBuffer rotate(float radians, Direction axis) {
        transform.rotate(radians, axis.getStepX(), axis.getStepY(), axis.getStepZ());
        return this;
    }

    public SuperByteBuffer light(int light) { return this; }

    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        Matrix4f matrix = new Matrix4f(poseStack.last()).mul(transform);
        for (float[] box : boxes)
            for (int corner = 0; corner < 8; corner++) {
                Vector3f v = matrix.transformPosition(new Vector3f(box[(corner & 1) * 3], box[1 + (corner >> 1 & 1) * 3], box[2 + (corner >> 2) * 3]));
                consumer.addVertex(v.x, v.y, v.z);
            }
    }
}
