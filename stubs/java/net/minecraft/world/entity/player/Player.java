// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Player {
    public final List<Component> messages = new ArrayList<>();
    private boolean sneaking;

    public boolean isShiftKeyDown() { return sneaking; }
    public void setShiftKeyDown(boolean sneaking) { this.sneaking = sneaking; }
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
}
