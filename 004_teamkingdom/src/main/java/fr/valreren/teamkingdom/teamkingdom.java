/*
 * Runs a team game: players join through a sign or /tk, are placed on the least populated team,
 * and their team, lives and king flag are kept under GameDatas in the plugin config, which the
 * handlers share as their game state. Breaking another team's heart wool marks that heart "false";
 * a team with no heart left or no players is reset through loseTeam, which calls VerifyWinners,
 * and when a single team still has players FinishAndWin pays it, resets it and runs a configured
 * command. A death costs a life, and a death at zero lives removes the player or, for a king, the
 * whole team. Chat from game players reaches only teammates unless it holds "@all". Teleports,
 * game mode, money and kicks are done by dispatching console commands.
 */
package fr.valreren.teamkingdom;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The plugin registers itself in onEnable both as the event listener and as the executor of /tk,
 * so this one instance holds all the in-memory state.
 */
public class teamkingdom extends JavaPlugin implements Listener {

  HashMap<UUID, Integer> blocks = new HashMap<UUID, Integer>();
  /**
   * Counts blocked moves per player name for onPlayerMove; it lives only in memory and is not
   * written to the config.
   */
  HashMap<String, Integer> move = new HashMap<>();

  /**
   * TeamsMessage reads team colours from this copy, loaded straight from the file, while the rest
   * of the class works on getConfig(); writes made through getConfig() reach this copy only once
   * they are saved and reloadConfiguration or onEnable loads the file again.
   */
  FileConfiguration config;
  File cFile;
  String PrefixMessage = "[TeamKingdom]";

  /**
   * Runs once when the plugin is enabled; it wires up the listener and the command and loads the
   * file-backed config copy.
   */
  public void onEnable() {
    getServer().getPluginManager().registerEvents(this, this);
    // On a first start this writes the bundled config.yml, so the file exists before
    // loadConfiguration reads it into the field.
    this.saveDefaultConfig();
    cFile = new File(getDataFolder(), "config.yml");
    config = YamlConfiguration.loadConfiguration(cFile);
    saveConfig();
    // getCommand returns null when "tk" is not declared in plugin.yml, so this line needs that
    // declaration.
    getCommand("tk").setExecutor(this);
    getLogger().info("Plugin démarré √");
    getLogger().info("Plugin started √ Please visit http://kingdomgame.example");
  }


    /**
     * Writes getConfig() to disk on shutdown, so teams, lives and hearts carry over to the next
     * start.
     */
    public void onDisable() {

        // saving the configuration
        saveConfig();
        getLogger().info("Config saved √ Please visit http://kingdomgame.example");

    }


    /**
     * Refreshes both copies, the field from the file and getConfig() through reloadConfig, so
     * changes made in memory but not yet saved are dropped.
     */
    public void reloadConfiguration() {

        // reloading the configuration
    	config = YamlConfiguration.loadConfiguration(this.cFile);
        reloadConfig();

    }

  /**
   * Empties the four armour slots one by one; playGame and ejectPlayer call it right after
   * inventory.clear(), so the player is stripped of armour as well.
   */
  public void RemoveArmor(Player player) {

    player.getInventory().setHelmet(null);
    player.getInventory().setChestplate(null);
    player.getInventory().setLeggings(null);
    player.getInventory().setBoots(null);

  }

