// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.util;

/** A direction or offset in three dimensions. */
public class Vector {
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
