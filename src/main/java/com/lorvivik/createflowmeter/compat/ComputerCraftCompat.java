/*
 * Adds a capability-registration listener to the given event bus that attaches a ComputerCraft
 * peripheral to every meter and restrictor block entity. It builds a new wrapper for each lookup
 * and ignores the side asked for.
 */
package com.lorvivik.createflowmeter.compat;

import com.lorvivik.createflowmeter.FlowMeterMod;
import com.lorvivik.createflowmeter.FlowRestrictorContent;

import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** Optional ComputerCraft integration: registers peripherals for the meter and the restrictor. */
public final class ComputerCraftCompat {
    /**
     * Has to be called before capabilities are registered, otherwise the listener never runs.
     */
    public static void register(IEventBus bus) {
        bus.addListener(ComputerCraftCompat::capabilities);
    }

    private static void capabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(PeripheralCapability.get(), FlowMeterMod.METER_ENTITY.get(),
            (blockEntity, side) -> new FlowMeterPeripheral(blockEntity));
        event.registerBlockEntity(PeripheralCapability.get(), FlowRestrictorContent.RESTRICTOR_ENTITY.get(),
            (blockEntity, side) -> new FlowRestrictorPeripheral(blockEntity));
    }
}
