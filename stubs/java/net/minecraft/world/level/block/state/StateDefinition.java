// Stand-in for Minecraft's StateDefinition.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    public static final class Builder<O, S> {
        private final Map<Property<?>, Object> defaults = new LinkedHashMap<>();

        public Builder<O, S> add(Property<?>... properties) {
            // A duplicate property overwrites the earlier one here, whereas Minecraft throws.
            for (Property<?> p : properties) defaults.put(p, p.getPossibleValues().get(0));
            return this;
        }

        public BlockState create(Block block) { return new BlockState(block, defaults); }
    }
}
