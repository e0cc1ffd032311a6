// Stand-in for Create's ValueSettingsBehaviour.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public interface ValueSettingsBehaviour {
    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);
    void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown);

    /**
     * Silent here; Create plays a sound.
     */
    default void playFeedbackSound(BlockEntityBehaviour origin) {}

    record ValueSettings(int row, int value) {}
}
