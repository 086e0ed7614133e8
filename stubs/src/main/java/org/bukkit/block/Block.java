// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** One block of a world: its type id and, for a sign (ids 63 and 68), its four lines. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private int typeId;
    final String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int getTypeId() {
        return typeId;
    }

    public Material getType() {
        return Material.getMaterial(typeId);
    }

    public boolean setTypeId(int typeId) {
        this.typeId = typeId;
        return true;
    }

    public BlockState getState() {
        return typeId == 63 || typeId == 68 ? new Sign(this) : new BlockState(this);
    }
}
