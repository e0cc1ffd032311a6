// Stand-in for Create's PipeConnection.
package com.simibubi.create.content.fluids;

import java.util.Optional;

public class PipeConnection {
    private Optional<Flow> flow = Optional.empty();

    public boolean hasFlow() { return flow.isPresent(); }
    /**
     * The flow is marked complete at once here, while in Create a new flow starts incomplete and
     * advances over ticks.
     */
    public void setFlow(boolean inbound) { flow = Optional.of(new Flow(inbound, true)); }

    public static class Flow {
        public boolean inbound, complete;

        public Flow(boolean inbound, boolean complete) { this.inbound = inbound; this.complete = complete; }
    }
}
