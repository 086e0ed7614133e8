// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.scoreboard;

/** Makes scoreboards. */
public class ScoreboardManager {
    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
