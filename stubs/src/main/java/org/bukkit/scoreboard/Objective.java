// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

/** A titled list of scores. */
public class Objective {
    private final Scoreboard scoreboard;
    final Map<String, Integer> scores = new LinkedHashMap<>();
    DisplaySlot slot;
    private String displayName = "";

    Objective(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }

    public void unregister() {
        scoreboard.objectives.remove(this);
    }

    @Override
    public String toString() {
        return displayName + " " + scores;
    }
}