  // Game management
  public void playGame(Player player) {

    // This local getConfig() shadows the config field, so the team choice, the counters and the
    // warp all come from the in-memory copy that saveConfig writes.
    FileConfiguration config = getConfig();
    // Sent before the ban and in-game checks, so refused players get this warning too.
    player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + " J'espère que tu as tout rangé dans un enderchest !");
    // A player listed in BannedPlayers does not join.
    if (IsPlayerBanned(player.getName())) {

      player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + config.getString("PermissionDenied"));
      return;

    }

    // IsInGame returns false when GameDatas.Players does not exist yet, so the first player of a
    // fresh game can join.
    if (!IsInGame(player)) {

      // TeamsConfig must exist; its direct keys are the team names, and each team's player count
      // is read from GameDatas.Teams under the same name.
      Set<String> SetTeams = config.getConfigurationSection("TeamsConfig").getKeys(false);
      int nouvelleTeamSizeINT = 20;
      String nouvelleTeam = "none";

      // Verify what is the less populated teams
      for (String team : SetTeams) {

        // The search starts at 20, so only a team with fewer than 20 players can be picked. On a
        // tie, the team seen first in TeamsConfig order keeps its place. If every team has 20 or
        // more, nouvelleTeam stays "none" and the player does not join.
        if (config.getInt("GameDatas.Teams." + team + ".TotalPlayers") < nouvelleTeamSizeINT)
        {

          // Example: with Red at 3 and Blue at 2 in that order, Red lowers the bound from 20 to 3,
          // then Blue lowers it to 2 and is chosen. A team with no TotalPlayers entry reads as 0
          // through getInt's default, so it is treated as empty.
          nouvelleTeamSizeINT = config.getInt("GameDatas.Teams." + team + ".TotalPlayers");
          nouvelleTeam = team;

        }
      }

      if (nouvelleTeam.equals("none")) {

        player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + " Toutes les équipes sont pleines !");
        return;

      }

      // TotalPlayers++
      int ancienneTeamSizeINT = config.getInt("GameDatas.Teams." + nouvelleTeam + ".TotalPlayers");
      ancienneTeamSizeINT++;
      config.set("GameDatas.Teams." + nouvelleTeam + ".TotalPlayers", ancienneTeamSizeINT);

      // Set config lifes, team
      int PlayersDefaultLifes = config.getInt("PlayersDefaultLifes");
      // The player entry is keyed by the exact name; the king flag is stored as the text "false",
      // and onPlayerDeath and the teams listing compare it with the text "true".
      config.set("GameDatas.Players." + player.getName() + ".Team", nouvelleTeam);
      config.set("GameDatas.Players." + player.getName() + ".Lifes", PlayersDefaultLifes);
      config.set("GameDatas.Players." + player.getName() + ".King", "false");

      // The new entry and counter are written to disk before any console command runs.
      saveConfig();

      String warp = config.getString("TeamsConfig." + nouvelleTeam + ".Warp");

      // teleport to the team's warp
      String command = new String("warp " + warp +  " " + player.getName());
      // Run as the console sender, so the warp and game mode commands are not limited by the
      // player's own permissions.
      Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
      String command2 = new String("gm s " + player.getName());
      Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command2);

      Inventory inventory = player.getInventory();

      // The inventory is wiped on joining, which is what the enderchest warning at the start
      // refers to.
      inventory.clear();
      RemoveArmor(player);

      inventory.addItem(new ItemStack(Material.IRON_SWORD, 1));
      inventory.addItem(new ItemStack(Material.LEATHER_CHESTPLATE, 1));
      inventory.addItem(new ItemStack(Material.COOKED_BEEF, 1));

      player.updateInventory();

      // Put player name instead of last argument
      TeamsMessage(nouvelleTeam, "PLAYER a rejoint l'équipe TEAM !", player.getName());


      ScoreboardManager manager = Bukkit.getScoreboardManager();
      // Each joining player gets a fresh scoreboard of their own, not one shared with others.
      Scoreboard tkboard = manager.getNewScoreboard();

      Objective objective = tkboard.registerNewObjective("test", "dummy");

      objective.setDisplaySlot(DisplaySlot.SIDEBAR);
      objective.setDisplayName(ChatColor.GOLD +  "[FallenKingdom]");

      Score Sreward = objective.getScore(ChatColor.GREEN + "Reward:");
      // Integer.decode parses the configured text, so WingingReward and GameDatas.Days must hold
      // whole numbers; a value of "-1", which FinishAndWin reads as no reward, shows here as -1.
      Sreward.setScore(Integer.decode(getConfig().getString("WingingReward")));

      Score Sdays = objective.getScore(ChatColor.GREEN + "Days:");
      Sdays.setScore(Integer.decode(getConfig().getString("GameDatas.Days")));
      Score Slifes = objective.getScore(ChatColor.GREEN + "Lifes:");
      Slifes.setScore(3);

      player.setScoreboard(tkboard);

    }

    else {

      String YouAreAlreadyPlaying = config.getString("YouAreAlreadyPlaying");
      player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + YouAreAlreadyPlaying);

    }

  }

  /**
   * Handles right-clicks on signs: in the lobby world a join sign starts playGame, in the game
   * world a leave sign takes the player out.
   */
  @EventHandler
      public void onPlayerInteract(PlayerInteractEvent event) {

      Player player = event.getPlayer();

      if (player.getWorld().getName().equals("Valreren2")) {

        // The action is checked first, and && stops before getClickedBlock() is used when the
        // click was not on a block.
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && event.getClickedBlock().getState() instanceof Sign) {

          Sign sign = (Sign) event.getClickedBlock().getState();

          // Both lines must match the formatted text that Signit writes, colour codes included, so
          // only signs converted there react.
          if (sign.getLine(0).equals("§1[TeamKingdom]")) {

            if (sign.getLine(1).equals("§aJoindre")) {

              playGame(player);

            }

          }

        }

      }

    else if (player.getWorld().getName().equals("teamkingdom")) {

      if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && event.getClickedBlock().getState() instanceof Sign) {

        Sign sign = (Sign) event.getClickedBlock().getState();

        if (sign.getLine(0).equals("§1[TeamKingdom]")) {

          // A player who is not in the game has nothing to leave.
          if (sign.getLine(1).equals("§4Quitter") && IsInGame(player)) {

            String lastPlayer = "";
            int playcount = 0;

            Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

            for (String inGamePlayer : SetPlayers) {

              lastPlayer = inGamePlayer;
              playcount++;

            }

            // With exactly one entry, which can only be this player since IsInGame passed,
            // ejectPlayer removes them without the team-loss check; with more players, losePlayer
            // may also end the team.
            if (playcount == 1 && !lastPlayer.equals("")) {

            	ejectPlayer(player.getName());

            }

            else {

            	losePlayer(player.getName());

            }

          }

        }

      }

    }

  }

  // EVENT - CREATING A SIGN
  @EventHandler
  // lorsqu'un panneau est crée
      public void Signit(SignChangeEvent sign) {

        // The whole body is wrapped so that a NullPointerException anywhere in it is logged
        // instead of reaching the event system.
        try {

          Player player = sign.getPlayer();
          Boolean titleSet = false;
          Boolean actionSet = false;

          if (sign.getLine(0).equalsIgnoreCase("teamkingdom")) {

            if (player.hasPermission("tk.admin")) {

              sign.setLine(0, "§1[TeamKingdom]");
              titleSet = true;

            }
        }

        if (sign.getLine(1).equalsIgnoreCase("join")) {

          if (player.hasPermission("tk.admin")) {

            sign.setLine(1, "§aJoindre");
            sign.setLine(3, "§7§o4 joueurs");
            actionSet = true;

          }
        }

        else if (sign.getLine(1).equalsIgnoreCase("leave")) {

          if (player.hasPermission("tk.admin")) {

            sign.setLine(1, "§4Quitter");
            sign.setLine(3, "§b§o/tk aide");
            actionSet = true;

          }

        }

        if (titleSet && actionSet) // Checks if both the requirements are valid
        player.sendMessage(ChatColor.GOLD + "[TeamKingdom] " + ChatColor.GREEN + "Sign Created!");

          } catch (NullPointerException e) {

            getLogger().info("Erreur à la création du panneau");

          }
      }

  // when the player moves in the game world
  @EventHandler
  public void onPlayerMove(PlayerMoveEvent event) {

    // Only game players in the game world are handled; anyone else moves freely.
    Player Player1 = event.getPlayer();

    if (Player1.getWorld().getName().equals("teamkingdom")) {

      if (IsInGame(Player1)) {

        String lastPlayer = "";
        int playcount = 0;

        Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

        for (String player : SetPlayers) {

          lastPlayer = player;
          playcount++;

        }

        // When this player is the only one in the game, they are held in place until someone else
        // joins or they leave.
        if (playcount == 1 && !lastPlayer.equals("")) {

          // Only a change of position counts; turning the head alone leaves x, y and z equal and
          // passes through.
          if ((event.getFrom().getX() != event.getTo().getX()) || (event.getFrom().getY() != event.getTo().getY()) || (event.getFrom().getZ() != event.getTo().getZ())) {

            Location loc = event.getFrom();
            // The player is sent back to where they came from but keeps the new view direction, so
            // they can still look around.
            event.getPlayer().teleport(loc.setDirection(event.getTo().getDirection()));
            event.getPlayer().sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + " Attends que quelqu'un d'autre arrive ou fait §b/tk quitter");

            if (move.get(event.getPlayer().getName()) == null) {

              move.put(event.getPlayer().getName(), 0);

            }

            // Example: blocked moves 5, 10 and 15 each dispatch a kick through the modulo check;
            // move 16 is above 15, dispatches a kick and clears the counter, so the next blocked
            // move starts again at 1.
            int newmove = move.get(event.getPlayer().getName()) + 1;

            move.put(event.getPlayer().getName(), newmove);

            if (newmove % 5 == 0) {

              Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "kick " + event.getPlayer().getName() + " STOP BOUGER SVP !");

            }

            if (newmove > 15) {

              Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "kick " + event.getPlayer().getName() + " STOP BOUGER SVP !");
              move.remove(event.getPlayer().getName());

            }

          }
        }

        else {

          // Distance from 0,0 in the horizontal plane: at x 30 and z 40 it is 50, which rounds to
          // 50 and gives l = 0.
          double x = event.getPlayer().getLocation().getX();
          double z = event.getPlayer().getLocation().getZ();
          double distance = Math.sqrt((x * x) + (z * z));
          long distancei = Math.round(distance);
          final long l = distancei % 10;

        }

      }

    }

  }

  /**
   * HIGHEST priority makes this run after listeners of lower priority for the same quit.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onPlayerQuit(PlayerQuitEvent event) {

    if (IsInGame(event.getPlayer())) {

    	String lastPlayer = "";
        int playcount = 0;

        Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

        for (String player : SetPlayers) {

          lastPlayer = player;
          playcount++;

        }

        // Same rule as the leave sign: the sole remaining player is only ejected, anyone else goes
        // through losePlayer and may end their team.
        if (playcount == 1 && !lastPlayer.equals("")) {

        	ejectPlayer(event.getPlayer().getName());

      	}
    	else {
    		losePlayer(event.getPlayer().getName());

    	}

      getLogger().info(event.getPlayer().getName() + " loses the game because he disconnected.");
      // getInt gives 0 when the key is missing, so no money is taken unless a positive amount is
      // configured; the amount is taken both from a sole player and from others.
      int loose = getConfig().getInt("PlayersLoseMoneyIfTeamLoses");

      if (loose > 0) {

        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "eco take " + event.getPlayer().getName() + " " + loose);

      }

    }

  }

  public boolean IsInGame(Player player) {

    boolean i = false;

    // This first call only probes the section: getConfigurationSection returns null when
    // GameDatas.Players is absent, so getKeys throws and the catch returns false.
    try
    {

      getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    }

    catch (NullPointerException e)
    {

      getLogger().info("Error, there is not any player in game !");
      return i;

    }

    Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    for (String p : SetPlayers) {

      // Names are compared ignoring case, unlike IsPlayerBanned and the exact-name config paths
      // used elsewhere.
      if (player.getName().equalsIgnoreCase(p)) {

              i = true;

      }

    }

    return i;

  }

  public boolean IsPlayerBanned(String player) {

    // getStringList gives an empty list when BannedPlayers is missing, so nobody counts as banned;
    // the match is exact and case-sensitive.
    List<String> SetList = getConfig().getStringList("BannedPlayers");
    boolean i = false;

    for (String p : SetList) {

      if (p.equals(player)) {

              i = true;

      }

    }

    return i;

  }

  public boolean Timer(String player) {

    // Gives the same result as IsPlayerBanned, an exact match of the name against BannedPlayers.
    List<String> SetList = getConfig().getStringList("BannedPlayers");
    boolean i = false;

    for (String p : SetList) {

      if (p.equals(player)) {

              i = true;

      }

    }

    return i;

  }

  // after a player has broken a heart, we must do things to verify is the team is not finished
  public void VerifyTeam(String Team) {

    // Get information
    Set<String> SetHearts = getConfig().getConfigurationSection("GameDatas.Teams." + Team + ".Hearts").getKeys(false);
    // Heart keys come from the team's GameDatas entry, where onBlockBreak writes "false" and
    // resetTeam writes "true". Example: hearts one "true" and two "false" give trueheart 1, so the
    // team stays in.
    Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
    int trueheart = 0;

    for (String heart : SetHearts) {

      if (getConfig().getString("GameDatas.Teams." + Team + ".Hearts." + heart).equals("true")) {

        trueheart++;

      }

    }

    String lastPlayer = "";

    for (String player : SetPlayers) {

      lastPlayer = player;

    }

    // lastPlayer stays empty only when GameDatas.Players has no entries at all. The team loses when
    // it has no heart still set to "true", or when nobody at all is left in the game.
    if (trueheart == 0 || lastPlayer.equals("")) {

      loseTeam(Team, false);

    }

  }

  // after a player has left the game, we must do things to verify if the winners are not selected
  public void VerifyWinners() {

    // Teams are taken from GameDatas.Teams, not TeamsConfig, and a team counts when its
    // TotalPlayers is above 0. Example: Red 2 and Blue 0 give i = 1 and Red wins; Red 2 and Blue 1
    // only log "2 teams remaining".
    Set<String> SetTeams = getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
    int i = 0;
    int TotPlayers = 0;
    String WinTeam = "none";

    for (String team : SetTeams) {

      TotPlayers = getConfig().getInt("GameDatas.Teams." + team + ".TotalPlayers");

      if (TotPlayers > 0) {

        WinTeam = team;
              i++;

      }

    }

    if (i == 1) {

      getLogger().info("Game finished, " + WinTeam + " has won.");
      // Passing "none" as the player still leads TeamsMessage into its win announcement, since
      // only team and player both "none" make a plain broadcast.
      FinishAndWin(WinTeam, "none");

    }

    else if (i > 1) {

      getLogger().info (i + " teams remaining");

    }

    else if (i < 1) {

      getLogger().info ("0 players in game");

    }

  }

  public void FinishAndWin(String Team, String Player) {

    // Announces the winner, pays each member, resets the team and runs the configured end-of-game
    // command as the console.
    String CommandWhenFinished = getConfig().getString("CommandWhenFinished");

    // add Player instead of last argument
    TeamsMessage(Team, "L'équipe TEAM a gagné", Player);

    // With the team "none" the payment and reset are skipped, and the method goes straight on to
    // the final command.
    if (!Team.equals("none")) {

      String WingingReward = getConfig().getString("WingingReward");
      Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

      for (String player : SetPlayers) {

        // A WingingReward of "-1" turns payment off; otherwise each member listed for the team,
        // online or not, is paid by name through the eco console command.
        if (getConfig().getString("GameDatas.Players." + player + ".Team").equals(Team) && !WingingReward.equals("-1")) {

              Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "eco give " + player + " " + WingingReward);

        }

      }

      // The reset comes after payment because resetTeam ejects the members, and ejectPlayer
      // deletes the Team entries that the payment loop reads.
      resetTeam(Team);

      // "-1" marks the command as not configured, and a say broadcast reports it.
      if (CommandWhenFinished.equals("-1")) {

        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),  "say [TeamKingdom]\u00a0[Config] CommandWhenFinished must be defined before v2.0 ! Use the plugin : WorldRebuild");

      }

      else {

        // When GameDatas.Players is absent the method returns here and CommandWhenFinished is not
        // run.
        try {

          getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

        } catch (NullPointerException e) {

          getLogger().info("Error, there is not any player in game !");
          return;

        }

      }

    }

  // Dispatched as the console sender.
  Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), CommandWhenFinished);
  getLogger().info("Finished and wan !");

  }

  /**
   * Sends one of three fixed messages picked by the exact Message text, putting the team name and
   * player name in place of TEAM and PLAYER, or broadcasts Message as is when team and player are
   * both "none".
   */
  public void TeamsMessage(String TeamM, String Message, String Player1) {

    try
    {

      getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    }

    catch (NullPointerException e)
    {

      getLogger().info("Error, there is not any player in game !");
      return;

    }

    Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    // Each loop below passes over a player of the game who is offline.
    // Team and player both "none" means a plain broadcast of Message to every player in the game,
    // with no placeholder substitution.
    if (TeamM.equals("none") && Player1.equals("none")) {

      for (String player :  SetPlayers) {

        if (Bukkit.getServer().getPlayer(player) == null) continue;
        Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + PrefixMessage + " §a" + Message);

      }

      return;

    }

    // Read from the file-backed field; the team needs a ColorOfTeam entry there, or replace is
    // called on null.
    String ColorOfTeam = config.getString("TeamsConfig." + TeamM + ".ColorOfTeam");
    // The & colour marks of the config become § formatting codes, so "&c" becomes "§c".
    String TeamColor = ColorOfTeam.replace("&", "§");

    // Text that is not one of the three templates is reported to a player looked up by a fixed
    // name, and it then matches no case below, so nobody else receives it.
    if (Message.equals("PLAYER a rejoint l'équipe TEAM !")) {

    } else if (Message.equals("L'équipe TEAM a gagné")) {

    } else if (Message.equals("Aaaaaaaarrrrg ça fait mal !")) {

    } else {

      Bukkit.getServer().getPlayer("GameAdmin").sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.DARK_RED + " FATAL ERROR UNKNOWN MESSAGE : " + Message);

    }

    switch (Message) {

      // The player has joined the team
      case "PLAYER a rejoint l'équipe TEAM !":
        // PLAYER is replaced before TEAM. Example: player "p1", team "Red", colour "§c" give "§ap1
        // a rejoint l'équipe §cRed §a!".
        Message = "§aPLAYER a rejoint l'équipe " + TeamColor + "TEAM §a!";
        Message = Message.replace("PLAYER", Player1);
        Message = Message.replace("TEAM", TeamM);

        for (String player : SetPlayers) {
            if (Bukkit.getServer().getPlayer(player) == null) continue;
            Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + PrefixMessage + " " + Message);

        }
      break;

      // The team has won, it is announced to everyone
      case "L'équipe TEAM a gagné":
        Message = "§aL'équipe " + TeamColor + "TEAM §aa gagné";
        Message = Message.replace("TEAM", TeamM);

        for (String player : SetPlayers) {
          if (Bukkit.getServer().getPlayer(player) == null) continue;
          Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + PrefixMessage + " " + Message);

        }

      break;

      // Someone broke a heart, it is announced to everyone
      case "Aaaaaaaarrrrg ça fait mal !":

        // TeamM is the team whose heart was broken: its members get the pain message, the breaker
        // a personal message, and every other player a cheer naming the breaker.
        for (String player : SetPlayers) {

          if (Bukkit.getServer().getPlayer(player) == null) continue;
          if (getConfig().getString("GameDatas.Players." + player + ".Team").equals(TeamM)) {

                Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.DARK_RED + " Aaaaaaaarrrrg ça fait mal ! " + Message);

          }

          else if (!Player1.equals(player)) {

                Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + " Vive " + Player1 + " ! Il a cassé un coeur ennemi");

          }

          else {

                Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + " Super ! Tu as cassé un coeur ennemi :)");

        }

        }

      break;

    }

  }

  /**
   * Takes a player out of the game: the entry is deleted, the team count lowered and saved, then
   * an online player is sent to the lobby with a fresh scoreboard and an empty inventory. It does
   * not check whether the team has lost; losePlayer does that.
   */
  public void ejectPlayer(String player) {

    try {

      getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    } catch (NullPointerException e) {

      getLogger().info("Error, there is not any player in game !");
      return;

    }

    String teamOfPlayer = getConfig().getString("GameDatas.Players." + player + ".Team");
    // getInt gives 0 for a missing counter, so the stored value is the old count minus one.
    int totPlayersINT = getConfig().getInt("GameDatas.Teams." + teamOfPlayer + ".TotalPlayers") - 1;

    getConfig().set("GameDatas.Teams." + teamOfPlayer + ".TotalPlayers", totPlayersINT);
    // Setting the path to null removes the player's key, so IsInGame no longer finds them.
    getConfig().set("GameDatas.Players." + player, null);
    saveConfig();

    World world = Bukkit.getServer().getWorld("Valreren2");
    // Fixed lobby spawn; the .5 on x and z puts the player in the middle of the block.
    Location location = new Location(world, -24.5, 72, -13.5);

    // Any exception here is swallowed, for example when getPlayer returns null for an offline
    // player, so the config changes above still stand.
    try {

      Bukkit.getServer().getPlayer(player).teleport(location);
      Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GREEN + " Téléporté au lobby !");

    } catch (Exception e) {

    }

    // An offline player has no board or inventory to reset.
    if (Bukkit.getServer().getPlayer(player) == null) {

      return;

    }

    // The sidebar objective, where there is one, is dropped and replaced with a fresh board, so
    // the game scores no longer show in the lobby.
    Objective sidebar = Bukkit.getServer().getPlayer(player).getScoreboard().getObjective(DisplaySlot.SIDEBAR);
    if (sidebar != null) sidebar.unregister();

    ScoreboardManager manager = Bukkit.getScoreboardManager();
    Scoreboard tkboard = manager.getNewScoreboard();

    // The board is brand new, so registering "test" cannot clash with an objective already on it.
    Objective objective = tkboard.registerNewObjective("test", "dummy");

    objective.setDisplaySlot(DisplaySlot.SIDEBAR);
    objective.setDisplayName("§9【§bki§ang§edomga§6me.§4example§9】");
    Bukkit.getServer().getPlayer(player).setScoreboard(tkboard);

    Inventory inventory = Bukkit.getServer().getPlayer(player).getInventory();
    inventory.clear();

    RemoveArmor(Bukkit.getServer().getPlayer(player));

  }

  // eject player and check if he is the last on his team
  public void losePlayer(String player) {

    // The team must be read before ejectPlayer deletes the player's entry.
    String teamOfPlayer = getConfig().getString("GameDatas.Players." + player + ".Team");

    ejectPlayer(player);

    // Read after ejectPlayer has lowered it. Example: the last member of a one-player team takes
    // the count from 1 to 0, so loseTeam runs.
    int totPlayersINT = getConfig().getInt("GameDatas.Teams." + teamOfPlayer + ".TotalPlayers");

    if (totPlayersINT < 1) {

      loseTeam(teamOfPlayer, false);

    }

  }

  // remove all the teams datas
  public void resetTeam(String Team) {

    // Probe as in IsInGame: without GameDatas.Players nothing is reset.
    try {

      getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    } catch (NullPointerException e) {

      getLogger().info("Error, there is not any player in game !");
      return;

    }

    // Hearts are set back to "true", and TotalPlayers to 0 once each ejectPlayer call below has
    // subtracted one from it.
    Set<String> SetHearts = getConfig().getConfigurationSection("GameDatas.Teams." + Team + ".Hearts").getKeys(false);

    for (String heart : SetHearts ) {

    	getConfig().set("GameDatas.Teams." + Team + ".Hearts." + heart, "true");

    }

    Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    for (String player : SetPlayers) {

      // Each member of the team is ejected, which also saves the config after every removal.
      if (getConfig().getString("GameDatas.Players." + player + ".Team").equals(Team)) {

        ejectPlayer(player);

      }

    }

    // Example: a team of two is lowered 2 → 1 → 0 by the ejections and is then set to 0 either
    // way; this last write and the heart resets are saved by loseTeam, not here.
    getConfig().set("GameDatas.Teams." + Team + ".TotalPlayers", 0);

  }

  /**
   * Resets the team and, unless Win is true, logs the loss and checks whether one team is left;
   * the config is saved at the end either way.
   */
  public void loseTeam(String Team, Boolean Win) {

    try {

      getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);

    } catch (NullPointerException e) {

      getLogger().info("Error, there is not any player in game !");
      return;

    }

    resetTeam(Team);

    if (!Win) {

      getLogger().info(Team + " has lost.");
      VerifyWinners();

    }

    // Saves the writes resetTeam made after its last ejectPlayer call, the heart values and the
    // final TotalPlayers.
    saveConfig();

  }

  @EventHandler

  public void onBlockBreak(BlockBreakEvent event) {

    // A break already cancelled by another listener is left alone.
    if (event.isCancelled()) {

      return;

    }

    // Only game players breaking wool in the game world are handled; every other break goes
    // through untouched.
    if (IsInGame(event.getPlayer())) {

      // Check if the player is in the game world
      if (event.getPlayer().getWorld().getName().equals("teamkingdom")) {

        // Check if the block is a wool
        if (event.getBlock().getType().equals(Material.WOOL)) {

                // Get information
                String CantBreakOwnHeart = getConfig().getString("CantBreakOwnHeart");
                Block block = event.getBlock();
                String blockX = Integer.toString(block.getX());
                String blockY = Integer.toString(block.getY());
                String blockZ = Integer.toString(block.getZ());
                // The block coordinates are joined with $ in the same way the heart coordinates
                // are joined below, so block 10, 64, -5 becomes "10$64$-5" and the two strings
                // are compared as text.
                String brokenBlock = blockX + "$" + blockY + "$" + blockZ;
                Player player = event.getPlayer();
                String PlayerTeam = getConfig().getString("GameDatas.Players." + player.getName() + ".Team");
                Set<String> SetTeams = getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
                // Set after the first heart is broken, so a single block break counts against at
                // most one heart.
                Boolean action = false;

                // verification is the player breaks a heart
                for (String Team : SetTeams) {

                      Set<String> SetHearts = getConfig().getConfigurationSection("GameDatas.Teams." + Team + ".Hearts").getKeys(false);

                      for (String Heart : SetHearts) {

                              // Only hearts still "true" in GameDatas are checked; the coordinates
                              // come from TeamsConfig under the same heart key, stored as "x$y$z".
                              // Wool standing where a heart is already "false" breaks normally.
                              if (getConfig().getString("GameDatas.Teams." + Team + ".Hearts." + Heart).equals("true")) {

                                if (action == false) {

                                        // Translate the coordinates in a string
                                        String StringHeartsXYZ = getConfig().getString("TeamsConfig." + Team + ".Hearts." + Heart);
                                        // split takes a regular expression, so $ must be escaped
                                        // to be split on literally.
                                        String[] HeartsXYZ = StringHeartsXYZ.split("\\$");
                                        String HeartX = HeartsXYZ[0];
                                        String HeartY = HeartsXYZ[1];
                                        String HeartZ = HeartsXYZ[2];
                                        // Only the first three parts are kept. Example:
                                        // "10$64$-5$x" rebuilds as "10$64$-5", which matches the
                                        // block at 10, 64, -5.
                                        String brokenHeart = HeartX + "$" + HeartY + "$" + HeartZ;

                                        // If this is the heart
                                        if (brokenBlock.equals(brokenHeart)) {

                                          // If this is the player's own heart
                                          if (Team.equals(PlayerTeam)) {

                                                  event.getPlayer().sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + CantBreakOwnHeart);
                                                  // Cancelling keeps the player's own heart block in
                                                  // place.
                                                  event.setCancelled(true);
                                          }

                                          // first heart broken this turn, not yet broken and not the player's own heart
                                                else {
                                                  // The heart is marked broken and saved before the
                                                  // announcement, so VerifyTeam then counts it as
                                                  // lost.
                                                  getConfig().set("GameDatas.Teams." + Team + ".Hearts." + Heart, "false");
                                                  saveConfig();
                                                  TeamsMessage(Team, "Aaaaaaaarrrrg ça fait mal !", player.getName());
                                                  action = true;
                                                  VerifyTeam(Team);

                                          }

                                        }

                                }

                              }

                      		}

                    }

              }

      }

    }

  }

  // EVENT - WHEN A PLAYER JOINS
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent event) {

    // Check if the TotalPlayers are equals to the real amount
    int total = getConfig().getInt("GameDatas.Teams.Red.TotalPlayers") + getConfig().getInt("GameDatas.Teams.Blue.TotalPlayers");
    // Only the teams named Red and Blue are summed here, and the sum is compared with the number
    // of player entries. Example: Red 2 and Blue 1 with three entries match; Red 2 and Blue 0 with
    // three entries reset every team.
    Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
    int count = 0;

    for (String player : SetPlayers) {

      count++;

    }

    if (total != count) {

      // reset all
      Set<String> SetTeam = getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
      for (String team : SetTeam) {

              // resetTeam ejects the members of each team, so after a mismatch every game player
              // is sent back to the lobby.
              resetTeam(team);

      }

      String command = new String("say TeamKingdom reset (total=" + total + " et count=" + count + ")");
      Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);

    }

  }

  // EVENT - WHEN A PLAYER DIES
  @EventHandler
  public void onPlayerDeath(PlayerDeathEvent event){

    // Handles deaths between two game players in the game world, taking a life or removing the
    // dead player.
    Player dead = event.getEntity();
    Player killer = dead.getKiller();
    FileConfiguration config = getConfig();

    try {

    	// Probe as in IsInGame: without GameDatas.Players the death is ignored without any log
    	// line.
    	getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);


    } catch (NullPointerException e) {

    	return;

    }


    // getKiller returns null when no player made the kill, and instanceof is false for null, so
    // other deaths are skipped.
    if (killer instanceof Player) {

      if ((killer != null) && IsInGame(dead) && IsInGame(killer)) {

        // Check if the player is in the game world
        if (dead.getPlayer().getWorld().getName().equals("teamkingdom")) {

          Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);

          String deadPlayer = dead.getPlayer().getName();

          String killerPlayer = killer.getPlayer().getName();

          // The loop only finds the dead player's key when it matches the name exactly.
          for (String player : SetPlayers) {

            if (deadPlayer.equals(player)) {

              String Team = config.getString("GameDatas.Players." + deadPlayer + ".Team");

              // Zero lives means this death is final. Example: with PlayersDefaultLifes at 3,
              // deaths at 3, 2 and 1 lives leave 2, 1 and 0 and warp the player back; the next
              // death removes them.
              if (config.getInt("GameDatas.Players." + deadPlayer + ".Lifes") == 0) {

                if (config.getString("GameDatas.Players." + deadPlayer + ".King").equals("true")) {

                        // The king is dead, his whole team loses
                        TeamsMessage("none", killerPlayer + " a exterminé le §6[ROI] §a" + deadPlayer, "none");
                        // The king's death resets the whole team through loseTeam and may decide
                        // the winner.
                        loseTeam(Team, false);

                }

                else {

                        // No lifes left, the player is out of the game
                        TeamsMessage("none", killerPlayer + " a exterminé " + deadPlayer, "none");
                        // losePlayer ends the team when it has no members left; VerifyTeam below
                        // also ends it when it has no heart left.
                        losePlayer(dead.getName());

                        ItemStack diamond = new ItemStack(Material.DIAMOND);
                        Location loc = dead.getLocation();
                        World world = loc.getWorld();
                        world.dropItem(loc, diamond);

                        VerifyTeam(Team);

                }

              }

              else {

                        String warp = config.getString("TeamsConfig."  + Team + ".Warp");

                        // teleports the killed to his warp
                        String command = new String("warp " + warp +  " " + deadPlayer);
                        // Dispatched as the console, so the player's permissions do not limit the
                        // warp.
                        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);

                        int lifes = config.getInt("GameDatas.Players." + deadPlayer + ".Lifes") - 1;

                        config.set("GameDatas.Players." + deadPlayer + ".Lifes", lifes);
                        saveConfig();

                        TeamsMessage("none", killerPlayer + " a retiré une vie à " + deadPlayer, "none");

                        ItemStack rose = new ItemStack(Material.RED_ROSE);
                        Location loc = dead.getLocation();
                        World world = loc.getWorld();
                        world.dropItem(loc, rose);

              }

            }

          }

        }

      }

    }

  }

  @EventHandler
  public void onPlayerChat(AsyncPlayerChatEvent event) {

    // A message already cancelled by another listener is left alone.
    if (event.isCancelled()) {

    	return;

    }

    // Chat from players outside the game is not changed.
    if (IsInGame(event.getPlayer())) {

    	FileConfiguration config = getConfig();
    	String MessageSentTo = getConfig().getString("MessageSentTo");
    	Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
    	String Team = config.getString("GameDatas.Players." + event.getPlayer().getName() + ".Team");
    	List<String> allowed = new ArrayList<String>();
    	String msg = event.getMessage();

    	// verifying if the message was for the entire team or for everyone
    	for (String player: SetPlayers) {

    		// "@all" anywhere in the message lets every game player in; otherwise only members of
    		// the sender's team are allowed. The "@all" text stays in the message.
    		if (msg.contains("@all") || config.getString("GameDatas.Players." + player + ".Team").equals(Team)) {

    			allowed.add(player);

      		}

        }

    	// Recipients are removed through the iterator, the way a set can be changed while it is
    	// being walked; players outside the game never appear in allowed, so they are removed too.
    	Iterator<Player> recipients = event.getRecipients().iterator();

    	while (recipients.hasNext())
      	{

    		if (!allowed.contains(recipients.next().getName()))
        	{

    			recipients.remove();

    		}

    	}

    	String TeamPrefix = config.getString("TeamsConfig." + Team + ".ChatPrefix");
    	String ColoredTeamPrefix = TeamPrefix.replace("&", "§");
    	// The two %s are filled by the chat event with the sender's display name and the message,
    	// behind the coloured team prefix.
    	event.setFormat(ColoredTeamPrefix + " %s" + ChatColor.WHITE  + " : %s");

        // Example: allowed [p1, p2] turns into "[p1, p2]" and, with the brackets stripped, "p1,
        // p2" in the note sent back to the sender.
        String Sallowed = Arrays.toString(allowed.toArray(new String[0]));
        Sallowed = Sallowed.replace("[", "");
        Sallowed = Sallowed.replace("]", "");
        Sallowed = Sallowed.replace(", null", "");

        event.getPlayer().sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + MessageSentTo + " : " + Sallowed);

    }

}

  // COMMANDES
  public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args) {

    // All subcommand names and messages are read from the config on every call, so the words
    // players type for help, play, leave and the others can be renamed there.
    String ErrorMessage = getConfig().getString("ErrorMessage");
    String Usage = getConfig().getString("Usage");
    String HelpPageOf = getConfig().getString("HelpPageOf");
    String HelpCommand = getConfig().getString("HelpCommand");
    String HelpCommandExpl = getConfig().getString("HelpCommandExpl");
    String PlayCommand = getConfig().getString("PlayCommand");
    String PlayCommandExpl = getConfig().getString("PlayCommandExpl");
    String LeaveCommand = getConfig().getString("LeaveCommand");
    String LeaveCommandExpl = getConfig().getString("LeaveCommandExpl");
    String BuyCommand = getConfig().getString("BuyCommand");
    String BuyCommandExpl = getConfig().getString("BuyCommandExpl");
    String RankCommand = getConfig().getString("RankCommand");
    String RankCommandExpl = getConfig().getString("RankCommandExpl");
    String TeamsCommand = getConfig().getString("TeamsCommand");
    String TeamsCommandExpl = getConfig().getString("TeamsCommandExpl");
    String KickCommand = getConfig().getString("KickCommand");
    String BanCommand = getConfig().getString("BanCommand");
    String AvailableRanks = getConfig().getString("AvailableRanks");
    String NoTeam = getConfig().getString("NoTeam");
    String Nobody = getConfig().getString("Nobody");
    String YouAreNotInAGame = getConfig().getString("YouAreNotInAGame");
    String KickMessage = getConfig().getString("KickMessage");
    String PermissionDenied = getConfig().getString("PermissionDenied");

    // Senders other than players fall through to the final return true without any reply.
    if (cmd.getName().equalsIgnoreCase("tk") && sender instanceof Player) {

      Player player = (Player) sender;
      FileConfiguration config = getConfig();

      // Zero argument
      if (args.length == 0) {

      	player.sendMessage(ChatColor.RED + Usage + " : /tk " + HelpCommand);

      }

      else if (args.length == 1) {

        // Each branch needs both the subcommand name, compared ignoring case, and its permission;
        // a missing permission lets the args go on to the later branches and, with no match, to
        // the last two.
        if ((args[0].equalsIgnoreCase(HelpCommand)) && (player.hasPermission("tk.player.help"))) {

        	player.sendMessage(ChatColor.GREEN + "[kingdomgame.example] " + HelpPageOf + " " + PrefixMessage);
        	player.sendMessage(ChatColor.GREEN + "----------------------------------------");
        	player.sendMessage(ChatColor.GOLD + "/tk " + HelpCommand + ChatColor.AQUA + " - " + HelpCommandExpl);
        	player.sendMessage(ChatColor.GOLD + "/tk " + PlayCommand + ChatColor.AQUA + " - " + PlayCommandExpl);
        	player.sendMessage(ChatColor.GOLD + "/tk " + LeaveCommand + ChatColor.AQUA + " - " + LeaveCommandExpl);
        	player.sendMessage(ChatColor.GOLD + "/tk " + TeamsCommand + ChatColor.AQUA + " - " + TeamsCommandExpl);
            player.sendMessage(ChatColor.GOLD + "/tk " + BuyCommand + " <rank>" + ChatColor.AQUA + " - " + BuyCommandExpl);
            player.sendMessage(ChatColor.GOLD + "/tk " + RankCommand + ChatColor.AQUA + " - " + RankCommandExpl);
        	player.sendMessage(ChatColor.GREEN + "----------------------------------------");

      	} else if (args[0].equalsIgnoreCase("Wand") && player.hasPermission("tk.admin.wand")) {

      			// With one argument the wand command only prints its usage; the three-argument
      			// form below sets the wand.
      			player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Enter a number please ! /tk wand <team> [one|two|three|four|five|six|seven|height]");

        } else if (args[0].equalsIgnoreCase(PlayCommand) && player.hasPermission("tk.player.play")) {

        		playGame(player);

        } else if (args[0].equalsIgnoreCase(RankCommand) && player.hasPermission("tk.player.setrank")) {

        		Set<String> SetRanks = config.getConfigurationSection("SpecialRanks").getKeys(false);
        		String AllRanks = "NONE";

            for (String rank : SetRanks) {

              String rang = config.getString("SpecialRanks." + rank + ".ChatPrefix");
              rang = rang.replace("&", "§");

              // == compares references: AllRanks is the literal "NONE" only until the first prefix
              // is stored, since prefixes read from the config are other String objects, so this
              // acts as a first-item flag.
              if (AllRanks == "NONE") {

              	AllRanks = rang;

              } else {

                AllRanks = AllRanks + ", " + rang;

              }

            }

            player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + AvailableRanks + " : " + AllRanks + " - " + ChatColor.RED + ErrorMessage);
        	return true;

        } else if (args[0].equalsIgnoreCase("reload") && player.hasPermission("tk.admin.reload")) {

        	reloadConfiguration();
        	player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Plugin reloaded :)");

        	return true;

        } else if (args[0].equalsIgnoreCase(TeamsCommand) && player.hasPermission("tk.player.teams")) {

            // Team names and colours take a column per team, and each team has a slot for every
            // player in the game and one left empty.
            String[][] Teams = new String[2][config.getConfigurationSection("TeamsConfig").getKeys(false).size()];

            Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
            Set<String> SetTeams = config.getConfigurationSection("TeamsConfig").getKeys(false);
            int i = 0;
            // Rows are teams and each row has a slot per player in the game plus one, so a full
            // team still leaves a trailing null.
            String[][] listePlayers = new String[SetTeams.size()][SetPlayers.size() + 1];


            for(String t: SetTeams) {
            	int j = 0;

              String color = config.getString("TeamsConfig." + t + ".ColorOfTeam");

              Teams[0][i] = color;
              Teams[1][i] = t;

            for (String s : SetPlayers) {
            	if (config.getString("GameDatas.Players." + s + ".Team").equals(t)) {
                	if (config.getString("GameDatas.Players." + s + ".King").equals("true")) {
                    	String ChatPrefixKing = config.getString("King.ChatPrefixKing");
                    	// The king prefix's brackets are swapped for $$ and @@ so the stripping of
                    	// the array's own brackets below leaves them, and they are put back
                    	// afterwards.
                    	ChatPrefixKing = ChatPrefixKing.replace("[", "$$");
                    	ChatPrefixKing = ChatPrefixKing.replace("]", "@@");
                    	listePlayers[i][j] = ChatPrefixKing + "&a " + s;
                	} else {
                    	listePlayers[i][j] = s;
                	}

            		j++;
            	}
            }

            i++;

            }

            // i counts the teams listed, so it stays 0 only when TeamsConfig has no keys.
            if (i != 0) {

              for (int t = 0; t < i; t++) {

            	String couleur = Teams[0][t].replace("&", "§");
                String nom = Teams[1][t];
                // Example: a row holding "$$ROI@@&a p1" and a null prints as "[$$ROI@@&a p1,
                // null]", is stripped to "$$ROI@@&a p1", then gets its brackets back as "[ROI]&a
                // p1" before & becomes §.
                String joueurs = Arrays.toString(listePlayers[t]);
                joueurs = joueurs.replace("[", "");
                joueurs = joueurs.replace("]", "");
                joueurs = joueurs.replace(", null", "");
                joueurs = joueurs.replace("$$", "[");
                joueurs = joueurs.replace("@@", "]");

                // An empty first slot means no player is on this team, so the Nobody text is
                // shown.
                if (listePlayers[t][0] == null){

                	joueurs = Nobody;

                }

                joueurs = joueurs.replace("&", "§");
                // The number shown is the stored TotalPlayers counter, not a count of the names
                // listed.
                int nb = getConfig().getInt("GameDatas.Teams." + nom + ".TotalPlayers");

                player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + couleur + "Équipe " + nom + " (" + nb + ") : " + ChatColor.GREEN + joueurs);

              }

              return true;

            } else {

              player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + NoTeam);
              return true;
            }

        } else if (args[0].equalsIgnoreCase(LeaveCommand) && player.hasPermission("tk.player.leave")) {

            if (!IsInGame(player.getPlayer())){

              player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + YouAreNotInAGame);

            } else {

              // Leaving by command always goes through losePlayer, with no special case for a sole
              // player as the sign and quit handlers have.
              losePlayer(player.getName());

            }

        } else if (player.hasPermission("tk.player.*") && player.hasPermission("'*'") && player.hasPermission("*") && player.hasPermission("tk.admin.*") && player.hasPermission("tk.*")) {

          // Only a player holding all five permission nodes gets this unknown-command text; anyone
          // else reaching here gets PermissionDenied.
          player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.GRAY + " Je connais pas cette commande. Essayer de supprimer ta config puis /reload. Ou supprime le .jar !");
          player.sendMessage(ChatColor.RED + Usage + " : /tk " + HelpCommand);

        } else {

        	player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.RED + " " + PermissionDenied);

        }

      }

      else if (args.length == 2){

        if (args[0].equalsIgnoreCase(KickCommand) && player.hasPermission("tk.admin.kick")) {

              Player p = Bukkit.getPlayer(args[1]);

              // The target must be online and in the game; losePlayer takes them out of the game
              // and may end their team, but does not disconnect them from the server.
              if (args[1] != null && p != null && IsInGame(p.getPlayer())) {

                  p.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + KickMessage);
                  losePlayer(p.getName());

              }

              else {

                player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Usage : /tk kick <InGamePlayer>");

              }

        } else if (args[0].equalsIgnoreCase(BuyCommand) && player.hasPermission("tk.player.buy")) {

        	// Buying only sends messages; nothing is charged or granted.
        	player.sendMessage(ChatColor.GOLD + PrefixMessage + " /!\\ Buy /!\\ " + ChatColor.RED + ErrorMessage);

        	if (args[1] == null) {

        	  player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Le rang Vip coûte 100$ - /tk buy <rank>");

        	}

        } else if (args[0].equalsIgnoreCase(BanCommand) && player.hasPermission("tk.admin.ban")) {

            if (args[1] != null) {

          	  // The name is added once, exactly as typed and case-sensitive, with no reply to the
          	  // sender; it stops later joins through playGame but does not take a player out of a
          	  // game in progress.
          	  if (!IsPlayerBanned(args[1])) {

          		List<String> list = getConfig().getStringList("BannedPlayers");
          		list.add(args[1]);
          		getConfig().set("BannedPlayers", list);
          		saveConfig();

          	  }

            }

            else {

          	  player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Usage : /tk ban <InGamePlayer>");

            }

        }

      } else if (args.length == 3) {

          if (args[0].equalsIgnoreCase("Wand") && player.hasPermission("tk.admin.wand")) {

              if (args[1] != null && args[2] != null) {

            	// The numeric type id of the held item is stored as "team$heart$id". Example: /tk
            	// wand Red one holding an item of id 5 stores "Red$one$5".
            	String Item = Integer.toString(player.getItemInHand().getTypeId());
            	String newWand = args[1] + "$" + args[2] + "$" + Item;
            	getConfig().set("HeartWand", newWand);
            	saveConfig();
            	player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Wand of heart n°" + args[2] + " for team '" + args[1] + "' is : " + Item);

          		} else {

          			player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Enter a number please ! /tk wand <team> [one|two|three|four|five|six|seven|height]");

          		}

          } else if (args[0].equalsIgnoreCase(TeamsCommand) && player.hasPermission("tk.admin.setteams")) {

            	if (args[1] != null && args[2] != null && Bukkit.getPlayer(args[1]) != null && IsInGame(Bukkit.getPlayer(args[1]))) {

            		// Only the Team entry changes; the TotalPlayers counters of the old and new
            		// team stay as they were.
            		getConfig().set("GameDatas.Players." + Bukkit.getPlayer(args[1]).getName() + ".Team", args[2]);
                	saveConfig();
                	player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Player team changed !");

              	}

        }

    }

}

        // Returning true on every path keeps Bukkit from printing the usage text of plugin.yml.
        return true;

  }

}
