/*
 * Meters fluid passing through an inline pipe block and exposes the readings to goggles,
 * comparators and synced clients. On the server, observe records each transfer in a timed sample
 * window and in running totals, and the current, average and net rates are derived from that
 * window. A call to ambiguous marks the reading unreliable for about a second. Each server tick
 * updates the peak, notifies neighbours when the comparator level changes, and periodically sends
 * a packet whose extra fields the client stores and returns in place of sample-based rates. Two
 * wrench-only value boxes choose the display unit and the comparator full-scale preset.
 */
package com.lorvivik.createflowmeter;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.simibubi.create.foundation.utility.CreateLang;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FlowMeterBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    /**
     * Holds the recent timed samples that current, average and net are computed from; it is
     * cleared on reset and when the block is rotated.
     */
    private final FlowSamples samples = new FlowSamples(1201);
    /**
     * ambiguousTick is the game time of the last ambiguous call; Long.MIN_VALUE means none since
     * load or the last rotation.
     */
    private long total, positiveTotal, negativeTotal, ambiguousTick = Long.MIN_VALUE;
    /**
     * A negative fullScale means no explicit setting, so fullScale() falls back to the configured
     * comparator scale.
     */
    private double peak, fullScale = -1;
    /**
     * Only the fluid type matters here, so observe stores it with an amount of 1.
     */
    private FluidStack lastFluid = FluidStack.EMPTY;
    private ScrollValueBehaviour units;
    private FullScaleBehaviour scale;
    private final Map<String, Long> fluidTotals = new TreeMap<>();
    private boolean clientValid = true;
    /**
     * Starts at -1, which comparator() never returns, so the first server tick always notifies
     * neighbours.
     */
    private int previousComparator = -1;
    /**
     * Objects.hash yields an int, so this long sentinel can never match and the next sync check
     * always sends a packet.
     */
    private long lastSyncHash = Long.MIN_VALUE;
    /**
     * Client-side copies of the server rates, filled from packets by read and returned by current,
     * average and net on a client-side level.
     */
    private double clientCurrent, clientAverage, clientNet;
    /**
     * needle eases toward the current fraction of full scale each client tick, and previousNeedle
     * keeps the value from the tick before.
     */
    public float needle, previousNeedle;

    public FlowMeterBlockEntity(BlockPos pos, BlockState state) {
        super(FlowMeterMod.METER_ENTITY.get(), pos, state);
        scale.updateSelection();
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new InlinePipeTransportBehaviour(this));
        // Value 0 shows B/s and 1 shows mB/s; the custom board offers just those two positions.
        units = new ScrollValueBehaviour(Component.translatable("createflowmeter.units"), this, new UnitSlot()) {
           @Override public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
                return new ValueSettingsBoard(label, 1, 1,
                        List.of(Component.translatable("createflowmeter.units")),
                        new ValueSettingsFormatter(v -> Component.literal(v.value() == 0 ? "B/s" : "mB/s")));
            }
        }.between(0, 1).withFormatter(i -> i == 0 ? "B/s" : "mB/s").requiresWrench();
        behaviours.add(units);
        scale = new FullScaleBehaviour(this);
        behaviours.add(scale);
    }

    /**
     * Called with each transferred amount. It is ignored on the client, without a level, or for
     * non-positive amounts, so the totals only grow on the server.
     */
    public void observe(int amount, FluidStack fluid, Direction direction) {
        if (level == null || level.isClientSide || amount <= 0) return;
        // Flow toward the positive end of an axis counts as +1 and flow toward the negative end as
        // -1; net() sums these signs.
        int sign = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : -1;
        samples.add(level.getGameTime(), amount, sign);
        total += amount;
        if (sign > 0) positiveTotal += amount; else negativeTotal += amount;
        lastFluid = fluid.copyWithAmount(1);
        fluidTotals.merge(fluidId(), (long) amount, Long::sum);
        setChanged();
    }

    public void ambiguous() { if (level != null) ambiguousTick = level.getGameTime(); }
    /**
     * On the server a reading is invalid from an ambiguous call until more than 20 ticks have
     * passed. For example, a call at tick 100 stays invalid through tick 120 and becomes valid at
     * 121. Clients use the flag from the last packet.
     */
    public boolean isValid() {
        return level == null ? clientValid : level.isClientSide ? clientValid :
                ambiguousTick == Long.MIN_VALUE || level.getGameTime() - ambiguousTick > 20;
    }
    public double current() { return level == null ? 0 : level.isClientSide ? clientCurrent : samples.rate(level.getGameTime(), 20, false); }
    public double average() {
        return level == null ? 0 : level.isClientSide ? clientAverage :
                samples.rate(level.getGameTime(), MeterConfig.AVERAGE_SECONDS.get() * 20, false);
    }
    public double net() { return level == null ? 0 : level.isClientSide ? clientNet : samples.rate(level.getGameTime(), 20, true); }
    public double peak() { return peak; }
    public long total() { return total; }
    public long positiveTotal() { return positiveTotal; }
    public long negativeTotal() { return negativeTotal; }
    public Map<String, Long> fluidTotals() { return Map.copyOf(fluidTotals); }
    public long fluidTotal(String fluid) { return fluidTotals.getOrDefault(fluid, 0L); }
    public long unclassifiedTotal() { return total - fluidTotals.values().stream().mapToLong(Long::longValue).sum(); }
    public String fluidId() {
        return lastFluid.isEmpty() ? "" : BuiltInRegistries.FLUID.getKey(lastFluid.getFluid()).toString();
    }
    public String fluidName() { return lastFluid.isEmpty() ? "None" : lastFluid.getHoverName().getString(); }
    /**
     * Checked in order: invalid gives unknown, zero current gives none, a net rate within 0.001 of
     * zero gives mixed. Otherwise the result is the name of the face along the block's axis, in
     * the sign of net.
     */
    public String direction() {
        if (!isValid()) return "unknown";
        if (current() == 0) return "none";
        if (Math.abs(net()) < .001) return "mixed";
        return Direction.get(net() > 0 ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE,
                getBlockState().getValue(FlowMeterBlock.AXIS)).getName();
    }
    public String status() { return !isValid() ? "ambiguous_network" : current() == 0 ? "idle" : "flowing"; }
    public String unitName() { return units.getValue() == 0 ? "B/s" : "mB/s"; }
    /**
     * Rates are held in mB/s and divided by 1000 in B/s mode, so a rate of 1500 shows as "1.50
     * B/s" or as "1500 mB/s".
     */
    public String format(double rate) {
        return String.format(Locale.ROOT, units.getValue() == 0 ? "%.2f B/s" : "%.0f mB/s",
                units.getValue() == 0 ? rate / 1000.0 : rate);
    }
    public double fullScale() { return fullScale < 0 ? MeterConfig.COMPARATOR_SCALE.get() : fullScale; }
    public void setFullScale(double value) {
        // Rejects NaN, infinities, negatives and values above one billion. Zero is allowed and
        // turns off the comparator output and the needle. The preset index is then re-synced and
        // an update pushed.
        if (!Double.isFinite(value) || value < 0 || value > 1_000_000_000)
            throw new IllegalArgumentException("Scale must be 0 to 1000000000 mB/s");
        fullScale = value; scale.updateSelection(); notifyUpdate();
    }
    public void setUnits(boolean millibuckets) { units.setValue(millibuckets ? 1 : 0); notifyUpdate(); }
    /**
     * Maps the current rate to a signal of 1 to 15 by rounding up current*15/scale, so any flow
     * gives at least 1. With scale 1000, a current of 70 gives ceil(1.05) = 2, and 2000 is capped
     * at 15. The signal is 0 when the reading is invalid, the scale is not positive, or there is
     * no flow.
     */
    public int comparator() {
        var scale = fullScale();
        return !isValid() || scale <= 0 || current() <= 0 ? 0 :
                Math.min(15, Math.max(1, (int) Math.ceil(current() * 15.0 / scale)));
    }
    /**
     * Clears lifetime totals, peak and per-fluid totals as well as the sample window.
     * clearRecentSamples below leaves the totals alone but also resets ambiguity and sync state.
     */
    public void resetCounters() {
        negativeTotal = positiveTotal = total = 0;
        peak = 0;
        fluidTotals.clear();
        samples.clear();
        clientNet = clientAverage = clientCurrent = 0;
        previousNeedle = needle = 0;
        notifyUpdate();
    }
    private void clearRecentSamples() {
        samples.clear();
        clientNet = clientAverage = clientCurrent = 0;
        previousNeedle = needle = 0;
        ambiguousTick = Long.MIN_VALUE;
        clientValid = true;
        lastSyncHash = Long.MIN_VALUE;
    }
    @Override
    public void setBlockState(BlockState state) {
        // A change of AXIS counts as a rotation; the hasProperty checks skip states that lack the
        // property.
        boolean rotated = getBlockState().hasProperty(FlowMeterBlock.AXIS)
                && state.hasProperty(FlowMeterBlock.AXIS)
                && getBlockState().getValue(FlowMeterBlock.AXIS) != state.getValue(FlowMeterBlock.AXIS);
        super.setBlockState(state);
        // The null check covers a call made before this class's field initializers have run, when
        // there is nothing to clear.
        if (rotated && samples != null) {
            clearRecentSamples();
            var transport = getBehaviour(FluidTransportBehaviour.TYPE);
            if (transport != null) {
                // The old samples and cached pipe interfaces refer to the previous axis. The
                // transport behaviour's interfaces are therefore dropped and its phase set back to
                // waiting for pumps.
                transport.interfaces = null;
                transport.phase = FluidTransportBehaviour.UpdatePhase.WAIT_FOR_PUMPS;
            }
            setChanged();
        }
    }
    @Override public void tick() {
        super.tick();
        if (level == null) return;
        if (level.isClientSide) {
            previousNeedle = needle;
            // The target is the fraction of full scale, capped at 1, and is zero when the reading
            // is invalid or the scale is not positive.
            float target = isValid() && !(fullScale() <= 0) ? (float) Math.min(1, current() / fullScale()) : 0;
            // Moves a quarter of the remaining distance each tick, so from 0 toward 1 it reads
            // 0.25, then 0.4375.
            needle += (target - needle) * 0.25f;
            return;
        }
        double nextPeak = Math.max(peak, current());
        if (nextPeak != peak) { peak = nextPeak; setChanged(); }
        // Neighbours are only updated when the signal level actually changes.
        int next = comparator();
        if (next != previousComparator) {
            previousComparator = next;
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
        // Every SYNC_TICKS ticks the displayed values are hashed, and a packet is sent only if the
        // hash differs from the last one sent.
        if (level.getGameTime() % MeterConfig.SYNC_TICKS.get() == 0) {
            var hash = Objects.hash(current(), average(), net(), peak, total, fullScale(), unitName(), fluidId(), isValid());
            if (hash != lastSyncHash) { lastSyncHash = hash; sendData(); }
        }
    }
    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        super.write(tag, registries, packet);
        var fluids = new CompoundTag();
        fluidTotals.forEach(fluids::putLong);
        tag.put("FluidTotals", fluids);
        tag.putLong("Total", total);
        tag.putLong("PositiveTotal", positiveTotal);
        tag.putLong("NegativeTotal", negativeTotal);
        tag.putDouble("Peak", peak);
        tag.putDouble("FullScale", fullScale);
        if (!lastFluid.isEmpty()) tag.put("LastFluid", lastFluid.save(registries));
        // Only network packets carry the live rates and validity. A client cannot compute these,
        // because observe never adds samples there.
        if (packet) {
            tag.putDouble("Current", current());
            tag.putDouble("Average", average());
            tag.putDouble("Net", net());
            tag.putBoolean("Valid", isValid());
        }
    }
    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {
        super.read(tag, registries, packet);
        total = tag.getLong("Total");
        positiveTotal = tag.getLong("PositiveTotal");
        negativeTotal = tag.getLong("NegativeTotal");
        peak = tag.getDouble("Peak");
        // A missing key restores -1, so the configured default scale applies.
        fullScale = tag.contains("FullScale") ? tag.getDouble("FullScale") : -1;
        fluidTotals.clear();
        var fluids = tag.getCompound("FluidTotals");
        for (String id : fluids.getAllKeys()) {
            if (fluids.getLong(id) > 0) fluidTotals.put(id, fluids.getLong(id));  // Sanitize: drop zero/negative
        }
        // Runs after fullScale is restored, so the preset shown by the scale box matches the
        // stored scale.
        scale.updateSelection();
        lastFluid = tag.contains("LastFluid") ? FluidStack.parseOptional(registries, tag.getCompound("LastFluid")) : FluidStack.EMPTY;
        if (packet) {
            clientCurrent = tag.getDouble("Current");
            clientAverage = tag.getDouble("Average");
            clientNet = tag.getDouble("Net");
            clientValid = tag.getBoolean("Valid");
        }
    }
    @Override public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        CreateLang.builder().add(Component.translatable("block.createflowmeter.flow_meter")
                .withStyle(ChatFormatting.GOLD)).forGoggles(tooltip);
        // An ambiguous reading shows only the title and a warning, hiding the numbers.
        if (!isValid()) {
            CreateLang.builder().add(Component.translatable("createflowmeter.ambiguous")
                    .withStyle(ChatFormatting.RED)).forGoggles(tooltip, 1);
            return true;
        }
        line(tooltip, "fluid", fluidName());
        line(tooltip, "current", format(current()));
        line(tooltip, "average", format(average()));
        line(tooltip, "peak", format(peak));
        line(tooltip, "direction", direction());
        line(tooltip, "total", String.format(Locale.ROOT, "%.2f B", total / 1000.0));
        // Sneaking adds the full-scale setting, always printed in mB/s whatever the unit mode,
        // plus a reset hint.
        if (sneaking) {
            line(tooltip, "comparator", String.format(Locale.ROOT, "%.0f mB/s", fullScale()));
            CreateLang.builder().add(Component.translatable("createflowmeter.reset_hint")
                    .withStyle(ChatFormatting.DARK_GRAY)).forGoggles(tooltip, 1);
        }
        return true;
    }
    private static void line(List<Component> out, String key, String value) {
        CreateLang.builder().add(Component.translatable("createflowmeter." + key)
                .append(": ")
                .append(Component.literal(value).withStyle(ChatFormatting.AQUA)))
                .forGoggles(out, 1);
    }
    private static final class FullScaleBehaviour extends ScrollValueBehaviour {
        /**
         * A separate behaviour type keeps this box from sharing the type of the units
         * ScrollValueBehaviour.
         */
        private static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>("FullScale");
        /**
         * Selectable full-scale values in mB/s; the scroll value is an index into this array.
         */
        private static final int[] PRESETS = {0, 250, 500, 1000, 2000, 3000, 5000, 10000, 25000, 50000, 100000, 1_000_000};
        private final FlowMeterBlockEntity meter;
        FullScaleBehaviour(FlowMeterBlockEntity meter) {
            super(Component.translatable("createflowmeter.comparator"), meter, new ScaleSlot());
            // The formatter shows the meter's actual scale in the chosen units rather than the
            // preset at the index.
            this.meter = meter; between(0, PRESETS.length - 1); requiresWrench();
            withFormatter(i -> meter.format(meter.fullScale()));
            withCallback(i -> meter.setFullScale(PRESETS[i]));
        }
        /**
         * Picks the preset nearest the current full scale, and ties keep the lower index, so 750
         * selects 500 at index 2. With no explicit scale this follows the configured default.
         */
        void updateSelection() {
            int closest = 0;
            for (int i = 1; i < PRESETS.length; i++)
                if (Math.abs(PRESETS[i] - meter.fullScale()) < Math.abs(PRESETS[closest] - meter.fullScale()))
                    closest = i;
            value = closest;
        }
        @Override public BehaviourType<?> getType() { return TYPE; }
        /**
         * Nothing is persisted here: the block entity stores fullScale, and its read calls
         * updateSelection to rebuild the index.
         */
        @Override public void read(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {}
        @Override public void write(CompoundTag tag, HolderLookup.Provider registries, boolean packet) {}
        @Override public int netId() { return 1; }
        @Override public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
            return new ValueSettingsBoard(label, PRESETS.length - 1, 1, List.of(Component.literal("mB/s")),
                    new ValueSettingsFormatter(v -> Component.literal(PRESETS[Math.clamp(v.value(), 0, PRESETS.length - 1)] + " mB/s")));
        }
        /**
         * Clamps the chosen board position, and applies it with a sound only when it changes the
         * scale.
         */
        @Override public void setValueSettings(Player player, ValueSettingsBehaviour.ValueSettings setting, boolean ctrlDown) {
            int selected = Math.clamp(setting.value(), 0, PRESETS.length - 1);
            if (meter.fullScale() != PRESETS[selected]) { meter.setFullScale(PRESETS[selected]); playFeedbackSound(this); }
        }
        @Override public String getClipboardKey() { return "FlowMeterFullScale"; }
    }
    /** Same faces as the unit slot, placed lower on each face. */
    static final class ScaleSlot extends UnitSlot {
        @Override protected Vec3 getSouthLocation() { return new Vec3(.5, .3, .89); }
    }
    static class UnitSlot extends ValueBoxTransform.Sided {
        @Override protected Vec3 getSouthLocation() { return new Vec3(.5, .7, .89); }
        /**
         * Boxes appear only on faces whose axis differs from the block's AXIS, leaving the two
         * faces on the flow axis free.
         */
        @Override protected boolean isSideActive(BlockState state, Direction side) {
            return side.getAxis() != state.getValue(FlowMeterBlock.AXIS);
        }
        @Override public float getScale() { return .22f; }
    }
}
