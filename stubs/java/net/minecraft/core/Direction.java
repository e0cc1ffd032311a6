// Stand-in for Minecraft's Direction, with its axes.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }
    public AxisDirection getAxisDirection() { return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    public Direction getOpposite() { return fromDelta(-x, -y, -z); }

    public static Direction get(AxisDirection axisDirection, Axis axis) {
        for (Direction d : values())
            if (d.getAxis() == axis && d.getAxisDirection() == axisDirection) return d;
        throw new IllegalArgumentException(axis + " " + axisDirection);
    }

    public static Direction fromDelta(int x, int y, int z) {
        for (Direction d : values())
            if (d.x == x && d.y == y && d.z == z) return d;
        return null;
    }

    public enum Axis { X, Y, Z }
    public enum AxisDirection { POSITIVE, NEGATIVE }
}
