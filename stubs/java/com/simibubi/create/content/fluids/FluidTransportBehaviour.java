// Stand-in for Create's FluidTransportBehaviour.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FluidTransportBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FluidTransportBehaviour> TYPE = new BehaviourType<>("FluidTransport");
    public Map<Direction, PipeConnection> interfaces;
    public UpdatePhase phase = UpdatePhase.WAIT_FOR_PUMPS;

    public FluidTransportBehaviour(SmartBlockEntity be) { super(be); }

    public abstract boolean canHaveFlowToward(BlockState state, Direction direction);

    @Override
    public void initialize() {
        interfaces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values())
            if (canHaveFlowToward(blockEntity.getBlockState(), d)) interfaces.put(d, new PipeConnection());
    }

    @Override public void tick() { if (interfaces == null) initialize(); }
    public PipeConnection getConnection(Direction side) { return interfaces == null ? null : interfaces.get(side); }
    @Override public BehaviourType<?> getType() { return TYPE; }

    /**
     * Only two phases exist here; Create's enum also has a phase for flipping flows between these
     * two.
     */
    public enum UpdatePhase { WAIT_FOR_PUMPS, IDLE }
}
