// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A number of items of one type. */
public class ItemStack {
    private final Material type;
    private final int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getTypeId() {
        return type.getId();
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
