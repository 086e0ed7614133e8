// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

/** The objectives a player sees. */
public class Scoreboard {
    final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective(this);
        objectives.add(objective);
        return objective;
    }

    /** The objective shown in slot, or null. */
    public Objective getObjective(DisplaySlot slot) {
        return objectives.stream().filter(objective -> objective.slot == slot).findFirst().orElse(null);
    }
}
