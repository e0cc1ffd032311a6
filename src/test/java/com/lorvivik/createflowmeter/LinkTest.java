/*
 * Checks the meter's Display Link sources, the ComputerCraft peripherals of the meter and the
 * restrictor, and how the server config is read from its TOML file, including the fallback for an
 * out-of-range value.
 */
package com.lorvivik.createflowmeter;

import static com.lorvivik.createflowmeter.Host.at;
import static dan200.computercraft.core.computer.Computer.call;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinkTest {
    /**
     * Puts the label in the source config and returns the first line of every source registered
     * for the meter, in registration order.
     */
    static List<String> display(Host host, BlockPos pos, String label) {
        var context = new DisplayLinkContext(host.server, pos);
        context.sourceConfig().putString("Label", label);
        return DisplaySource.BY_BLOCK.get(FlowMeterMod.METER.get()).stream().map(s -> s.provideText(context, null).get(0).getString()).toList();
    }

    @Test
    void displayLinkGivesEachModesLine() throws Exception {
        Host host = new Host();
        host.run(host.meterLine(Direction.Axis.X), 40);
        // The order is current, average, peak, fluid, direction, total and summary, as in
        // LoadTest's ids; 4.00 B is the 4000 mB of 40 ticks.
        assertEquals(List.of("2.00 B/s", "0.78 B/s", "2.00 B/s", "Water", "east", "4.00 B", "Water 2.00 B/s east"), display(host, at(2, 0), ""));
        // A label comes first, followed by a space.
        assertEquals("Flow 2.00 B/s", display(host, at(2, 0), "Flow").get(0));
        // Pointed at a pipe instead of a meter, a source gives an empty line.
        assertEquals("", display(host, at(1, 0), "").get(0));
        host.run(host.loop(), 1);
        // Once the loop makes the route ambiguous, the summary reads UNKNOWN.
        assertEquals("UNKNOWN", display(host, at(2, 0), "").get(6));
    }

    @Test
    void peripheralsReadAndSetTheMeterAndTheRestrictor() throws Exception {
        Host host = new Host();
        host.run(host.line(Host.TANK, Host.PIPE, FlowMeterMod.METER.get(), Host.PIPE, FlowRestrictorContent.RESTRICTOR.get(), Host.PIPE, Host.TANK), 41);
        var meter = host.server.getCapability(PeripheralCapability.get(), at(2, 0), null);
        var valve = host.server.getCapability(PeripheralCapability.get(), at(4, 0), null);
        List<Object> values = new ArrayList<>();
        // The first nine calls go to the meter and the last two to the restrictor, because the
        // target depends on how many values are already stored.
        for (String f : List.of("getFlowRate", "getAverageFlowRate", "getPeakFlowRate", "getNetFlowRate", "getTotalVolume", "getFluidTotals",
                "getFluid", "getDirection", "getStatus", "getFlowRate", "getFlowLimit"))
            values.add(call(values.size() < 9 ? meter : valve, f));
        values.add(call(meter, "getFluidTotal", "minecraft:water"));
        // Rates come back as doubles in mB/s and volumes as longs; 4100 mB is 41 ticks at 2000
        // mB/s, and the restrictor passes 2000 against its 10000 limit.
        assertEquals(List.of(2000.0, 800.0, 2000.0, 2000.0, 4100L, Map.of("minecraft:water", 4100L), "minecraft:water", "east", "flowing",
                2000.0, 10000.0, 4100L), values);
        call(meter, "setUnits", "mB/s");
        call(meter, "setComparatorScale", 500);
        call(valve, "setFlowLimit", 1500);
        var readings = (Map<?, ?>) call(meter, "getReadings");
        assertEquals(List.of("mB/s", 500.0, 1500.0), List.of(readings.get("displayUnits"), readings.get("comparatorFullScale"),
                ((Map<?, ?>) call(valve, "getReadings")).get("maximumFlow")));
        call(meter, "resetCounters");
        assertEquals(0L, call(meter, "getTotalVolume"));
        // Bad arguments raise LuaException: units other than B/s or mB/s, a negative scale, and a
        // flow limit of 20000.
        assertEquals("Expected B/s or mB/s", assertThrows(LuaException.class, () -> call(meter, "setUnits", "gallons")).getMessage());
        assertThrows(LuaException.class, () -> call(meter, "setComparatorScale", -1));
        assertThrows(LuaException.class, () -> call(valve, "setFlowLimit", 20000));
        host.run(host.loop(), 1);
        // An ambiguous meter raises rather than returning a rate.
        assertThrows(LuaException.class, () -> call(meter, "getFlowRate"));
    }

    @Test
    void serverConfigIsReadFromItsTomlAndFallsBackWhenOutOfRange(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("serverconfig"));
        // syncTicks = 100 is out of range and reads back as 5, while the other two values are
        // kept.
        Files.writeString(dir.resolve("serverconfig/createflowmeter-server.toml"), "averageSeconds = 60\nsyncTicks = 100\ncomparatorFullScale = 500.0\n");
        Host host = new Host(dir, "computercraft");
        assertEquals(List.of(60, 5, 500.0), List.of(MeterConfig.AVERAGE_SECONDS.get(), MeterConfig.SYNC_TICKS.get(), MeterConfig.COMPARATOR_SCALE.get()));
        host.place(at(2, 0), FlowMeterMod.METER.get(), Direction.Axis.X);
        FlowMeterBlockEntity meter = host.meter(host.server);
        meter.observe(60, FluidStack.EMPTY, Direction.EAST);
        // 1200 ticks is the configured 60-second window at 20 ticks a second.
        for (int i = 0; i < 1200; i++) host.server.tick();
        meter.observe(60, FluidStack.EMPTY, Direction.EAST);
        assertEquals(1, meter.average(), 1e-9);
        // Loading again from the default directory brings AVERAGE_SECONDS back to 5, so the config
        // values are shared across loaders.
        new Host();
        assertEquals(5, MeterConfig.AVERAGE_SECONDS.get());
    }
}
