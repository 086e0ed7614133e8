/*
 * Runs a team game on a Bukkit server and keeps all game state in the plugin config. Each entry
 * under GameDatas.Players is keyed by player name and holds a team, a lifes count and a king flag.
 * Each key under TeamsConfig holds that team's warp, chat prefix and colour. A kill by another
 * player either spends a life and warps the dead player, or takes the player out, and takes the
 * whole team out when the dead player is king. Chat is narrowed to the sender's team unless the
 * message holds @all, and the teamkingdom command shows help, ranks and teams, leaves the game or
 * reloads, mostly with texts read from config keys.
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

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * onEnable registers this instance as its own listener, so the command handler and both event
 * handlers share one instance and read and write the one config the plugin holds.
 */
public class teamkingdom extends JavaPlugin implements Listener {

  HashMap<UUID, Integer> blocks = new HashMap<UUID, Integer>();



    @Override
    public void onEnable() {
        // Registers the EventHandler methods below; without this call, deaths and chat would pass
        // by unhandled.
        getServer().getPluginManager().registerEvents(this, this);
        // Writes the bundled config.yml to the data folder only when no file exists there yet, so
        // a file edited by hand is kept.
        saveDefaultConfig();
        getLogger().info("Plugin démarré ! Please visit http://kingdomserver.example");


    }

    /**
     * Methodes
     */
    public void loosePlayer(Player player) {
      // Setting the player's section to null deletes the whole entry at once, with its team, lives
      // and king flag, and saving writes the change to disk. A name with no entry leaves the
      // config unchanged, apart from the save.
      this.getConfig().set("GameDatas.Players." + player.getName(), null);
      this.saveConfig();
    }

