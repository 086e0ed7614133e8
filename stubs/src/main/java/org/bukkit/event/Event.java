// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.event;

/** Something that happens on the server, handed to every listener's handler of its type. */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
