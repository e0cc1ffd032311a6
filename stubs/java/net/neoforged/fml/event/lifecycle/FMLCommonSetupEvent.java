// Stand-in for NeoForge's FMLCommonSetupEvent.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Returns nothing, unlike NeoForge's CompletableFuture.
     */
    public void enqueueWork(Runnable task) { work.add(task); }
    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
