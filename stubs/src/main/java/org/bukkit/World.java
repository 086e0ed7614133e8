// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** A named world of blocks; a block never set is air (id 0). */
public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
    }

    public void dropItem(Location location, ItemStack item) {
        Bukkit.server.print("[drop] " + item + " at " + name + " " + location.getBlock().getX() + " "
                + location.getBlock().getY() + " " + location.getBlock().getZ());
    }
}
