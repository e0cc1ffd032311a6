// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0);
    public static final Fluid WATER = new Fluid(5);

    public static void register(Registry<Fluid> registry) {
        registry.register(ResourceLocation.withDefaultNamespace("empty"), EMPTY);
        registry.register(ResourceLocation.withDefaultNamespace("water"), WATER);
    }
}
