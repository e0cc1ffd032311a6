// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

public enum ChatFormatting { GOLD, RED, AQUA, GRAY, DARK_GRAY, WHITE }
