// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/** A position in a world, with the direction it faces (yaw and pitch, in degrees). */
public class Location implements Cloneable {
    /**
     * Unlike Bukkit's Location, this stub does not override equals or hashCode, so two locations
     * at the same place are equal only if they are the same object.
     */
    private final World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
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

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public Block getBlock() {
        return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Vector getDirection() {
        double rotX = Math.toRadians(yaw);
        double rotY = Math.toRadians(pitch);
        return new Vector(-Math.cos(rotY) * Math.sin(rotX), -Math.sin(rotY), Math.cos(rotY) * Math.cos(rotX));
    }

    public Location setDirection(Vector vector) {
        double horizontal = Math.hypot(vector.getX(), vector.getZ());
        if (horizontal == 0) {
            pitch = vector.getY() > 0 ? -90 : 90;
            return this;
        }
        yaw = (float) Math.toDegrees((Math.atan2(-vector.getX(), vector.getZ()) + 2 * Math.PI) % (2 * Math.PI));
        pitch = (float) Math.toDegrees(Math.atan(-vector.getY() / horizontal));
        return this;
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
