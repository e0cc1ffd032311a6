/*
 * Checks what a player sees of a meter on the client level after the server has run: tooltip lines
 * with and without sneaking, the needle value and the vertices the registered renderer emits. The
 * helpers reduce output to stripped strings and vertex positions so whole lists can be compared.
 */
package com.lorvivik.createflowmeter;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest {
    static List<String> goggles(FlowMeterBlockEntity meter, boolean sneaking) {
        List<Component> tooltip = new ArrayList<>();
        // addToGoggleTooltip must report true, meaning it added lines.
        assertTrue(meter.addToGoggleTooltip(tooltip, sneaking));
        return tooltip.stream().map(c -> c.getString().strip()).toList();
    }

    /**
     * The renderer is created with a null context, and every vertex it adds is kept in order.
     */
    @SuppressWarnings("unchecked")
    static List<Vector3f> draw(Host host, FlowMeterBlockEntity meter) {
        List<Vector3f> out = new ArrayList<>();
        ((BlockEntityRendererProvider<FlowMeterBlockEntity>) host.loader.renderers.get(FlowMeterMod.METER_ENTITY.get())).create(null)
                .render(meter, 1, new PoseStack(), type -> (x, y, z) -> { out.add(new Vector3f(x, y, z)); return null; }, 0, 0);
        return out;
    }

    @Test
    void clientCopyShowsTheReadingAndTheNeedleFollowsIt() throws Exception {
        Host host = new Host();
        var network = host.meterLine(Direction.Axis.X);
        // Drawn before any flow, as the baseline the needle must move from.
        List<Vector3f> idle = draw(host, host.meter(host.client));
        host.run(network, 40);
        FlowMeterBlockEntity meter = host.meter(host.client);
        List<String> lines = List.of("Flow Meter", "Fluid: Water", "Current: 2.00 B/s", "Average: 0.78 B/s", "Peak: 2.00 B/s", "Direction: east", "Total: 3.90 B");
        assertEquals(lines, goggles(meter, false));
        assertEquals(List.of("Comparator Full Scale: 3000 mB/s", "Sneak-use with an empty hand to reset"), goggles(meter, true).subList(7, 9));
        // The needle is current over full scale: 2000 / 3000 mB/s = 2/3.
        assertEquals(2 / 3f, meter.needle, .01);

        List<Vector3f> turned = draw(host, meter);
        assertEquals(16, turned.size());
        assertNotEquals(idle, turned);
        // The last eight vertices are the first eight turned half a turn about the block's
        // vertical centre line, x to 1 − x and z to 1 − z.
        for (int i = 0; i < 8; i++)
            assertTrue(new Vector3f(1 - turned.get(i).x, turned.get(i).y, 1 - turned.get(i).z).equals(turned.get(i + 8), 1e-5f));
        // Encasing the meter changes what is drawn.
        host.server.setBlockAndUpdate(meter.getBlockPos(), meter.getBlockState().setValue(FlowMeterBlock.ENCASED, true));
        assertNotEquals(turned, draw(host, meter));
    }

    @Test
    void ambiguousMeterShowsOnlyItsWarningAndAZeroScaleKeepsTheNeedleDown() throws Exception {
        Host host = new Host();
        var network = host.loop();
        host.meter(host.server).setFullScale(0);
        host.run(network, 10);
        // An ambiguous meter collapses the tooltip to its title and warning even when sneaking.
        assertEquals(List.of("Flow Meter", "Ambiguous pipe network"), goggles(host.meter(host.client), true));
        assertEquals(0, host.meter(host.client).needle);
    }
}
