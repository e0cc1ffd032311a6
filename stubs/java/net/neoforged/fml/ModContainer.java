// Stand-in for NeoForge's ModContainer.
package net.neoforged.fml;

import java.nio.file.Path;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModContainer {
    private final String modId;
    private final Path gameDir;

    ModContainer(String modId, Path gameDir) { this.modId = modId; this.gameDir = gameDir; }


    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load(gameDir.resolve(type.extension() + "config").resolve(modId + "-" + type.extension() + ".toml"));
    }
}
