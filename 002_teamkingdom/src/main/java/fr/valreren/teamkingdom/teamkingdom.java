/*
 * Confines chat among players in a game to their own team, or to every game player when a message
 * contains "@all", and answers the /teamkingdom subcommands whose names are set in the plugin
 * config. Game state and all texts come from the config: GameDatas.Players.<name>.team holds each
 * player's team, TeamsConfig.<team> holds ChatPrefix and ColorOfTeam, and SpecialRanks lists
 * ranks. onEnable must run first so the chat handler is registered and a default config exists;
 * both handlers then read getConfig afresh on every call.
 */
package fr.valreren.teamkingdom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.util.org.apache.commons.lang3.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class teamkingdom extends JavaPlugin implements Listener {

    HashMap<UUID, Integer> blocks = new HashMap<UUID, Integer>();


    /**
     * Registering this instance as a listener is what routes chat events to onPlayerChat;
     * saveDefaultConfig writes the bundled config.yml only when no file exists, so edited settings
     * survive restarts.
     */
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        saveDefaultConfig();
        getLogger().info("Plugin started/démarré ! Visit http://plugin-site.example");
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event){
        // A missing PrefixMessage or MessageSentTo key makes getString return null and the String
        // constructor throw, before the cancel check runs.
        String PrefixMessage             = new String (getConfig().getString("PrefixMessage"));
        String MessageSentTo             = new String (getConfig().getString("MessageSentTo"));

        if (event.isCancelled()) {  //si l'evenement est annulé (par un autre plugin par exemple), on ne fait rien.
            return;
        }

        // on verifie si le joueur est dans une partie
        FileConfiguration config = this.getConfig();
        //si il est dans une partie :
        if (config.contains("GameDatas.Players."+event.getPlayer().getName())){
            // The keys directly under GameDatas.Players are the names of all players in a game;
            // the section exists here because contains found the sender beneath it.
            Set<String> SetPlayers  = config.getConfigurationSection("GameDatas.Players").getKeys(false);
            String Team = config.getString("GameDatas.Players."+ event.getPlayer().getName() + ".team");
            List<String> allowed = new ArrayList<String>();

            String msg = event.getMessage();
            // Any occurrence counts, so "hi @all" opens the message to every game player; the text
            // itself is sent unchanged, marker included.
            boolean found = msg.contains("@all");


            // Builds the names allowed to read the message; the sender always matches their own
            // team and so is included. With A and C on "Red" and B on "Blue", A writing "hi" gives
            // [A, C]. Every listed player needs a team value, since a null from getString cannot
            // call equals.
            for (String player : SetPlayers) {
                if (found)
                allowed.add(player);
                else{
                    if (config.getString("GameDatas.Players."+ player + ".team").equals(Team) && found == false){
                        allowed.add(player);
                    }
                }
            }

            // Removing through the iterator avoids a ConcurrentModificationException. Players
            // outside any game are dropped too, because allowed holds only game players, and names
            // are matched case-sensitively.
            Iterator<Player> recipients = event.getRecipients().iterator();
            while (recipients.hasNext()) {
                if (!allowed.contains(recipients.next().getName())) {
                    recipients.remove();
                }
            }



            // The prefix may use '&' colour codes, which translateAlternateColorCodes turns into
            // Minecraft's section-sign codes before the format is built.
            String TeamPrefix = config.getString ("TeamsConfig."+Team+".ChatPrefix");
            String ColoredTeamPrefix = ChatColor.translateAlternateColorCodes('&', TeamPrefix);

            // The first %s receives the sender's display name and the second the message; WHITE
            // resets the colour after the name, giving e.g. "[Red] Steve : hi".
            event.setFormat(ColoredTeamPrefix + " %s"+ChatColor.WHITE+" : %s");

            // Arrays.toString gives "[A, C]" and replaceEach strips the brackets to "A, C";
            // allowed holds no nulls, so the ", null" target never matches here.
            String Sallowed = Arrays.toString(allowed.toArray(new String[0]));
            Sallowed = StringUtils.replaceEach(Sallowed, new String[]{"[", "]", ", null"}, new String[]{"", "", ""});

            //send message :
            event.getPlayer().sendMessage(ChatColor.GOLD + PrefixMessage+ " "+ ChatColor.GREEN + MessageSentTo +" : " + Sallowed);



        }
    }



    /**
     * Every text shown to players is read from the config on each call, so a missing key throws at
     * once. Only the teamkingdom command sent by a player is handled; other senders get no reply.
     * The method returns true on every path, so Bukkit never prints the plugin.yml usage.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        String PrefixMessage             = new String (getConfig().getString("PrefixMessage"));
        String ErrorMessage              = new String (getConfig().getString("ErrorMessage"));
        String Usage                     = new String (getConfig().getString("Usage"));
        String HelpPageOf                = new String (getConfig().getString("HelpPageOf"));
        String HelpCommand               = new String (getConfig().getString("HelpCommand"));
        String HelpCommandExpl           = new String (getConfig().getString("HelpCommandExpl"));
        String InfoCommand               = new String (getConfig().getString("InfoCommand"));
        String InfoCommandExpl           = new String (getConfig().getString("InfoCommandExpl"));
        String PlayCommand               = new String (getConfig().getString("PlayCommand"));
        String PlayCommandExpl           = new String (getConfig().getString("PlayCommandExpl"));
        String LeaveCommand              = new String (getConfig().getString("LeaveCommand"));
        String LeaveCommandExpl          = new String (getConfig().getString("LeaveCommandExpl"));
        String BuyCommand                = new String (getConfig().getString("BuyCommand"));
        String BuyCommandExpl            = new String (getConfig().getString("BuyCommandExpl"));
        String RankCommand               = new String (getConfig().getString("RankCommand"));
        String RankCommandExpl           = new String (getConfig().getString("RankCommandExpl"));
        String TeamsCommand              = new String (getConfig().getString("TeamsCommand"));
        String TeamsCommandExpl          = new String (getConfig().getString("TeamsCommandExpl"));
        String AvailableRanks            = new String (getConfig().getString("AvailableRanks"));
        String NoTeam                    = new String (getConfig().getString("NoTeam"));
        String Nobody                    = new String (getConfig().getString("Nobody"));
        String YouAreNotInAGame          = new String (getConfig().getString("YouAreNotInAGame"));


        if (cmd.getName().equalsIgnoreCase("teamkingdom") && (sender instanceof Player)) {

            // Permission checks should be added here

            Player player = (Player) sender;
            FileConfiguration config = this.getConfig();

            // The third check tests a permission node literally named with quotes. Without access
            // the player only gets a warning; apart from that, only reload checks hasAccess again,
            // and it stops silently.
            boolean hasAccess = player.hasPermission("tk.*") || player.hasPermission("*") || player.hasPermission("'*'");
            if (!hasAccess){//un catch d'erreur, en attendant les permissions
                player.sendMessage(ChatColor.GOLD + PrefixMessage+ ChatColor.RED+ " Permissions are not implemented yet, try to use tk.* or '*' ");
            }



            // No arguments shows usage; two or more arguments match neither branch and get no
            // reply.
            if (args.length == 0){
                player.sendMessage(ChatColor.RED + Usage + " : /teamkingdom "+HelpCommand);
            }

            // Subcommands compare case-insensitively against the configured words in this order:
            // help, play, rank, the fixed word "reload", teams, leave, buy, info. If a configured
            // name equals an earlier one, or equals "reload" ahead of it, the earlier branch wins.
            if (args.length == 1){
                if (args[0].equalsIgnoreCase(HelpCommand)){

                    player.sendMessage(ChatColor.GREEN+"[plugin-site.example]"+" "+HelpPageOf + " " + PrefixMessage);
                    player.sendMessage(ChatColor.GREEN+"----------------------------------------");
                    player.sendMessage(ChatColor.GOLD+"/tk "+HelpCommand+ ChatColor.AQUA +" - "+ HelpCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+PlayCommand+ ChatColor.AQUA +" - "+ PlayCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+LeaveCommand+ ChatColor.AQUA +" - "+ LeaveCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+TeamsCommand+ ChatColor.AQUA +" - "+ TeamsCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+InfoCommand+ ChatColor.AQUA +" - "+ InfoCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+BuyCommand+ ChatColor.AQUA +" - "+ BuyCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+RankCommand+ ChatColor.AQUA +" - "+ RankCommandExpl);
                    player.sendMessage(ChatColor.GREEN+"----------------------------------------");


                }   else

                if (args[0].equalsIgnoreCase(PlayCommand)) {
                    // Play, buy and info all answer with the configured ErrorMessage.
                    player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + ErrorMessage);
                }   else

                if (args[0].equalsIgnoreCase(RankCommand)){
                    // Rank names are joined with ", ", so keys VIP and Elite give "VIP, Elite"; an
                    // empty section yields an empty string, while a missing section throws.
                    Set<String> SetRanks  = config.getConfigurationSection("SpecialRanks").getKeys(false);

                    String AllRanks = new String();
                    for (String rank : SetRanks) {
                        if (AllRanks.isEmpty()){AllRanks = rank;}
                        else {AllRanks = AllRanks+", "+rank;}
                    }

                    player.sendMessage(ChatColor.GOLD + PrefixMessage+ " "+ ChatColor.GREEN + AvailableRanks+ " : "+ AllRanks);
                    return true;
                }   else

                if (args[0].equalsIgnoreCase("reload")) {
                    if (!hasAccess) {
                        return true;
                    }
                    // reloadConfig rereads the file from disk, and the disable/enable cycle runs
                    // onEnable again; disabling unregisters this plugin's listeners, so the
                    // listener ends up registered once.
                    config = this.getConfig();
                    // reloadConfig reads the file again, so edits made to it since the last load
                    // are taken before the plugin restarts.
                    this.reloadConfig();
                    this.getServer().getPluginManager().disablePlugin(this);
                    this.getServer().getPluginManager().enablePlugin(this);
                    player.sendMessage(ChatColor.GOLD + PrefixMessage+ " "+ ChatColor.GREEN + "Plugin reloaded :)");
                    return true;
                }   else

                if (args[0].equalsIgnoreCase(TeamsCommand)){
                    // Row 0 holds each team's colour code and row 1 its name, one column per team.
                    String[][] Teams = new String[2][config.getConfigurationSection("TeamsConfig").getKeys(false).size()];

                    // Both GameDatas.Players and TeamsConfig must exist as sections, or getKeys is
                    // called on null.
                    Set<String> SetPlayers  = config.getConfigurationSection("GameDatas.Players").getKeys(false);
                    Set<String> SetTeams  = config.getConfigurationSection("TeamsConfig").getKeys(false);

                    // i counts the teams processed so far and is the column in Teams and the row
                    // in listePlayers.
                    int i = 0;
                    // Row i lists the players of team i in the order the config returns them; it has
                    // a slot for every player in the game and one more, and unused slots stay null.
                    String[][] listePlayers = new String[SetTeams.size()][SetPlayers.size() + 1];
                    // With teams Red and Blue and players A (Red), B (Blue), C (Red), rows become
                    // [A, C, null, null] and [B, null, null, null]; j is the next free slot in the
                    // current team's row.
                    for (String t : SetTeams) {
                        int j = 0;
                        String color = config.getString("TeamsConfig."+t+".ColorOfTeam");
                        Teams[0][i] = color;
                        Teams[1][i] = t;

                        for (String s : SetPlayers) {
                            if (config.getString("GameDatas.Players." + s + ".team").equals(t)) {
                                listePlayers[i][j] = s;
                                j++;
                            }
                        }

                        i++;
                    }


                    // i stays zero only when TeamsConfig has no keys.
                    if (i != 0){
                        for (int t = 0; t < i; t++) {
                            String couleur = ChatColor.translateAlternateColorCodes('&', Teams[0][t]);
                            String nom = Teams[1][t];

                            // "[A, C, null, null]" becomes "A, C" once the brackets and each ",
                            // null" are removed. An empty team's row gives "[null, null, null,
                            // null]", which leaves "null", so the next check replaces it.
                            String joueurs = Arrays.toString(listePlayers[t]);
                            joueurs = StringUtils.replaceEach(joueurs, new String[]{"[", "]", ", null"}, new String[]{"", "", ""});

                            // An empty first slot means no player belongs to this team.
                            if (listePlayers[t][0] == null){ joueurs = Nobody; }

                            player.sendMessage(ChatColor.GOLD + PrefixMessage+ " "+ couleur+"Équipe "+nom+" : "+ ChatColor.GREEN + joueurs); //send message des équipes
                        }
                        return true;
                    }
                    else
                    {
                        player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + NoTeam);
                        return true;
                    }
                }   else

                if (args[0].equalsIgnoreCase(LeaveCommand)) {
                    // Leave always answers YouAreNotInAGame, whether or not the sender is listed
                    // in a game.
                    player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + YouAreNotInAGame);
                }   else

                if (args[0].equalsIgnoreCase(BuyCommand)) {
                    player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + ErrorMessage);
                }   else

                if (args[0].equalsIgnoreCase(InfoCommand)) {
                    player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + ErrorMessage);
                }   else

                player.sendMessage(ChatColor.RED + Usage +" : /teamkingdom "+HelpCommand);
            }


        }
// Reached by the help, play, leave, buy, info and unknown-word branches and by non-player senders.
return true;}}
