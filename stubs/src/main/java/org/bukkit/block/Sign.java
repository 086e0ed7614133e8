// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.block;

/** The lines written on a sign block. */
public class Sign extends BlockState {
    Sign(Block block) {
        super(block);
    }

    public String getLine(int index) {
        return block.lines[index];
    }

    public void setLine(int index, String line) {
        block.lines[index] = line;
    }

    public String[] getLines() {
        return block.lines.clone();
    }
}
