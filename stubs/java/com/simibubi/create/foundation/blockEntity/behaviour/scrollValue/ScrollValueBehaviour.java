// Stand-in for Create's ScrollValueBehaviour.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public abstract class ScrollValueBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {
    public static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>();
    protected final Component label;
    protected final ValueBoxTransform slot;
    protected int value, min, max = 1;
    private Function<Integer, String> formatter = String::valueOf;
    private Consumer<Integer> callback = v -> {};
    private boolean needsWrench;

    public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
        this.label = label;
        this.slot = slot;
    }

    public ScrollValueBehaviour between(int min, int max) { this.min = min; this.max = max; return this; }
    public ScrollValueBehaviour withFormatter(Function<Integer, String> formatter) { this.formatter = formatter; return this; }
    public ScrollValueBehaviour withCallback(Consumer<Integer> callback) { this.callback = callback; return this; }
    public ScrollValueBehaviour requiresWrench() { needsWrench = true; return this; }
    public boolean onlyVisibleWithWrench() { return needsWrench; }
    public int getValue() { return value; }
    public String formatValue() { return formatter.apply(value); }
    public int netId() { return 0; }
    public String getClipboardKey() { return "Settings"; }
    @Override public BehaviourType<?> getType() { return TYPE; }

    public void setValue(int next) {
        next = Mth.clamp(next, min, max);
        if (next == value) return;
        value = next;
        callback.accept(next);
        blockEntity.setChanged();
        blockEntity.sendData();
    }

    @Override
    public void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown) {
        if (valueSetting.value() == value) return;
        setValue(valueSetting.value());
        playFeedbackSound(this);
    }

    @Override public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) { nbt.putInt("ScrollValue", value); }
    @Override public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) { value = nbt.getInt("ScrollValue"); }
}
