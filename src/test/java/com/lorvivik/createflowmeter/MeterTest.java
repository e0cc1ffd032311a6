/*
 * Checks the meter block's placement, use, shape, encasing, wrench and pick behaviour, and how its
 * comparator output and scroll behaviours follow the current, the full scale and the unit setting.
 */
package com.lorvivik.createflowmeter;

import static com.lorvivik.createflowmeter.Host.at;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import org.junit.jupiter.api.Test;

class MeterTest {
    @Test
    void placeResetEncaseWrenchAndPick() throws Exception {
        Host host = new Host();
        host.run(host.meterLine(Direction.Axis.X), 10);
        FlowMeterBlock block = FlowMeterMod.METER.get();
        var side = new BlockHitResult(at(4, 0), Direction.EAST);
        // Clicking the east face of x = 4 places at x = 5, and the meter takes the clicked face's
        // axis, X.
        var placed = block.getStateForPlacement(new BlockPlaceContext(host.server, side));
        assertEquals(Direction.Axis.X, placed.getValue(FlowMeterBlock.AXIS));
        assertFalse(placed.getValue(BlockStateProperties.WATERLOGGED));
        host.server.setBlockAndUpdate(at(5, 0), placed.setValue(BlockStateProperties.WATERLOGGED, true));
        // With a waterlogged meter already at x = 5, the same placement reports waterlogged, so
        // the flag follows the fluid at the target position.
        assertTrue(block.getStateForPlacement(new BlockPlaceContext(host.server, side)).getValue(BlockStateProperties.WATERLOGGED));

        Player player = new Player();
        var use = new BlockHitResult(at(2, 0), Direction.UP);
        var state = host.server.getBlockState(at(2, 0));
        // An empty hand passes unless the player sneaks; sneak-use then clears the totals and
        // sends a chat message.
        assertEquals(InteractionResult.PASS, state.useWithoutItem(host.server, player, use));
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, state.useWithoutItem(host.server, player, use));
        assertEquals(0, host.meter(host.server).total());
        assertEquals("Flow meter counters reset", player.messages.get(0).getString());

        // Unencased, the shape spans the full length along X with a half-block square cross
        // section centred on the axis.
        assertEquals(new AABB(0, .25, .25, 1, .75, .75), state.getShape(host.server, at(2, 0)).toAabbs().get(0));
        state.useItemOn(new ItemStack(AllBlocks.COPPER_CASING), host.server, player, InteractionHand.MAIN_HAND, use);
        // Using copper casing encases the meter and its shape becomes a full cube.
        assertEquals(Shapes.block(), host.server.getBlockState(at(2, 0)).getShape(host.server, at(2, 0)));
        var wrench = new UseOnContext(host.server, use);
        block.onWrenched(host.server.getBlockState(at(2, 0)), wrench);
        // Wrenching an encased meter strips the casing and gives back the earlier state instead of
        // turning it.
        assertEquals(state, host.server.getBlockState(at(2, 0)));
        block.onWrenched(state, wrench);
        // Wrenching the bare meter turns it from X to Y.
        assertEquals(Direction.Axis.Y, host.server.getBlockState(at(2, 0)).getValue(FlowMeterBlock.AXIS));
        assertTrue(block.getCloneItemStack(state, use, host.server, at(2, 0), player).is(FlowMeterMod.METER_ITEM.get()));
    }

    @Test
    void comparatorFollowsCurrentOverFullScale() throws Exception {
        Host host = new Host();
        var network = host.meterLine(Direction.Axis.X);
        FlowMeterBlockEntity meter = host.meter(host.server);
        host.run(network, 1);
        assertEquals(0, host.server.comparatorReadings.get(at(2, 0)));
        host.run(network, 20);
        // 2000 mB/s over the default 3000 mB/s full scale is 2/3 of 15, giving 10; after the first
        // tick nothing has flowed yet.
        assertEquals(10, host.server.comparatorReadings.get(at(2, 0)));
        meter.setFullScale(100_000);
        // 2000 of 100000 would be 0.3 of a level, yet the signal reads 1, not 0.
        assertEquals(1, meter.comparator());
        meter.setFullScale(0);
        // A zero full scale gives 0.
        assertEquals(0, meter.comparator());
        assertThrows(IllegalArgumentException.class, () -> meter.setFullScale(-1));

        // The full-scale board is the scroll behaviour with netId 1.
        var board = meter.getAllBehaviours().stream().filter(b -> b instanceof ScrollValueBehaviour s && s.netId() == 1)
                .map(ScrollValueBehaviour.class::cast).findFirst().orElseThrow();
        assertEquals("1000 mB/s", board.createBoard(null, null).formatter().format(new ValueSettings(0, 3)).getString());
        board.setValueSettings(null, new ValueSettings(0, 1), false);
        // Index 1 selects 250 mB/s and index 3 formats as 1000 mB/s; 2000 over 250 is far past
        // full scale, so the signal clamps to 15.
        assertEquals(250, meter.fullScale());
        assertEquals(15, meter.comparator());

        var units = meter.getBehaviour(ScrollValueBehaviour.TYPE);
        assertTrue(units.onlyVisibleWithWrench());
        meter.setUnits(true);
        assertEquals("mB/s", units.formatValue());
        assertEquals("2000 mB/s", meter.format(meter.current()));
        host.loop();
        host.run(network, 1);
        // Adding the bypass loop makes the meter ambiguous, and its signal drops to 0.
        assertEquals(0, meter.comparator());
    }
}
