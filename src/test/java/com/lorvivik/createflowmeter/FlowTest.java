/*
 * Runs water through layouts built by Host and checks the server-side readings of the meter and
 * restrictor: rate, per-fluid totals, direction, status, loops, a meter turned across the line,
 * wrenching, save and load, and the restrictor's shared limit.
 */
package com.lorvivik.createflowmeter;

import static com.lorvivik.createflowmeter.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.FluidPropagator;
import java.util.Map;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

class FlowTest {
    private static FlowRestrictorBlock valve() { return FlowRestrictorContent.RESTRICTOR.get(); }

    @Test
    void meterReadsTheFlowThatPassesItAndItsDirection() throws Exception {
        Host host = new Host();
        FluidNetwork network = host.meterLine(Direction.Axis.X);
        host.run(network, 40);
        FlowMeterBlockEntity meter = host.meter(host.server);
        // 40 ticks is two seconds, so 2000 mB/s gives 4000 mB, all of which reaches the far tank.
        assertEquals(2000, meter.current(), 1e-9);
        assertEquals(4000, meter.total());
        assertEquals(Map.of("minecraft:water", 4000L), meter.fluidTotals());
        assertEquals("east", meter.direction());
        assertEquals("flowing", meter.status());
        assertEquals(4000, host.tank(at(4, 0)).getFluidAmount());

        // A new network rooted at the east face of the pipe at x = 3 draws from the far tank, so
        // water flows back west; 21 ticks at 2000 mB/s add 2100 to the negative total while the
        // positive one keeps its 4000.
        host.run(host.network(new BlockFace(at(3, 0), Direction.EAST)), 21);
        assertEquals("west", meter.direction());
        assertEquals(-2000, meter.net(), 1e-9);
        assertEquals(4000, meter.positiveTotal());
        assertEquals(2100, meter.negativeTotal());
    }

    @Test
    void meterAcrossTheFlowReadsNothing() throws Exception {
        Host host = new Host();
        // Turned to Y, the meter lies across the X line and passes nothing, so it stays idle with
        // a zero total.
        host.run(host.meterLine(Direction.Axis.Y), 20);
        assertEquals(0, host.meter(host.server).total());
        assertEquals("idle", host.meter(host.server).status());
    }

    @Test
    void meterInALoopIsAmbiguousFor20Ticks() throws Exception {
        Host host = new Host();
        // The junctions at x = 1 and x = 3 are also joined by pipes at z = 1, giving a second
        // route around the meter.
        FluidNetwork network = host.loop();
        host.run(network, 10);
        FlowMeterBlockEntity meter = host.meter(host.server);
        assertFalse(meter.isValid());
        assertEquals("unknown", meter.direction());
        assertEquals("ambiguous_network", meter.status());
        // Removing the middle bypass pipe breaks the loop, yet the meter stays invalid for the
        // next 20 ticks and is valid two ticks later.
        host.server.setBlockAndUpdate(at(2, 1), Blocks.AIR.defaultBlockState());
        host.run(network, 20);
        assertFalse(meter.isValid());
        host.run(network, 2);
        assertTrue(meter.isValid());
        assertEquals("east", meter.direction());
    }

    @Test
    void turningTheMeterClearsItsSamplesAndTheNetworkSearchesAgain() throws Exception {
        Host host = new Host();
        FluidNetwork network = host.meterLine(Direction.Axis.X);
        host.run(network, 30);
        FlowMeterBlockEntity meter = host.meter(host.server);
        UseOnContext wrench = new UseOnContext(host.server, new BlockHitResult(at(2, 0), Direction.UP));
        // Wrenching from above turns the meter to Y and clears its samples, so current reads 0;
        // the total keeps the 3000 mB of the first 30 ticks and gains nothing in the next ten.
        assertEquals(InteractionResult.SUCCESS, FlowMeterMod.METER.get().onWrenched(meter.getBlockState(), wrench));
        assertEquals(0, meter.current());
        host.run(network, 10);
        assertEquals(3000, meter.total());
        // Two more turns bring the meter back along X, the network finds it again, and the total
        // grows.
        FlowMeterMod.METER.get().onWrenched(meter.getBlockState(), wrench);
        FlowMeterMod.METER.get().onWrenched(meter.getBlockState(), wrench);
        host.run(network, 10);
        assertTrue(meter.total() > 3000);
    }

