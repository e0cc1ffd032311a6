// Stand-in for Create's PipeConnection: one side of a pipe and the flow through it.
package com.simibubi.create.content.fluids;

import java.util.Optional;
import net.minecraft.core.Direction;

public class PipeConnection {
    public final Direction side;
    private Optional<Flow> flow = Optional.empty();

    public PipeConnection(Direction side) { this.side = side; }

    public boolean hasFlow() { return flow.isPresent(); }
    public void setFlow(boolean inbound) { flow = Optional.of(new Flow(inbound, true)); }

    public static class Flow {
        public boolean inbound, complete;

        public Flow(boolean inbound, boolean complete) { this.inbound = inbound; this.complete = complete; }
    }
}
