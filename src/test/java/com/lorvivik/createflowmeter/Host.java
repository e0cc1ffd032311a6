/*
 * Builds the worlds the tests run in: a mod loader, a server level with its client copy, and
 * helpers that lay blocks along x at y = 0, fill the first tank with 8000 mB of water and root a
 * fluid network at the pipe beside it. The meter layouts always put the meter at x = 2, where
 * meter() looks.
 */
package com.lorvivik.createflowmeter;

import com.lorvivik.createflowmeter.client.MeterClient;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import java.nio.file.Path;
import java.util.List;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

class Host {
    static final Block TANK = AllBlocks.FLUID_TANK.get(), PIPE = AllBlocks.GLASS_FLUID_PIPE.get(), JUNCTION = AllBlocks.FLUID_PIPE.get();
    final ModLoader loader;
    final Level server = new Level(false), client = server.createClient();

    /**
     * gameDir is where the loader looks for serverconfig files, as LinkTest shows; mods lists
     * other mod ids to treat as present.
     */
    Host(Path gameDir, String... mods) throws Exception {
        loader = new ModLoader(FlowMeterMod.class, gameDir, List.of(MeterClient.class), mods);
    }

    Host() throws Exception { this(Path.of("target"), "computercraft"); }

    /**
     * The second argument is z; y is always 0.
     */
    static BlockPos at(int x, int z) { return new BlockPos(x, 0, z); }

    void place(BlockPos pos, Block block, Direction.Axis axis) {
        BlockState state = block.defaultBlockState();
        // The axis is applied only when the state has the meter's AXIS property; other blocks keep
        // their default state.
        server.setBlockAndUpdate(pos, state.hasProperty(FlowMeterBlock.AXIS) ? state.setValue(FlowMeterBlock.AXIS, axis) : state);
    }

    FluidNetwork line(Block... blocks) {
        for (int x = 0; x < blocks.length; x++) place(at(x, 0), blocks[x], Direction.Axis.X);
        tank(at(0, 0)).fill(new FluidStack(Fluids.WATER, 8000), FluidAction.EXECUTE);
        // blocks[0] must be a fluid tank, since tank() casts its block entity; the network starts
        // at the face of x = 1 that touches it.
        return network(new BlockFace(at(1, 0), Direction.WEST));
    }

    FluidNetwork network(BlockFace start) { return new FluidNetwork(server, start, new FlowSource(server, start)::provideHandler); }

    net.neoforged.neoforge.fluids.capability.templates.FluidTank tank(BlockPos pos) {
        return ((FluidTankBlockEntity) server.getBlockEntity(pos)).getTankInventory();
    }

    /**
     * Each tick runs the level before the network.
     */
    void run(FluidNetwork network, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            network.tick();
        }
    }

    FlowMeterBlockEntity meter(Level level) { return (FlowMeterBlockEntity) level.getBlockEntity(at(2, 0)); }

    FluidNetwork meterLine(Direction.Axis axis) {
        FluidNetwork network = line(TANK, PIPE, FlowMeterMod.METER.get(), PIPE, TANK);
        // Placing the meter again after line() sets the wanted axis, which line() had fixed to X;
        // the network already exists by then.
        place(at(2, 0), FlowMeterMod.METER.get(), axis);
        return network;
    }

    FluidNetwork loop() {
        FluidNetwork network = line(TANK, JUNCTION, FlowMeterMod.METER.get(), JUNCTION, TANK);
        // Pipes at z = 1 from x = 1 to 3 join both junctions by a second route beside the meter.
        for (int x = 1; x < 4; x++) place(at(x, 1), JUNCTION, Direction.Axis.X);
        return network;
    }
}
