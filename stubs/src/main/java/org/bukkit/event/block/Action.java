// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.event.block;

/** How a player clicks. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
