/*
 * Presents a restrictor block entity to Lua, translating between mB/s and the block entity's
 * integer setting, which counts steps of 100 mB/s. getReadings reuses getFlowLimit so both report
 * the same limit.
 */
package com.lorvivik.createflowmeter.compat;

import com.lorvivik.createflowmeter.FlowRestrictorBlockEntity;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Optional CC:Tweaked facade for one flow-limiting valve. */
public final class FlowRestrictorPeripheral implements IPeripheral {
    private final FlowRestrictorBlockEntity be;

    public FlowRestrictorPeripheral(FlowRestrictorBlockEntity be) {
        this.be = be;
    }

    @Override
    public String getType() {
        return "fluidworks_flow_restrictor";
    }

    @Override
    public Object getTarget() {
        return be;
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return other instanceof FlowRestrictorPeripheral peripheral && peripheral.be == be;
    }

    /** The current flow rate through this valve, in mB/s. */
    @LuaFunction(mainThread = true)
    public double getFlowRate() {
        return be.flowRate();
    }

    /** The largest flow rate this valve allows, in mB/s. */
    @LuaFunction(mainThread = true)
    public double getFlowLimit() {
        return be.setting() * 100D;
    }

    @LuaFunction(mainThread = true)
    public void setFlowLimit(double rate) throws LuaException {
        // NaN and infinities fail isFinite, so only 0 to 10000 inclusive reaches the setter.
        if (!Double.isFinite(rate) || rate < 0 || rate > 10000.0) {
            throw new LuaException("Value must be 0 to 10000.0");
        }
        // Rounds to the nearest step: 250 becomes 2.5 and rounds to 3, read back as 300 mB/s;
        // 10000 stores 100 and 40 stores 0.
        be.setSetting((int) Math.round(rate / 100.0));
        be.notifyUpdate();
    }

    @LuaFunction(mainThread = true)
    public Map<String, Object> getReadings() {
        HashMap<String, Object> readings = new HashMap<>();
        readings.put("flow", be.flowRate());
        readings.put("rateUnit", "mB/s");
        readings.put("maximumFlow", getFlowLimit());
        return readings;
    }
}
