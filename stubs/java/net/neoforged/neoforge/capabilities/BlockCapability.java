// Stand-in for NeoForge's BlockCapability.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, ? extends T>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name) { this.name = name; }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name) { return new BlockCapability<>(name); }
    public ResourceLocation name() { return name; }

    public T getCapability(BlockEntity be, C context) {
        var provider = providers.get(be.getType());
        return provider == null ? null : provider.apply(be, context);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, BiFunction<? super BE, C, ? extends T> provider) {
        // One provider per type here, and a later one replaces the earlier; NeoForge keeps them
        // all and takes the first non-null result.
        providers.put(type, (be, context) -> provider.apply((BE) be, context));
    }
}
