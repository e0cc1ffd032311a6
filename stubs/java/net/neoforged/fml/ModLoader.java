// Stand-in for NeoForge's mod loading (FML).
package net.neoforged.fml;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.api.registry.CreateRegistries;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final Object mod;
    public final Map<ResourceKey<?>, List<ResourceLocation>> registered = new LinkedHashMap<>();
    public final Map<ResourceKey<CreativeModeTab>, List<Item>> tabs = new LinkedHashMap<>();
    public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers;

    public ModLoader(Class<?> modClass, Path gameDir, List<Class<?>> clientSubscribers, String... otherMods) throws ReflectiveOperationException {
        String id = modClass.getAnnotation(Mod.class).value();
        // The mod's id, minecraft, neoforge and create always count as loaded, plus any ids passed
        // in; nothing is found by scanning jars.
        new ModList(Set.copyOf(Stream.concat(Stream.of(id, "minecraft", "neoforge", "create"), Stream.of(otherMods)).toList()));
        ModList.get().mods.forEach(Language.getInstance()::load);
        mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(id, gameDir));
        clientSubscribers.forEach(modBus::register);
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, CreateRegistries.DISPLAY_SOURCE))
            registered.put(key, modBus.post(new RegisterEvent(key)).getRegistered());
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        // This loader registers the fluid-tank capability itself, before the event is posted to
        // the mod's handlers.
        capabilities.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AllBlockEntityTypes.FLUID_TANK, (tank, side) -> tank.getTankInventory());
        modBus.post(capabilities);
        for (var tab : List.of(CreativeModeTabs.TOOLS_AND_UTILITIES, AllCreativeModeTabs.BASE_CREATIVE_TAB.getKey()))
            tabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        // Renderers are collected only when client subscribers are given.
        renderers = clientSubscribers.isEmpty() ? Map.of() : modBus.post(new EntityRenderersEvent.RegisterRenderers()).getRenderers();
    }
}
