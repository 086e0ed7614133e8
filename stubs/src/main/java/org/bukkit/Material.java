// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** Block and item types by Minecraft's numeric id; an id with no named constant still has a type. */
public final class Material {
    private static final Map<Integer, Material> BY_ID = new HashMap<>();

    public static final Material WOOL = new Material("WOOL", 35);
    public static final Material RED_ROSE = new Material("RED_ROSE", 38);
    public static final Material DIAMOND = new Material("DIAMOND", 264);
    public static final Material IRON_SWORD = new Material("IRON_SWORD", 267);
    public static final Material LEATHER_CHESTPLATE = new Material("LEATHER_CHESTPLATE", 299);
    public static final Material COOKED_BEEF = new Material("COOKED_BEEF", 364);

    private final String name;
    private final int id;

    private Material(String name, int id) {
        this.name = name;
        this.id = id;
        BY_ID.put(id, this);
    }

    public static Material getMaterial(int id) {
        Material known = BY_ID.get(id);
        return known != null ? known : new Material("ID_" + id, id);
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
