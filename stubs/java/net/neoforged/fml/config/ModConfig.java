// Stand-in for NeoForge's ModConfig.
package net.neoforged.fml.config;

import java.util.Locale;

public final class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
