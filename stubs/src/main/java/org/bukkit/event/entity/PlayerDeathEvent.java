// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A player dies; his killer, if a player killed him, is his getKiller. */
public class PlayerDeathEvent extends Event {
    private final Player entity;

    public PlayerDeathEvent(Player entity) {
        this.entity = entity;
    }

    public Player getEntity() {
        return entity;
    }
}
