// Stand-in for Create's CreateRegistries.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreateRegistries {
    public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE = new ResourceKey<>(
            ResourceLocation.withDefaultNamespace("root"), ResourceLocation.fromNamespaceAndPath("create", "display_source"));
}
