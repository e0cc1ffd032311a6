// Stand-in for Minecraft's Mth math helpers.
package net.minecraft.util;

public final class Mth {
    public static int clamp(int value, int min, int max) { return Math.min(max, Math.max(min, value)); }
    public static float clamp(float value, float min, float max) { return Math.min(max, Math.max(min, value)); }
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
}
