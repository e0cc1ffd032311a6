/*
 * Exposes one flow meter block entity to Lua as a flow_meter peripheral; every function runs on
 * the main thread and reads or writes the block entity directly. Current, average and net rates go
 * through a validity check and raise a Lua error on an ambiguous network. Peak, totals, fluid,
 * direction and status answer without that check. getReadings bundles the values into one table,
 * and the setters check their arguments before passing them on.
 */
package com.lorvivik.createflowmeter.compat;

import com.lorvivik.createflowmeter.FlowMeterBlockEntity;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class FlowMeterPeripheral implements IPeripheral {
    private final FlowMeterBlockEntity be;

    public FlowMeterPeripheral(FlowMeterBlockEntity be) {
        this.be = be;
    }

    @Override
    public String getType() {
        return "flow_meter";
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Peripherals count as equal only when they wrap the very same block entity instance.
        return other instanceof FlowMeterPeripheral p && p.be == be;
    }

    @Override
    public Object getTarget() {
        return be;
    }

    /**
     * Shared guard for rates that need one unambiguous path through the meter.
     */
    private void valid() throws LuaException {
        if (!be.isValid()) {
            throw new LuaException("Ambiguous pipe network: remove loops or parallel paths around the meter.");
        }
    }

    @LuaFunction(mainThread = true)
    public double getFlowRate() throws LuaException {
        valid();
        return be.current();
    }

    @LuaFunction(mainThread = true)
    public double getAverageFlowRate() throws LuaException {
        valid();
        return be.average();
    }

    /**
     * No validity check here, so the peak is returned even while the network is ambiguous.
     */
    @LuaFunction(mainThread = true)
    public double getPeakFlowRate() {
        return be.peak();
    }

    @LuaFunction(mainThread = true)
    public double getNetFlowRate() throws LuaException {
        valid();
        return be.net();
    }

    @LuaFunction(mainThread = true)
    public long getTotalVolume() {
        return be.total();
    }

    @LuaFunction(mainThread = true)
    public Map<String, Long> getFluidTotals() {
        return be.fluidTotals();
    }

    @LuaFunction(mainThread = true)
    public long getFluidTotal(String fluid) {
        return be.fluidTotal(fluid);
    }

    @LuaFunction(mainThread = true)
    public String getFluid() {
        return be.fluidId();
    }

    @LuaFunction(mainThread = true)
    public String getDirection() {
        return be.direction();
    }

    @LuaFunction(mainThread = true)
    public String getStatus() {
        return be.status();
    }

    @LuaFunction(mainThread = true)
    public Map<String, Object> getReadings() {
        Map<String, Object> r = new HashMap<>();
        r.put("valid", be.isValid());
        r.put("status", be.status());
        r.put("rateUnit", "mB/s");
        r.put("volumeUnit", "mB");
        // When invalid these keys are left out rather than set, so a Lua script reads nil for
        // current, average and net.
        if (be.isValid()) {
            r.put("current", be.current());
            r.put("average", be.average());
            r.put("net", be.net());
        }
        r.put("peak", be.peak());
        r.put("total", be.total());
        r.put("positiveTotal", be.positiveTotal());
        r.put("negativeTotal", be.negativeTotal());
        r.put("fluidTotals", be.fluidTotals());
        r.put("unclassifiedTotal", be.unclassifiedTotal());
        r.put("fluid", be.fluidId());
        r.put("fluidName", be.fluidName());
        r.put("direction", be.direction());
        r.put("displayUnits", be.unitName());
        r.put("comparatorFullScale", be.fullScale());
        return r;
    }

    @LuaFunction(mainThread = true)
    public void resetCounters() {
        be.resetCounters();
    }

    @LuaFunction(mainThread = true)
    public void setUnits(String units) throws LuaException {
        // Only the exact strings are accepted, so "mb/s" fails; mB/s passes true to setUnits and
        // B/s passes false.
        if (!units.equals("mB/s") && !units.equals("B/s"))
            throw new LuaException("Expected B/s or mB/s");
        be.setUnits(units.equals("mB/s"));
    }

    @LuaFunction(mainThread = true)
    public void setComparatorScale(double rate) throws LuaException {
        // NaN and infinities fail the isFinite test; 0 and 1000000000 themselves are allowed.
        if (!Double.isFinite(rate) || rate < 0 || rate > 1_000_000_000D)
            throw new LuaException("Scale must be 0 to 1000000000 mB/s");
        be.setFullScale(rate);
    }
}
