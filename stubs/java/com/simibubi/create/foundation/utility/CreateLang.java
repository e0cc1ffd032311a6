// Stand-in for Create's CreateLang.
package com.simibubi.create.foundation.utility;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CreateLang {
    public static LangBuilder builder() { return new LangBuilder(); }

    public static final class LangBuilder {
        private final MutableComponent component = Component.literal("");

        public LangBuilder add(Component part) { component.append(part); return this; }
        public void forGoggles(List<? super MutableComponent> tooltip) { forGoggles(tooltip, 0); }
        public void forGoggles(List<? super MutableComponent> tooltip, int indents) { tooltip.add(Component.literal("    " + "  ".repeat(indents)).append(component)); }
    }
}
