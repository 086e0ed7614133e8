// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.event;

/** A class whose @EventHandler methods get events. */
public interface Listener {
}