    /**
     * Team is matched against each entry's stored team. The GameDatas.Players section must exist,
     * because its keys are read without a check.
     */
    public void TeamsMessage(String Team, String Message) {
      FileConfiguration config = this.getConfig();
      for (String player : config.getConfigurationSection("GameDatas.Players").getKeys(false)) {
        // A null Team sends the message to every player in the game; one who is offline gets nothing.
        if ((Team == null || Team.equals(config.getString("GameDatas.Players." + player + ".team"))) && Bukkit.getServer().getPlayer(player) != null) {
          // Entries are keyed by player name, so the online player is found again by that name to
          // receive the message.
          Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + config.getString("PrefixMessage") + " " + ChatColor.GREEN + Message);
        }
      }
    }
    /**
     * Deletes every entry whose stored team equals Team, then saves once. Team must not be null,
     * because equals is called on it.
     */
    public void looseTeam(String Team) {
      FileConfiguration config = this.getConfig();
      for (String player : config.getConfigurationSection("GameDatas.Players").getKeys(false)) {
        if (Team.equals(config.getString("GameDatas.Players." + player + ".team"))) {
          config.set("GameDatas.Players." + player, null);
        }
      }
      this.saveConfig();
    }

    /**
     * Events
     */

  @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {

    Player dead = event.getEntity();
    // getKiller gives null when no player caused the death, for example after a fall.
    Player killer = dead.getKiller();

    FileConfiguration config = this.getConfig();
    Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);

    // Deaths with no player killer skip everything below, so they cost no life and send no
    // message.
    if (killer instanceof Player && killer != null) {
      String deadPlayer = dead.getPlayer().getName();
      String killerPlayer = killer.getPlayer().getName();

      // Walks the game entries looking for the dead player's name. A dead player who has no entry
      // gets no effect at all.
      for (String player : SetPlayers) {
        if (deadPlayer.equals(player)) {
          String Team = config.getString("GameDatas.Players." + deadPlayer + ".team");
          // At 0 lives the player is out on this death; above 0, one life is spent instead. For
          // example, with lifes 2 the first kill warps the player and stores 1, the next kill
          // stores 0, and the kill after that removes the player.
          if (config.getInt("GameDatas.Players." + deadPlayer + ".lifes") == 0) {
            // The kill is announced to every player in the game before the entry is removed.
            this.TeamsMessage(null, killerPlayer + " a exterminé " + deadPlayer);

            // Losing the king eliminates the whole team; his king flag is read before he is taken out.
            if (config.getBoolean("GameDatas.Players." + deadPlayer + ".king")) {
              this.looseTeam(Team);
            }
            // For a king, looseTeam has already deleted this entry, so this call only saves again.
            this.loosePlayer(dead);
          } else {
            String warp = config.getString("TeamsConfig." + Team + ".warp");
            // The warp name comes from the dead player's team entry in TeamsConfig, giving for
            // example warp <warp> <name>.
            String command = new String("warp " + warp + " " + deadPlayer);

            // The command is dispatched by the console sender, not by the dead player.
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);

            int lifes = config.getInt("GameDatas.Players." + deadPlayer + ".lifes") - 1;
            // Saved at once, so a reload that reads the file keeps the new count.
            config.set("GameDatas.Players." + deadPlayer + ".lifes", lifes);
            this.saveConfig();

            this.TeamsMessage(null, killerPlayer + " a exterminé " + deadPlayer);
          }

          }
        }


    }

  }


    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event){
        String PrefixMessage = new String(this.getConfig().getString("PrefixMessage"));
        String MessageSentTo = new String(this.getConfig().getString ("MessageSentTo"));
        // A chat already cancelled by an earlier handler is left alone.
        if (event.isCancelled()) {
            return;
        }
        FileConfiguration config = this.getConfig();
        // Players with no game entry keep normal chat, and everyone online sees their messages.
        if (config.contains("GameDatas.Players."+event.getPlayer().getName())) {

            Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
            String Team = config.getString("GameDatas.Players." + event.getPlayer().getName() + ".team");
            List<String> allowed = new ArrayList<String>();
            String msg = event.getMessage();
            // @all anywhere in the text, for example "gg @all", widens the audience to every
            // player in the game. The marker is not removed from the message.
            boolean found = msg.contains("@all");
            for (String player : SetPlayers) {

                // With @all every key is added; without it, only keys whose team equals the
                // sender's team are added.
                if (found == true) {
                    allowed.add(player);
                    continue;
                }

                // Every game entry must have a team, because equals is called on the stored value.
                if (config.getString("GameDatas.Players." + player + ".team").equals(Team))
                {
                    if (found == false) {
                        allowed.add(player);
                    }
                }

            }

            // Removes through the iterator each recipient whose name is not in allowed, so online
            // players outside the game never see the message. The sender always stays, because the
            // sender's own entry carries the sender's team.
            Iterator<Player> recipients = event.getRecipients().iterator();
            while (recipients.hasNext()) {
                if (!allowed.contains(recipients.next().getName()))
                    recipients.remove();
            }

            String TeamPrefix = config.getString("TeamsConfig."+Team+".ChatPrefix");
            String ColoredTeamPrefix = ChatColor.translateAlternateColorCodes('&',TeamPrefix);
            // Puts the team's coloured prefix before the sender's name; Bukkit fills the first %s
            // with the display name and the second with the message.
            event.setFormat(ColoredTeamPrefix+" %s" + ChatColor.WHITE + " : %s");
            String Sallowed = Arrays.toString(allowed.toArray(new String[0]));
            // Arrays.toString gives text such as [p1, p2], and removing the brackets leaves p1, p2
            // for the notice sent to the sender.
            Sallowed = StringUtils.replaceEach(Sallowed, new String[]{"[", "]", ", null"}, new String[]{"", "", ""});
            event.getPlayer().sendMessage(ChatColor.GOLD+PrefixMessage+" "+ChatColor.GREEN+MessageSentTo+" : "+Sallowed);

        }
    }


    /**
     * Answers only players who run teamkingdom; the console gets nothing. True is returned on
     * every path, so Bukkit never adds its own usage line.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {   String PrefixMessage = new String(this.getConfig().getString("PrefixMessage"));
        // Every key read here must exist in the config, because new String throws on a null value
        // before any subcommand runs.
        String ErrorMessage = new String(this.getConfig().getString("ErrorMessage"));
        String Usage = new String(this.getConfig().getString("Usage"));
        String HelpPageOf = new String(this.getConfig().getString("HelpPageOf"));
        String HelpCommand = new String(this.getConfig().getString("HelpCommand"));
        String HelpCommandExpl = new String(this.getConfig().getString("HelpCommandExpl"));
        String InfoCommand = new String(this.getConfig().getString("InfoCommand"));
        String InfoCommandExpl = new String(this.getConfig().getString("InfoCommandExpl"));
        String PlayCommand = new String(this.getConfig().getString("PlayCommand"));
        String PlayCommandExpl = new String(this.getConfig().getString("PlayCommandExpl"));
        String LeaveCommand = new String(this.getConfig().getString("LeaveCommand"));
        String LeaveCommandExpl = new String(this.getConfig().getString("LeaveCommandExpl"));
        String BuyCommand = new String(this.getConfig().getString("BuyCommand"));
        String BuyCommandExpl = new String(this.getConfig().getString("BuyCommandExpl"));
        String RankCommand = new String(this.getConfig().getString("RankCommand"));
        String RankCommandExpl = new String(this.getConfig().getString("RankCommandExpl"));
        String TeamsCommand = new String(this.getConfig().getString("TeamsCommand"));
        String TeamsCommandExpl = new String(this.getConfig().getString("TeamsCommandExpl"));
        String AvailableRanks = new String(this.getConfig().getString("AvailableRanks"));
        String NoTeam = new String(this.getConfig().getString("NoTeam"));
        String Nobody = new String(this.getConfig().getString("Nobody"));
        String YouAreNotInAGame = new String(this.getConfig().getString("YouAreNotInAGame"));


        if (cmd.getName().equalsIgnoreCase("teamkingdom") && (sender instanceof Player))
        {
            Player player = (Player)sender;
          FileConfiguration config = this.getConfig();
          // Players who hold none of these three nodes get a warning, but the code goes on, and
          // each subcommand below still checks its own node.
          if(!player.hasPermission("tk.*") && !player.hasPermission("*") && !player.hasPermission("'*'")){
            player.sendMessage(ChatColor.GOLD+PrefixMessage+ChatColor.RED+" Permissions are not implemented yet, try to use tk.* or '*' ");
          }


            // With no argument the usage line is shown, and two or more arguments get no reply at
            // all.
            if (args.length == 0) {
                 player.sendMessage(ChatColor.RED+Usage+" : /teamkingdom "+HelpCommand);
            }
            else if (args.length == 1)
            {
                // Subcommand words are compared with the configured words, ignoring case. A
                // matching word whose permission is missing falls through to the usage reply at
                // the end of the chain.
                if (args[0].equalsIgnoreCase(HelpCommand) && player.hasPermission("tk.player.help"))
                {
                    player.sendMessage(ChatColor.GREEN+"[Kingdomserver.example] "+HelpPageOf+" "+PrefixMessage);
                    player.sendMessage(ChatColor.GREEN+"----------------------------------------");
                    player.sendMessage(ChatColor.GOLD+"/tk "+HelpCommand+ChatColor.AQUA+" - "+HelpCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+PlayCommand+ChatColor.AQUA+" - "+PlayCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+LeaveCommand+ChatColor.AQUA+" - "+LeaveCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+TeamsCommand+ChatColor.AQUA+" - "+TeamsCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+InfoCommand+ChatColor.AQUA+" - "+InfoCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+BuyCommand+ChatColor.AQUA+" - "+BuyCommandExpl);
                    player.sendMessage(ChatColor.GOLD+"/tk "+RankCommand+ChatColor.AQUA+" - "+RankCommandExpl);
                    player.sendMessage(ChatColor.GREEN+"----------------------------------------");

                }
                else if (args[0].equalsIgnoreCase(PlayCommand) && player.hasPermission("tk.player.play"))
                {
                    player.sendMessage(ChatColor.GOLD+PrefixMessage+" /!\\ Play /!\\ "+ChatColor.RED+ErrorMessage);
                } // Fin de la commande Play
                else if (args[0].equalsIgnoreCase(RankCommand) && player.hasPermission("tk.player.rank"))
                {
                    // Collects the chat prefix of each key under SpecialRanks and turns & colour
                    // codes into Minecraft colour codes.
                    Set<String> SetRanks = config.getConfigurationSection("SpecialRanks").getKeys(false);
                    String rang;
                    // NONE marks that no prefix has been added yet. The first prefix replaces it
                    // and later ones follow after a comma, so with no ranks at all the reply reads
                    // NONE.
                    String AllRanks = "NONE";
                    for (String rank : SetRanks) {

                      rang = config.getString("SpecialRanks." + rank + ".ChatPrefix");
                      rang = ChatColor.translateAlternateColorCodes('&', rang);
                      if (AllRanks == "NONE") {
                        AllRanks = rang;
                      }
                      else {
                        AllRanks = AllRanks + ", "+rang;
                      }
                    }
                    player.sendMessage(ChatColor.GOLD+PrefixMessage+" "+ChatColor.GREEN+AvailableRanks+" : "+ AllRanks +" - "+ChatColor.RED+ErrorMessage);
                    return true;
                } // Fin de la commande Rank
                else if (args[0].equalsIgnoreCase("reload") && player.hasPermission("tk.admin.reload"))
                {
                    // Reads the config file again, so edits made to it are taken, before the
                    // plugin is disabled and enabled again.
                    this.getConfig(); this.reloadConfig();
                    // Disabling drops this plugin's listeners, and enabling runs onEnable, which
                    // registers them again.
                    this.getServer().getPluginManager().disablePlugin(this);
                    this.getServer().getPluginManager().enablePlugin(this);
                    player.sendMessage(ChatColor.GOLD+PrefixMessage+" "+ChatColor.GREEN+"Plugin reloaded :)");
                    return true;
                }
                else if (args[0].equalsIgnoreCase(TeamsCommand) && player.hasPermission("tk.player.teams"))
                {
                    // Row 0 holds each team's colour code and row 1 its name, with one column per
                    // team in the key order of TeamsConfig.
                    String[][] Teams = new String[2][config.getConfigurationSection("TeamsConfig").getKeys(false).size()];
                    Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
                    Set<String> SetTeams = config.getConfigurationSection("TeamsConfig").getKeys(false);
                    // i counts the teams done, and j counts the players placed so far in the
                    // current team's row.
                    int i = 0, j = 0;
                    // One row per team, with a slot for every player in the game and one left empty.
                    String listePlayers[][] = new String[SetTeams.size()][SetPlayers.size() + 1];
                    for (String team : SetTeams) {
                      j = 0;
                      String color = config.getString("TeamsConfig."+team+".ColorOfTeam");
                      Teams[0][i] = color;
                      Teams[1][i] = team;
                      for (String player2 : SetPlayers) {
                        // Every game entry must have a team, because equals is called on the
                        // stored value.
                        if (config.getString("GameDatas.Players."+player2+".team").equals(team))
                        {
                          if (config.getBoolean("GameDatas.Players."+player2+".king"))
                          {
                            String ChatPrefixKing = config.getString("King.ChatPrefixKing");
                            // Brackets are masked so the list cleanup below does not strip them
                            ChatPrefixKing = StringUtils.replaceEach(ChatPrefixKing, new String[]{"[" ,"]" } , new String[] {"$$","@@"});

                            // A king is listed as his masked prefix, then &a and his name; for
                            // example, a prefix [K] is stored as $$K@@&a followed by the name.
                            listePlayers[i][j] = ChatPrefixKing+"&a "+player2;
                          }
                          else {
                            listePlayers[i][j] = player2;
                          }
                          j++;
                        }
                      }
                      i++;
                    }

                    // i stays 0 only when TeamsConfig has no keys, and then the NoTeam message is
                    // sent instead of a list.
                    if (i != 0)
                    {
                      for (int t = 0; t < i; t++)
                      {
                        String couleur = ChatColor.translateAlternateColorCodes('&',Teams[0][t]);
                        String nom = Teams[1][t];
                        // Unused slots print as null, so a row holding p1 and p2 plus a spare slot
                        // gives [p1, p2, null], which is cleaned to p1, p2. The masked brackets of
                        // a king's prefix are then put back.
                        String joueurs = Arrays.toString(listePlayers[t]);
                        joueurs = StringUtils.replaceEach(joueurs, new String[]{"[" ,"]" , ", null"} , new String[] {"","",""});
                        joueurs = StringUtils.replaceEach(joueurs, new String[]{"$$","@@"} , new String[] {"[","]"});
                        // A team with no players has null in its first slot, and its cleaned text
                        // would read null (from [null, null]), so the Nobody text is shown
                        // instead.
                        if (listePlayers[t][0] == null) {
                          joueurs = Nobody;
                        }
                        joueurs = ChatColor.translateAlternateColorCodes('&',joueurs);

                        player.sendMessage(ChatColor.GOLD+PrefixMessage+" "+couleur+"Équipe "+nom+ " : " +ChatColor.GREEN+joueurs);

                      }
                    }
                    else
                    {
                      player.sendMessage(ChatColor.GOLD+PrefixMessage+" "+ChatColor.RED+NoTeam);
                      return true;
                    }
                    return true;
                } // Fin de la commande Teams
                else if (args[0].equalsIgnoreCase(LeaveCommand) && player.hasPermission("tk.player.leave"))
                {
                    Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
                    int exist = 0;
                    for (String p : SetPlayers) {
                      // exist becomes 1 when the sender's name is a key, and the loop still runs
                      // through every key.
                      if (p.equals(player.getPlayer().getName())){
                        exist = 1;
                      }
                    }
                    if (exist == 0)
                    {
                      player.sendMessage(ChatColor.GOLD+PrefixMessage+" "+ ChatColor.RED + YouAreNotInAGame);
                      return true;
                    }
                    // Leaving only deletes the sender's entry and saves it; no message confirms
                    // the leave.
                    this.loosePlayer(player);
                    return true;
                } // Fin de la commande Leave
                else if (args[0].equalsIgnoreCase(BuyCommand) && player.hasPermission("tk.player.buy"))
                {
                    player.sendMessage(ChatColor.GOLD+PrefixMessage+" /!\\ Buy /!\\ "+ChatColor.RED+ErrorMessage);
                } // Fin de la commande Buy
                else if (args[0].equalsIgnoreCase(InfoCommand) && player.hasPermission("tk.player.info"))
                {
                    player.sendMessage(ChatColor.GOLD+PrefixMessage+" /!\\ Info /!\\ "+ChatColor.RED+ErrorMessage);
                } // Fin de la commande Info
                else {
                  // Reached by an unknown word, or by a known word whose permission node the
                  // player lacks.
                  player.sendMessage(ChatColor.RED+Usage+" : /teamkingdom "+HelpCommand);
                }
            }
        }
      // Reached after the help, play, buy and info replies and the usage replies, and for senders
      // who are not players.
      return true;
    }
}
