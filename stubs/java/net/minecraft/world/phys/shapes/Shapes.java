// Stand-in for Minecraft's Shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    public static VoxelShape block() { return create(new AABB(0, 0, 0, 1, 1, 1)); }
    public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }

    /**
     * Boxes are only concatenated here, not merged as in Minecraft.
     */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) boxes.addAll(s.toAabbs());
        return new VoxelShape(List.copyOf(boxes));
    }
}
