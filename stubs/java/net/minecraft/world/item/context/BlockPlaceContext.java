// Stand-in for Minecraft's BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Level level, BlockHitResult hit) { super(level, hit); }

    @Override public BlockPos getClickedPos() { return super.getClickedPos().relative(getClickedFace()); }
}
