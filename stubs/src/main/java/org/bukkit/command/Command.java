// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.command;

import java.util.List;

/** A command declared in plugin.yml, with its aliases, handed to its executor. */
public class Command {
    private final String name;
    private final List<String> aliases;
    private CommandExecutor executor;

    public Command(String name, List<String> aliases, CommandExecutor executor) {
        this.name = name;
        this.aliases = aliases;
        this.executor = executor;
    }

    public String getName() {
        return name;
    }

    public boolean answersTo(String label) {
        return name.equalsIgnoreCase(label) || aliases.stream().anyMatch(label::equalsIgnoreCase);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
