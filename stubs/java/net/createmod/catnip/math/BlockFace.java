// Stand-in for Catnip's BlockFace.
package net.createmod.catnip.math;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BlockFace(BlockPos getPos, Direction getFace) {
    public BlockPos getConnectedPos() { return getPos.relative(getFace); }
    public Direction getOppositeFace() { return getFace.getOpposite(); }
}
