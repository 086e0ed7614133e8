// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.block;

/** What a block holds beyond its type. */
public class BlockState {
    final Block block;

    BlockState(Block block) {
        this.block = block;
    }
}
