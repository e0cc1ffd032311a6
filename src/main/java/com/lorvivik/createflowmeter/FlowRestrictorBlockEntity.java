/*
 * Holds a flow limit as a scroll-value setting, enforces it per game tick, and records and reports
 * the actual flow. Callers ask allowance(requested) how much may pass this tick, then report what
 * went through with accepted(amount). The TransferBudget caps the per-tick sum, and FlowSamples
 * averages the recorded amounts. Every 10 ticks the server compares a hash of the rate and setting
 * with the last one and pushes an update when it differs; the client then shows the rate read from
 * that packet. The limit field is set only in addBehaviours, so setting, setSetting and allowance
 * need that to have run.
 */
package com.lorvivik.createflowmeter;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

public class FlowRestrictorBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    /**
     * Setting units are tenths of a bucket per second, so 100 means 10.0 B/s.
     */
    public static final int MAX_SETTING = 100;

    private final TransferBudget budget = new TransferBudget();
    /**
     * 40 one-tick slots; every read here uses the last 20 ticks, which is one second at 20 TPS.
     */
    private final FlowSamples flow = new FlowSamples(40);
    private ScrollValueBehaviour limit;
    private double clientFlow;
    /**
     * Objects.hash returns an int, and no int equals Long.MIN_VALUE, so the first check always
     * sends an update.
     */
    private long lastSync = Long.MIN_VALUE;

    public FlowRestrictorBlockEntity(BlockPos pos, BlockState state) { this(FlowRestrictorContent.RESTRICTOR_ENTITY.get(), pos, state); }

    protected FlowRestrictorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected Component settingLabel() { return Component.translatable("fluidworks.flow_limit"); }
    /**
     * For example, a setting of 25 is shown as "2.5 B/s".
     */
    protected String formatFlowSetting(int setting) { return String.format(Locale.ROOT, "%.1f B/s", setting / 10.0); }
    public int setting() { return limit.getValue(); }

    public void setSetting(int value) { limit.setValue(value); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Gives this block entity Create's straight-pipe fluid transport.
        behaviours.add(new InlinePipeTransportBehaviour(this));
        limit = new ScrollValueBehaviour(settingLabel(), this, new Slot()) {
            {
                // The range is 0 to 100, and the starting value is the full 100, which is 10 B/s.
                between(0, MAX_SETTING);
                value = MAX_SETTING;
                withFormatter(FlowRestrictorBlockEntity.this::formatFlowSetting);
            }

            @Override
            public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
                super.read(nbt, registries, clientPacket);
                // Clamping after reading pulls a stored value outside the range to the nearest
                // bound, so 150 becomes 100.
                value = Mth.clamp(value, 0, MAX_SETTING);
            }

            @Override
            public ValueSettingsBoard createBoard(Player player, BlockHitResult ray) {
                // The board spans 0 to MAX_SETTING in a single B/s row with 10 as its interval
                // argument, and labels values with the same text as the scroll formatter.
                return new ValueSettingsBoard(label, MAX_SETTING, 10, List.of(Component.literal("B/s")), new ValueSettingsFormatter(v -> Component.literal(formatFlowSetting(v.value()))));
            }
        };
        behaviours.add(limit);
    }

    public double flowRate() {
        if (level == null) return 0;
        // The client returns the last synced value. The server averages the previous 20 ticks in
        // mB per second: the sum times 20, divided by 20.
        return level.isClientSide ? clientFlow : flow.rate(level.getGameTime(), 20, false);
    }
    public void transferredFluid(FluidStack stack) {}

    public int allowance(int requested) {
        if (level == null || isRemoved()) return 0;
        // The per-tick cap in mB is the setting times 5. A setting of 100 is 10 B/s, which is
        // 10000 mB/s over 20 ticks, or 500 mB per tick. An entity with no level or one that has
        // been removed allows nothing.
        return budget.allowance(level.getGameTime(), limit.getValue() * 5, requested);
    }

    public void accepted(int amount) {
        // Only positive server-side amounts count. Each one both uses up this tick's budget and
        // becomes a flow sample.
        if (level == null || level.isClientSide || amount <= 0) return;
        budget.accepted(amount);
        flow.add(level.getGameTime(), amount, 1);
    }

    @Override
    public void tick() {
        super.tick();
        if (level != null && !level.isClientSide && level.getGameTime() % 10 == 0) {
            double current = flow.rate(level.getGameTime(), 20, false);
            // A change in either the rounded rate or the setting changes the hash, which leads to
            // notifyUpdate.
            long checksum = Objects.hash(current, limit.getValue());
            if (checksum != lastSync) {
                lastSync = checksum;
                notifyUpdate();
            }
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneak) {
        CreateLang.builder().add(Component.literal(String.format(Locale.ROOT, "Maximum flow: %.1f B/s", limit.getValue() / 10.0))).forGoggles(tooltip, 1);
        // Both branches divide mB/s by 1000 to show B/s. Without a level, the samples are read at
        // tick 0.
        CreateLang.builder().add(Component.literal(String.format(Locale.ROOT, "Actual flow: %.2f B/s", (level != null && level.isClientSide ? clientFlow / 1000 : flow.rate(level == null ? 0 : level.getGameTime(), 20, false) / 1000)))).forGoggles(tooltip, 1);
        return true;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Only client packets carry the rate. The samples are not saved, so after a load they
        // start empty.
        if (clientPacket && level != null) tag.putDouble("Flow", flow.rate(level.getGameTime(), 20, false));
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (clientPacket) clientFlow = tag.getDouble("Flow");
    }

    private static final class Slot extends ValueBoxTransform.Sided {
        @Override protected Vec3 getSouthLocation() { return new Vec3(.5, .5, .94); }
        /**
         * Value boxes appear only on the four faces whose axis differs from the pipe axis, so none
         * sits on the pipe's open ends.
         */
        @Override protected boolean isSideActive(BlockState state, Direction direction) { return direction.getAxis() != state.getValue(FlowRestrictorBlock.AXIS); }
        @Override public float getScale() { return .42f; }
    }
}
