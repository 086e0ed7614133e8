// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.scoreboard;

/** Where an objective shows on a player's screen. */
public enum DisplaySlot {
    SIDEBAR
}
