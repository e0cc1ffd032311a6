/*
 * Registers the flow meter block, its item, its block entity type and one Create display source
 * per FlowDisplaySource mode. It also registers the restrictor content, the server config and the
 * creative tab entries. The constructor registers nothing when a mod with id fluidworks is loaded,
 * and adds ComputerCraft integration only when that mod is present. Common setup then links every
 * display source to the meter block.
 */
package com.lorvivik.createflowmeter;

import com.lorvivik.createflowmeter.compat.ComputerCraftCompat;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(FlowMeterMod.ID)
public final class FlowMeterMod {
    public static final String ID = "createflowmeter";
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<DisplaySource> SOURCES =
            DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, ID);

    static {
        // Each source id is the mode name in lower case, and the source itself is created later
        // through the supplier.
        for (var mode : FlowDisplaySource.Mode.values())
            SOURCES.register(mode.name().toLowerCase(Locale.ROOT), () -> new FlowDisplaySource(mode));
    }
    public static final DeferredBlock<FlowMeterBlock> METER = BLOCKS.register("flow_meter",
            () -> new FlowMeterBlock(BlockBehaviour.Properties.of().strength(1.5f)
                    .sound(SoundType.COPPER).noOcclusion()));
    public static final DeferredItem<BlockItem> METER_ITEM = ITEMS.registerSimpleBlockItem(METER);
    /**
     * The entity type is valid only for the METER block and constructs FlowMeterBlockEntity
     * instances.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlowMeterBlockEntity>> METER_ENTITY =
            ENTITIES.register("flow_meter", () -> BlockEntityType.Builder
                    .of(FlowMeterBlockEntity::new, METER.get()).build(null));

    public FlowMeterMod(IEventBus bus, ModContainer container) {
        // Returning here leaves every register unattached to the bus, so this mod adds no block,
        // item, config or listener.
        if (ModList.get().isLoaded("fluidworks")) return;
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        SOURCES.register(bus);
        FlowRestrictorContent.register(bus);
        container.registerConfig(ModConfig.Type.SERVER, MeterConfig.SPEC);
        bus.addListener(this::setup);
        // The meter and restrictor items are listed in both the vanilla tools tab and Create's
        // base tab.
        bus.addListener((BuildCreativeModeTabContentsEvent event) -> {
            if (event.getTabKey().equals(CreativeModeTabs.TOOLS_AND_UTILITIES)
                    || event.getTabKey().equals(AllCreativeModeTabs.BASE_CREATIVE_TAB.getKey())) {
                event.accept(METER_ITEM);
                event.accept(FlowRestrictorContent.RESTRICTOR_ITEM);
            }
        });

        if (ModList.get().isLoaded("computercraft")) {
            // Only reached when ComputerCraft is loaded.
            ComputerCraftCompat.register(bus);
        }
    }
    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork defers the additions so they run serially after parallel setup; every
        // registered display source is added for the meter block.
        event.enqueueWork(() -> SOURCES.getEntries().forEach(s -> DisplaySource.BY_BLOCK.add(METER.get(), s.get())));
    }
}
