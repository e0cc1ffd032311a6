/*
 * Registers the meter needle renderer on the client only when the fluidworks mod is absent. In
 * that same case, the static block touches MeterRenderer so its partial models are created as soon
 * as this class loads.
 */
package com.lorvivik.createflowmeter.client;

import com.lorvivik.createflowmeter.FlowMeterMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "createflowmeter", value = Dist.CLIENT)
public final class MeterClient {

    static {
        if (!ModList.get().isLoaded("fluidworks")) {
            MeterRenderer.init();
        }
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        if (!ModList.get().isLoaded("fluidworks")) {
            event.registerBlockEntityRenderer(FlowMeterMod.METER_ENTITY.get(), MeterRenderer::new);
        }
    }
}
