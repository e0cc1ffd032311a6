// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final int tickDelay;

    public Fluid(int tickDelay) { this.tickDelay = tickDelay; }

    public FluidState defaultFluidState() { return new FluidState(this, false); }
    public FluidState getSource(boolean falling) { return new FluidState(this, falling); }
    public int getTickDelay(LevelReader level) { return tickDelay; }
}
