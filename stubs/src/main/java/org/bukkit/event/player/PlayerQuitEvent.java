// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player disconnects. */
public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
