// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
package org.bukkit.command;

/** Who types a command: a player or the console. */
public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