    @Test
    void totalsPeakScaleAndFluidSurviveSaveAndLoad() throws Exception {
        Host host = new Host();
        host.run(host.meterLine(Direction.Axis.X), 20);
        FlowMeterBlockEntity meter = host.meter(host.server);
        meter.setFullScale(500);
        // A fresh entity at the same spot, loaded from the saved tag, must match the original's
        // totals, peak, full scale and fluid.
        FlowMeterBlockEntity loaded = new FlowMeterBlockEntity(at(2, 0), meter.getBlockState());
        loaded.loadWithComponents(meter.saveWithoutMetadata(null), null);
        assertEquals(meter.total(), loaded.total());
        assertEquals(meter.peak(), loaded.peak());
        assertEquals(500, loaded.fullScale());
        assertEquals("minecraft:water", loaded.fluidId());
        assertEquals(meter.fluidTotals(), loaded.fluidTotals());
    }

    @Test
    void restrictorHoldsEveryTargetBehindItToItsSharedBudget() throws Exception {
        Host host = new Host();
        FluidNetwork network = host.line(TANK, JUNCTION, valve(), JUNCTION, TANK);
        host.place(at(1, 1), TANK, Direction.Axis.X);
        host.place(at(3, 1), TANK, Direction.Axis.X);
        var valve = (FlowRestrictorBlockEntity) host.server.getBlockEntity(at(2, 0));
        valve.setSetting(4);
        host.run(network, 10);
        assertEquals(330, host.tank(at(1, 1)).getFluidAmount());
        // Both tanks behind the valve count against one limit: together they get 200 mB in ten
        // ticks however it is split, while the branch before the valve gets 330.
        assertEquals(200, host.tank(at(4, 0)).getFluidAmount() + host.tank(at(3, 1)).getFluidAmount());
        assertEquals(9 * 20, valve.flowRate(), 1e-9);

        // Once the valve is removed, the branch before it doubles to 660 and the two tanks behind
        // it gain nothing more.
        valve.setRemoved();
        host.run(network, 10);
        assertEquals(660, host.tank(at(1, 1)).getFluidAmount());
        assertEquals(200, host.tank(at(4, 0)).getFluidAmount() + host.tank(at(3, 1)).getFluidAmount());
    }

    @Test
    void wrenchTurnsTheRestrictorAndTheNetworkSearchesAgain() throws Exception {
        Host host = new Host();
        FluidNetwork network = host.line(TANK, PIPE, valve(), PIPE, TANK);
        host.run(network, 5);
        var hit = new BlockHitResult(at(2, 0), Direction.UP);
        // Placing against a top face gives a restrictor along Y.
        assertEquals(Direction.Axis.Y, valve().getStateForPlacement(new BlockPlaceContext(host.server, hit)).getValue(FlowRestrictorBlock.AXIS));
        valve().onWrenched(host.server.getBlockState(at(2, 0)), new UseOnContext(host.server, hit));
        assertEquals(Direction.Axis.Y, host.server.getBlockState(at(2, 0)).getValue(FlowRestrictorBlock.AXIS));
        host.run(network, 5);
        // The far tank holds 500 mB after ten ticks, and the pipe behaviour at the valve now has
        // an upward connection, so the network rebuilt its links along the new axis.
        assertEquals(500, host.tank(at(4, 0)).getFluidAmount());
        assertNotNull(FluidPropagator.getPipe(host.server, at(2, 0)).getConnection(Direction.UP));
    }
}
