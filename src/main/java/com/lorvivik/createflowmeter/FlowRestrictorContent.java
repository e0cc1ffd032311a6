/*
 * Registers the restrictor block, its block item and its block entity type under the "fluidworks"
 * namespace through NeoForge deferred registers. register(bus) must be given the mod event bus
 * before the holders resolve. The entity type supplier calls RESTRICTOR.get(), which relies on
 * blocks being registered before block entity types.
 */
package com.lorvivik.createflowmeter;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FlowRestrictorContent {
	public static final String NAMESPACE = "fluidworks";
	private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(NAMESPACE);
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(NAMESPACE);
	private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, NAMESPACE);
	/**
	 * Hardness 1.5 and the copper sound. noOcclusion keeps the partial shape from hiding
	 * neighbouring faces.
	 */
	public static final DeferredBlock<FlowRestrictorBlock> RESTRICTOR = BLOCKS.register("flow_restrictor", () -> new FlowRestrictorBlock(BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
	public static final DeferredItem<BlockItem> RESTRICTOR_ITEM = ITEMS.registerSimpleBlockItem(RESTRICTOR);
	/**
	 * build(null) supplies no data-fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlowRestrictorBlockEntity>> RESTRICTOR_ENTITY = ENTITIES.register("flow_restrictor", () -> BlockEntityType.Builder.of(FlowRestrictorBlockEntity::new, RESTRICTOR.get()).build(null));

	private FlowRestrictorContent() { }
	public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
    }

}
