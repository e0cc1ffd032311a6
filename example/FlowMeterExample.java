/*
 * Lays out tank, pipe, meter, pipe, restrictor, pipe and tank along x, fills the left tank with
 * 8000 mB of water, and ticks the level and a fluid network rooted at the first pipe for 100
 * ticks. It then prints what the meter shows through its goggle tooltip, every Display Link source
 * for its block, the comparator value, the ComputerCraft peripheral and the renderer's vertices.
 * Each tick advances the level before the network, as Host.run does.
 */
import com.lorvivik.createflowmeter.FlowMeterBlock;
import com.lorvivik.createflowmeter.FlowMeterBlockEntity;
import com.lorvivik.createflowmeter.FlowMeterMod;
import com.lorvivik.createflowmeter.FlowRestrictorBlockEntity;
import com.lorvivik.createflowmeter.FlowRestrictorContent;
import com.lorvivik.createflowmeter.client.MeterClient;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.computer.Computer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

/** Loads the mod on the stand-in host, runs water through a meter and a restrictor, and prints what a player would see. */
public final class FlowMeterExample {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // The trailing strings name mods to treat as present; LoadTest shows that adding
        // fluidworks leaves every registry, tab and renderer empty.
        ModLoader loader = new ModLoader(FlowMeterMod.class, Path.of("."), List.of(MeterClient.class), "computercraft");
        Level server = new Level(false), client = server.createClient();
        Block pipe = AllBlocks.GLASS_FLUID_PIPE.get(), tank = AllBlocks.FLUID_TANK.get();
        // The array index is the x coordinate, so the meter lands at x = 2 and the restrictor at x
        // = 4, matching meterPos and valvePos below.
        Block[] row = {tank, pipe, FlowMeterMod.METER.get(), pipe, FlowRestrictorContent.RESTRICTOR.get(), pipe, tank};
        for (int x = 0; x < row.length; x++) {
            var state = row[x].defaultBlockState();
            // Only states with the meter's AXIS property are turned to lie along X; the check
            // matters because Minecraft's setValue throws for a property the state lacks.
            server.setBlockAndUpdate(new BlockPos(x, 0, 0), state.hasProperty(FlowMeterBlock.AXIS) ? state.setValue(FlowMeterBlock.AXIS, Direction.Axis.X) : state);
        }
        BlockPos meterPos = new BlockPos(2, 0, 0), valvePos = new BlockPos(4, 0, 0);
        ((FluidTankBlockEntity) server.getBlockEntity(BlockPos.ZERO)).getTankInventory().fill(new FluidStack(Fluids.WATER, 8000), FluidAction.EXECUTE);
        ((FlowRestrictorBlockEntity) server.getBlockEntity(valvePos)).setSetting(15);
        // The west face of the pipe at x = 1 touches the filled tank at x = 0, which becomes the
        // flow's source.
        BlockFace start = new BlockFace(new BlockPos(1, 0, 0), Direction.WEST);
        FluidNetwork network = new FluidNetwork(server, start, new FlowSource(server, start)::provideHandler);
        for (int tick = 0; tick < 100; tick++) {
            server.tick();
            network.tick();
        }

        // The client copy is read because that is where ClientTest finds the tooltip values and
        // the needle after only the server has ticked.
        var meter = (FlowMeterBlockEntity) client.getBlockEntity(meterPos);
        List<Component> lines = new ArrayList<>();
        // True asks for the sneaking tooltip, which adds the comparator full scale and the reset
        // hint after the normal lines.
        meter.addToGoggleTooltip(lines, true);
        lines.add(Component.literal("Display Link:"));
        for (DisplaySource source : DisplaySource.BY_BLOCK.get(FlowMeterMod.METER.get()))
            lines.addAll(source.provideText(new DisplayLinkContext(server, meterPos), new DisplayTargetStats(1, 32)));
        lines.add(Component.literal("Comparator signal: " + server.comparatorReadings.get(meterPos)));
        ((FlowRestrictorBlockEntity) client.getBlockEntity(valvePos)).addToGoggleTooltip(lines, false);
        lines.forEach(line -> System.out.println(line.getString()));

        var peripheral = server.getCapability(PeripheralCapability.get(), meterPos, Direction.UP);
        System.out.println("flow_meter.getFlowRate() = " + Computer.call(peripheral, "getFlowRate"));
        System.out.println("flow_meter.getFluid() = " + Computer.call(peripheral, "getFluid"));
        // setUnits accepts only B/s or mB/s, so this raises a LuaException and its message is
        // printed instead of a result.
        try {
            Computer.call(peripheral, "setUnits", "gallons");
        } catch (LuaException e) {
            System.out.println("flow_meter.setUnits(\"gallons\") refused: " + e.getMessage());
        }

        var renderer = ((BlockEntityRendererProvider<FlowMeterBlockEntity>) loader.renderers.get(FlowMeterMod.METER_ENTITY.get()))
                .create(new BlockEntityRendererProvider.Context());
        List<String> corners = new ArrayList<>();
        // Every render type gets a consumer that records each vertex, so corners holds all faces
        // in drawing order.
        renderer.render(meter, 1, new PoseStack(), type -> (x, y, z) -> {
            corners.add(String.format("(%.2f %.2f %.2f)", x, y, z));
            return null;
        }, 0xF000F0, 0);
        // The renderer emits 16 vertices whose second eight mirror the first through the block
        // centre, so indexes 0 and 8 start the two faces.
        System.out.println("Needle at " + meter.needle + " of full scale, drawn on two faces from " + corners.get(0) + " and " + corners.get(8));
    }
}
