// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.inventory;

import java.util.Arrays;

/** 36 slots; an empty slot is null. */
public class Inventory {
    private final ItemStack[] contents = new ItemStack[36];

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    /** Puts each item in the first empty slot. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot >= 0) {
                contents[slot] = item;
            }
        }
    }

    /** Empties the 36 slots. */
    public void clear() {
        Arrays.fill(contents, null);
    }
}
