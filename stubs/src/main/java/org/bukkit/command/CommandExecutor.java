// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.command;

/** Runs a plugin command. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
