// Stand-in for the Bukkit server API, not the real server: only the members TeamKingdom calls.
// Its main loads one plugin jar as a server does and reads console lines that act for players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The server: online players, worlds, one plugin. Everything it shows is printed as a line:
 * "[NAME] text" for what a player receives, "[console] line" for a command no plugin takes,
 * "[log] text" for the plugin's log, "[cancelled] EVENT" for an event a handler left cancelled.
 */
public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** A server whose plugins keep their data under folder; out, when not null, gets each line. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Each new server replaces the one Bukkit hands out, which lets every test start afresh;
        // Bukkit's own setServer throws once a server is set.
        Bukkit.server = this;
    }

    /** Starts a server and enables the plugin that loader's plugin.yml names. */
    public static Server start(File folder, PrintStream out, ClassLoader loader) throws Exception {
        Server server = new Server(folder, out);
        server.plugin = JavaPlugin.load(loader);
        server.pluginManager.enablePlugin(server.plugin);
        return server;
    }

    /** java -jar stubs.jar PLUGIN.jar: the plugin's data under ./plugins, console lines from standard input. */
    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        Server server = start(new File("."), System.out, loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.run(line);
        }
        server.stop();
    }

    /** Stops the server: its plugin is disabled. */
    public void stop() {
        pluginManager.disablePlugin(plugin);
    }

    public void print(String line) {
        printed.add(line);
        if (out != null) {
            out.println(line);
        }
    }

    /** Every line printed so far. */
    public String printed() {
        return String.join("\n", printed);
    }

    /** Acts out one console line (see the README) and gives back what it printed, line by line. */
    public String run(String line) {
        int from = printed.size();
        String[] words = line.trim().split(" +");
        try {
            act(words, line.trim());
        } catch (RuntimeException e) {
            print("[error] " + e);
        }
        return String.join("\n", printed.subList(from, printed.size()));
    }

    private void act(String[] w, String line) {
        switch (w[0]) {
            case "join" -> {
                Player player = new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(getWorld("world"), 0, 64, 0));
                players.put(w[1].toLowerCase(), player);
                call(new PlayerJoinEvent(player));
            }
            case "perm" -> player(w[1]).addPermission(w[2]);
            case "quit" -> {
                call(new PlayerQuitEvent(player(w[1])));
                players.remove(w[1].toLowerCase());
            }
            case "console" -> dispatchCommand(console, line.substring(line.indexOf('/') + 1));
            case "die" -> {
                player(w[1]).setKiller(null);
                call(new PlayerDeathEvent(player(w[1])));
            }
            case "show" -> show(w);
            default -> act(player(w[0]), w, line);
        }
    }

    private void act(Player player, String[] w, String line) {
        if (w[1].startsWith("/")) {
            dispatchCommand(player, line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (w[1]) {
            case "chat" -> {
                AsyncPlayerChatEvent event = call(new AsyncPlayerChatEvent(player, line.split(" +", 3)[2], new LinkedHashSet<>(players.values())));
                if (!event.isCancelled()) {
                    event.getRecipients().forEach(r -> r.sendMessage(String.format(event.getFormat(), player.getDisplayName(), event.getMessage())));
                }
            }
            case "hold" -> player.setItemInHand(number(w[2]) == 0 ? null : new ItemStack(Material.getMaterial(number(w[2]))));
            case "tp" -> player.teleport(new Location(getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
            case "move" -> {
                Location from = player.getLocation();
                Location to = new Location(from.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                to.setYaw(from.getYaw());
                int teleports = player.getTeleportCount();
                PlayerMoveEvent event = call(new PlayerMoveEvent(player, from, to));
                // A handler that teleported the player has put him where he is to stay.
                if (!event.isCancelled() && player.getTeleportCount() == teleports) {
                    player.teleport(to);
                }
            }
            case "kill" -> {
                player(w[2]).setKiller(player);
                call(new PlayerDeathEvent(player(w[2])));
            }
            case "place" -> block(player, w, 2).setTypeId(number(w[5]));
            case "click" -> call(new PlayerInteractEvent(player, w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(player, w, 3)));
            case "break" -> {
                Block block = block(player, w, 2);
                if (!call(new BlockBreakEvent(block, player)).isCancelled()) {
                    block.setTypeId(0);
                }
            }
            case "sign" -> {
                Block block = block(player, w, 2);
                String[] lines = Arrays.copyOf(line.split(" +", 6)[5].split("\\|", -1), 4);
                Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
                SignChangeEvent event = call(new SignChangeEvent(player, lines));
                if (!event.isCancelled()) {
                    block.setTypeId(63);
                    Sign sign = (Sign) block.getState();
                    for (int i = 0; i < 4; i++) {
                        sign.setLine(i, event.getLine(i));
                    }
                }
            }
            default -> throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    private void show(String[] w) {
        if (w.length == 2) {
            Player p = player(w[1]);
            Location at = p.getLocation();
            print("[show] " + p.getName() + " in " + p.getWorld().getName() + " at " + at.getX() + " " + at.getY() + " " + at.getZ()
                    + ", hand " + p.getItemInHand() + ", inventory " + Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull).toList()
                    + ", armour " + Arrays.toString(p.getInventory().getArmorContents()) + ", sidebar " + p.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
        } else {
            Block block = getWorld(w[1]).getBlockAt(number(w[2]), number(w[3]), number(w[4]));
            print("[show] " + w[1] + " " + w[2] + " " + w[3] + " " + w[4] + " id " + block.getTypeId()
                    + (block.getState() instanceof Sign sign ? " lines " + Arrays.toString(sign.getLines()) : ""));
        }
    }

    private static Block block(Player player, String[] w, int first) {
        return player.getWorld().getBlockAt(number(w[first]), number(w[first + 1]), number(w[first + 2]));
    }

    private static int number(String text) {
        return Integer.parseInt(text);
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[cancelled] " + event.getClass().getSimpleName());
        }
        return event;
    }

    /** Hands a plugin's command to its executor; any other command line is printed as it is. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = plugin != null && plugin.isEnabled() ? plugin.getCommand(words[0]) : null;
        // A command that no enabled plugin owns is only printed as a console line and returns
        // false, whereas a real server runs a built-in or other plugin's command or tells the
        // sender it is unknown.
        if (command == null) {
            print("[console] " + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public File getWorldContainer() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** The online player of that name, in any case, or null. */
    public Player getPlayer(String name) {
        // Only an exact name, ignoring case, matches here; Bukkit's getPlayer also accepts an
        // online player whose name starts with the given text.
        return players.get(name.toLowerCase());
    }

    /** The world of that name; a world exists once it is named. */
    public World getWorld(String name) {
        // Unlike Bukkit, which gives null for a world that is not loaded, any name creates an
        // empty world here.
        return worlds.computeIfAbsent(name, World::new);
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }
}
