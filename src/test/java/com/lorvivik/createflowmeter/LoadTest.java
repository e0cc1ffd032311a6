/*
 * Checks what loading the mod registers: the ids in each registry, the creative tab entries, the
 * Display Link sources, one peripheral per block and the renderers, and that nothing at all is
 * registered when fluidworks is among the loaded mods.
 */
package com.lorvivik.createflowmeter;

import static com.lorvivik.createflowmeter.Host.at;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvivik.createflowmeter.compat.FlowMeterPeripheral;
import com.lorvivik.createflowmeter.compat.FlowRestrictorPeripheral;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.item.CreativeModeTabs;
import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loadingRegistersTheMeterTheRestrictorTheirTabsSourcesAndPeripherals() throws Exception {
        Host host = new Host();
        // Each registry's entries become a list of id strings; three registries hold both blocks'
        // ids and the last holds the seven display modes.
        var ids = host.loader.registered.values().stream().map(l -> l.stream().map(Object::toString).toList()).toList();
        // The restrictor is registered under the fluidworks namespace.
        List<String> both = List.of("createflowmeter:flow_meter", "fluidworks:flow_restrictor");
        assertEquals(List.of(both, both, both, List.of("current", "average", "peak", "fluid", "direction", "total", "summary")
                .stream().map(m -> "createflowmeter:" + m).toList()), ids);
        var items = List.of(FlowMeterMod.METER_ITEM.get(), FlowRestrictorContent.RESTRICTOR_ITEM.get());
        assertEquals(items, host.loader.tabs.get(CreativeModeTabs.TOOLS_AND_UTILITIES));
        // Both items appear, in this order, in the vanilla tools tab and Create's base tab.
        assertEquals(items, host.loader.tabs.get(AllCreativeModeTabs.BASE_CREATIVE_TAB.getKey()));
        assertEquals(7, DisplaySource.BY_BLOCK.get(FlowMeterMod.METER.get()).size());
        host.place(at(0, 0), FlowMeterMod.METER.get(), Direction.Axis.X);
        host.place(at(1, 0), FlowRestrictorContent.RESTRICTOR.get(), Direction.Axis.X);
        assertInstanceOf(FlowMeterPeripheral.class, host.server.getCapability(PeripheralCapability.get(), at(0, 0), null));
        assertInstanceOf(FlowRestrictorPeripheral.class, host.server.getCapability(PeripheralCapability.get(), at(1, 0), null));
        // Only one renderer is registered, the one ClientTest looks up for the meter's block
        // entity type.
        assertEquals(1, host.loader.renderers.size());
    }

    @Test
    void withFluidworksLoadedNothingIsRegistered() throws Exception {
        Host host = new Host(Path.of("target"), "computercraft", "fluidworks");
        host.loader.registered.values().forEach(ids -> assertEquals(List.of(), ids));
        host.loader.tabs.values().forEach(items -> assertEquals(List.of(), items));
        assertEquals(0, host.loader.renderers.size());
    }
}
