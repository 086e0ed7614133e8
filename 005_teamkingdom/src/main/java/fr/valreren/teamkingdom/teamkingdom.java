/*
 * Runs a team game whose whole state lives in the plugin config. TeamsConfig holds each team's
 * heart block coordinates, warp, colour and chat prefix; GameDatas.Teams holds each team's heart
 * flags ("true" while standing) and TotalPlayers; GameDatas.Players holds each player's Team,
 * Lifes and King. onEnable checks and repairs that layout, /tk play adds a player to the smallest
 * team, breaking an enemy heart flips its flag, and kills spend lives before losePlayer removes
 * the victim. loseTeam and losePlayer call each other and VerifyWinners, which calls FinishAndWin
 * once a single team with enough players remains. Counts are stored as strings and read back with
 * Integer.decode.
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
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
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
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class teamkingdom extends JavaPlugin implements Listener {
    HashMap<UUID, Integer> blocks = new HashMap<UUID, Integer>();
    /**
     * Registers this object as listener and as executor of /tk, and writes the bundled default
     * config when no file exists. Startup then stops unless the required sections are present.
     */
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        saveDefaultConfig();
        this.getCommand("tk").setExecutor(this);
        // Each getKeys call throws NullPointerException when its section is missing, so the catch
        // is the existence test for all four top-level sections at once.
        try {
        	getConfig().getConfigurationSection("TeamsConfig").getKeys(false);
        	getConfig().getConfigurationSection("GameDatas").getKeys(false);
        	getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
        	getConfig().getConfigurationSection("SpecialRanks").getKeys(false);
	    } catch (NullPointerException e) {
	    	getLogger().info("Error of config on TeamsConfig/GameDatas/SpecialRanks");
	    	// disablePlugin does not end this method; the return is what keeps the team loop below
	    	// from running on a missing section.
	    	getServer().getPluginManager().disablePlugin(this);
	    	return;
	    }
			Set<String> SetTeams = getConfig().getConfigurationSection("TeamsConfig").getKeys(false);
	        // numberOfTeamsConfig counts TeamsConfig keys reached so far. numberOfTeamsData grows
	        // by the size of GameDatas.Teams on every repair pass, since it is not reset between
	        // teams.
	        int numberOfTeamsConfig = 0;
	        int numberOfTeamsData = 0;
	    	// Name of the team being rebuilt, or "none"; it is used for the log line after a
	    	// rebuild.
	    	String NewTeam = "none";
	    	// Runs once per team key under TeamsConfig; the repair branch below runs only when one
	    	// of that team's four sections is missing, and builds the team's game data.
	    	for (String team : SetTeams) {
			numberOfTeamsConfig = (numberOfTeamsConfig + 1);
	    	try {
	    		getConfig().getConfigurationSection("TeamsConfig."+team).getKeys(false);
	    		getConfig().getConfigurationSection("TeamsConfig."+team+".Hearts").getKeys(false);
	    		getConfig().getConfigurationSection("GameDatas.Teams."+team).getKeys(false);
	    		getConfig().getConfigurationSection("GameDatas.Teams."+team+".Hearts").getKeys(false);
	    	} catch (NullPointerException e) {
	        	// The data teams are counted for the check below. A team whose hearts are configured
	        	// is rebuilt whether its game data is only incomplete or missing altogether from
	        	// GameDatas.Teams; one without configured hearts is not, and the re-check below
	        	// disables the plugin.
	        	Set<String> SetTeamsData = getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
		        for (String teamdata : SetTeamsData) {
		        	numberOfTeamsData = (numberOfTeamsData + 1);
		    		if(teamdata.equals(team)){
		    			NewTeam = team;
					}
				}
			    // The counts compared are those at this point of the loop: config teams visited so
			    // far against data keys counted over all repair passes so far.
			    if (numberOfTeamsConfig < numberOfTeamsData) {
			    	getLogger().info("Error, too much teams in GameDatas !");
			    	getServer().getPluginManager().disablePlugin(this);
			    	return;
			    }
			    // The rebuild runs only when the team has a Hearts section in TeamsConfig;
			    // otherwise NewTeam is "none" and the re-check below fails.
			    NewTeam = getConfig().getConfigurationSection("TeamsConfig."+team+".Hearts") == null ? "none" : team;
			    if(!(NewTeam.equals("none"))) {
		        	Set<String> SetHearts = getConfig().getConfigurationSection("TeamsConfig."+team+".Hearts").getKeys(false);
			    	for (String heart : SetHearts) {
			    		// Each configured heart starts out standing, stored under the same heart
			    		// name used in TeamsConfig, so onBlockBreak can pair each flag with its
			    		// coordinates.
			    		getConfig().set("GameDatas.Teams."+team+".Hearts."+heart, "true");
			    	}
			    	// Stored as the string "0"; every reader parses TotalPlayers with
			    	// Integer.decode.
			    	getConfig().set("GameDatas.Teams."+team+".TotalPlayers", "0");
			        saveConfig();
			        getLogger().info("Team " + NewTeam + " has been created !");
	    		}
		        // Same four checks as before the repair; any section still missing means the
		        // repair could not complete, and the plugin is disabled.
		        try {
		        	getConfig().getConfigurationSection("TeamsConfig."+team).getKeys(false);
		        	getConfig().getConfigurationSection("TeamsConfig."+team+".Hearts").getKeys(false);
		        	getConfig().getConfigurationSection("GameDatas.Teams."+team).getKeys(false);
		        	getConfig().getConfigurationSection("GameDatas.Teams."+team+".Hearts").getKeys(false);
		        } catch (NullPointerException m) {
		    		getLogger().info("Config corrupted.");
			    	getLogger().info("Error after correction on teams in TeamsConfig/GameDatas");
			    	getServer().getPluginManager().disablePlugin(this);
			    	return;
		        }
	        }
		}
	    getLogger().info("Plugin started √ "
	    		+ "Please visit http://kingdomsite.example");
    }
    	@Override
        public void onDisable() {
    		// Writes the in-memory config to the file, so changes made with set but not yet saved
    		// are kept.
    		this.saveConfig();
    		getLogger().info("Config saved √ "
    	    		+ "Please visit http://kingdomsite.example");
        }
    	//CHECKING SIGN
    @EventHandler
	public void Signit(SignChangeEvent sign) {
    	// Rewrites the text of a new sign whose first line is "teamkingdom" and whose second line
    	// is "join" or "leave", with colour codes. Each match is case-insensitive and independent.
    	Player player = sign.getPlayer();
    	Boolean titleSet = false;
    	Boolean actionSet = false;
    	if (sign.getLine(0).equalsIgnoreCase("teamkingdom")) {
            sign.setLine(0, "§1[TeamKingdom]");
            titleSet = true;
        }	
    	if(sign.getLine(1).equalsIgnoreCase("join")) {
            sign.setLine(1, "§5Join a team");
            // Fixed text; nothing here reads the configured teams or players.
            sign.setLine(2, "§o2 teams");
            sign.setLine(3, "§o4 players");
            actionSet = true;
    	} else if(sign.getLine(1).equalsIgnoreCase("leave")) {
            sign.setLine(1, "§4Leave now");
            actionSet = true;
    	}
        // Confirmation needs both matches. For example, "teamkingdom" over "foo" still recolours
        // the first line but sends no message.
        if (titleSet == true && actionSet == true) {
        			player.sendMessage(ChatColor.GOLD+"[TeamKingdom] "+ChatColor.GREEN+"Sign Created!");
        }
    }
    //CHECKING PLAYER LEAVE OR KICKED
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerQuit(PlayerQuitEvent event){
		// Leave true makes losePlayer take its quit branch. That branch deletes the player's entry
		// and tells the other players, but leaves the team's TotalPlayers, lives and scoreboard
		// untouched.
		if(IsInGame(event.getPlayer()) == true) {
			losePlayer("false", event.getPlayer().getName(), true);
			getLogger().info(event.getPlayer().getName() + " loses the game.");
			return;
		} else {
			return;
		}
	}
	//CHECKING IF A PLAYER IS IN THE GAME
	public boolean IsInGame(Player player) {
	    // A missing GameDatas.Players section means no one has joined yet, so the answer is false.
	    try {
	        getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
	    } catch (NullPointerException e) {
	    	getLogger().info("Error, there is not any player in game !");
	    	return false;
	    }
	    Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
		boolean i = false;
		// Membership is an exact, case-sensitive match of the player's current name against the
		// keys. Entries are keyed by name, not UUID.
		for (String p : SetPlayers) {
			if (player.getName().equals(p)) {
				i =true;
			}
		}
		return i;		
	}
	//CHECKING IF A PLAYER IS BANNED
	public boolean IsPlayerBanned(String player) {
        // getStringList gives an empty list when BannedPlayers is absent, so no one counts as
        // banned then. Matching is exact and case-sensitive.
        List<String> SetList = getConfig().getStringList("BannedPlayers");
		boolean i = false;
		for (String p : SetList) {
			if (p.equals(player)) {
				i =true;
			}
		}
		return i;
	}
    
    //CHECKING WHEN A PLAYER INTERRACT
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Heart placement. An admin with tk.admin.wand who left-clicks a block while holding the
        // wand item records that block as a heart of the team named in HeartWand.
        String PrefixMessage = getConfig().getString("PrefixMessage");
    	Player player = event.getPlayer();
        if ((event.getAction().equals(Action.LEFT_CLICK_BLOCK)) && (player.hasPermission("tk.admin.wand"))) {
            // The held item's numeric type id as decimal text, so it can be compared with the id
            // stored as text in HeartWand.
            String Item = (Integer.toString(player.getItemInHand().getTypeId()));
            String WandInfos = getConfig().getString("HeartWand");
            
            // HeartWand is "team$heart$itemId", as written by /tk wand. split takes a regex, so $
            // is escaped. For example, "red$one$5" gives team red, heart one and item "5".
            String[] ListWandInfos = WandInfos.split("\\$");
            
            String WandTeam = ListWandInfos[0];
            String WandHeart = ListWandInfos[1];
            String WandItem = ListWandInfos[2];
            if (Item.equals(WandItem)) {
                // Guard for a click that reports no block; without it the coordinate reads below
                // would fail.
                if (event.getClickedBlock() == null) {
                	return;
                }
            	String blockX = Integer.toString(event.getClickedBlock().getX());
                String blockY = Integer.toString(event.getClickedBlock().getY());
                String blockZ = Integer.toString(event.getClickedBlock().getZ());
                // Same "x$y$z" form that onBlockBreak rebuilds for comparison. Only block
                // coordinates are stored, not the world.
                String newLoc = blockX +"$"+ blockY +"$"+ blockZ;
            	getConfig().set("TeamsConfig."+WandTeam+".Hearts."+WandHeart, newLoc);
            	// Marks the new heart as standing, so it can be broken in play and counts toward
            	// VerifyHearts.
            	getConfig().set("GameDatas.Teams."+WandTeam+".Hearts."+WandHeart,"true");
                saveConfig();
                player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.GREEN + " Heart : "+WandHeart+" - for the team : " + WandTeam + " - is set with the block : x:"+blockX+" y:"+blockY+" z:"+blockZ);
                // Cancelling keeps the left click from acting on the block, so marking a heart
                // does not start breaking it.
                event.setCancelled(true);
            } else if (Item.equals("345")) {
                player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.GREEN + " Compas");
            }
        }
    }
    //CHECKING IF T THERE IS STILL AN HEART TO A TEAM
    public void VerifyHearts(String Team) {
        // Counts the team's standing hearts. Only the exact string "true" counts, so "false" or
        // any other value is treated as broken. For example, one=false and two=false give 0, and
        // loseTeam(Team, false) follows.
        Set<String> SetHearts = getConfig().getConfigurationSection("GameDatas.Teams."+Team+".Hearts").getKeys(false);
    	int trueheart = 0;
    	for (String heart : SetHearts) {
	    	if(getConfig().getString("GameDatas.Teams."+Team+".Hearts."+heart).equals("true")){
	    		trueheart = trueheart + 1;
	    	}
    	}
    	if(trueheart == 0) {
    		loseTeam(Team, false);
    	}
    }
    //CHECKING THE NUMBER OF TEAMS OFF
    public void VerifyWinners() {
    	// Integer.decode also accepts forms such as "0x10" or "#10". A missing or non-numeric
    	// value throws before any team is read.
    	int MinToWin = Integer.decode(getConfig().getString("MinPlayersInTeamToWining"));
        Set<String> SetTeams = getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
        int i = 0;
        int TotPlayers = 0;
    	String WinTeam = "none";
    	int WinTeamPlayers = 0;
    	// A team counts as remaining when its TotalPlayers is above 0. WinTeam and WinTeamPlayers
    	// keep the last such team, which only matters when exactly one remains.
    	for (String team : SetTeams) {
    		TotPlayers = Integer.decode(getConfig().getString("GameDatas.Teams."+team+".TotalPlayers")); 
           if (TotPlayers > 0) {
        	   WinTeam = team;
        	   WinTeamPlayers = TotPlayers;
        	   i= i + 1;
           } 
    	}
        // Example: TotalPlayers A=0, B=2, C=0 with MinToWin 2 gives i=1, WinTeam B, and 2 >= 2, so
        // B wins. When one team remains below the minimum, or none remain, nothing is logged and
        // the game goes on.
        if (i == 1 && WinTeamPlayers >= MinToWin) {
        	getLogger().info("Game finished, "+WinTeam+" has won.");
        	FinishAndWin(WinTeam, "none");
        } else if ( i > 1) {
        	getLogger().info(i + " teams remaining !");
        }
    }
    //VICTORY
    public void FinishAndWin(String Team, String Player) {
    	// Ends a game. It announces the win and, for a real team, pays its members, resets every
    	// team and player, and then runs CommandWhenFinished from the console.
    	String CommandWhenFinished = getConfig().getString("CommandWhenFinished");
        String WinTeamMessage = getConfig().getString("WinTeamMessage");
        
   		// With a real Team, TEAM in WinTeamMessage becomes the team name, so every online game
   		// player gets the message. Player "none" leaves any PLAYER placeholder unchanged.
   		TeamsMessage(Team, WinTeamMessage, Player);
   		// Team "none" skips rewards and resets; only the message and the final command run.
   		if (!Team.equals("none")) {
   	        Set<String> SetTeams = getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
   	    	String WingingReward = getConfig().getString("WingingReward");
   	    	Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
   	    	// Rewards are paid before the loseTeam loop below, because that loop deletes every
   	    	// player entry this loop reads. The "-1" value turns rewards off.
   	    	for (String player : SetPlayers) {
   	        	if (getConfig().getString("GameDatas.Players."+player+".Team").equals(Team) && !WingingReward.equals("-1")) {
   	        		// Sent as a console command, so it has an effect only if some plugin on the
   	        		// server handles "eco".
   	        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "eco give "+player+" "+WingingReward);
   	        	}
   	    	}
   	    	// Win true keeps each loseTeam from logging a loss and calling VerifyWinners, so
   	    	// resetting every team, the winner included, does not start another winner search.
   	    	for (String team : SetTeams) {
   	    		loseTeam(team, true);
   	    	}
   	    	if (CommandWhenFinished.equals("-1")) {
   	    		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "say [TeamKingdom]\u00a0[Config] CommandWhenFinished must be defined before v2.0 ! Use the plugin : WorldRebuild");
   	    	} else {
   	    		// If GameDatas.Players is missing at this point, the method returns before the end
   	    		// command at the bottom.
   	    		try {
   	    		getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
   	    		} catch (NullPointerException e) {
   	    	    	getLogger().info("Error, there is not any player in game !");
   	    	    	return;
   	    	    }
   	    	}
   		}
    	// Reached both for a real winner and for Team "none".
    	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), CommandWhenFinished);
    }
    //PLAYER LOSES
    public void losePlayer(String loseTeam, String player, Boolean Leave) {
    	// Three modes, chosen by the arguments. loseTeam "false" with Leave false eliminates one
    	// player and updates their team's count. A team name with Leave false comes from loseTeam
    	// for each member. Leave true comes from a quit and only removes the entry.
    	String PlayersLoseMoneyIfTeamLoses = getConfig().getString("PlayersLoseMoneyIfTeamLoses");
        // The fine applies only when the player's team equals loseTeam, which in practice means
        // the team-wide branch. The value "-1" turns it off.
        if (getConfig().getString("GameDatas.Players."+player+".Team").equals(loseTeam) && !PlayersLoseMoneyIfTeamLoses.equals("-1")) {
        	Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "eco take "+player+" "+PlayersLoseMoneyIfTeamLoses);
        }
    	try {
    	getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
    	} catch (NullPointerException e) {
	    	getLogger().info("Error, there is not any player in game !");
	    	return;
	    }
    	// getPlayer gives null for an offline player, so the scoreboard is reset only for someone
    	// online and still playing.
    	if(!Leave && Bukkit.getServer().getPlayer(player) != null) {
    		ScoreboardManager manager = Bukkit.getScoreboardManager();
    		// Restores a blank scoreboard in place of the game sidebar; an offline player has none.
    		Bukkit.getServer().getPlayer(player).setScoreboard(manager.getNewScoreboard());
    	}
    	if(loseTeam.equals("false") && !Leave) {
    		String teamOfPlayer = getConfig().getString("GameDatas.Players."+player+".Team");
    		String TotPlayersSTR = getConfig().getString("GameDatas.Teams."+teamOfPlayer+".TotalPlayers");
    		// Example: TotalPlayers "3" becomes 2, which is stored, and the player is teleported
    		// and removed. "1" becomes 0, so loseTeam runs instead and handles this player as a
    		// member through the team branch.
    		int TotPlayersINT = Integer.decode(TotPlayersSTR);
    		TotPlayersINT = TotPlayersINT - 1;
    		if (TotPlayersINT < 1) {
    			loseTeam(teamOfPlayer, false);
    		} else {
	    		getConfig().set("GameDatas.Teams."+teamOfPlayer+".TotalPlayers", Integer.toString(TotPlayersINT));
				saveConfig();
	    		String TeleportationOfDeadPlayers = getConfig().getString("TeleportationOfDeadPlayers");
		        // TeleportationOfDeadPlayers is a command prefix with the player name appended.
		        // For example, "spawn" becomes "spawn <name>".
		        String command = new String(TeleportationOfDeadPlayers + " " + player);
		        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
		        // Runs before the entry is deleted below, so loseTeam's member loop still finds
		        // this king and removes them through the team branch.
		        if(getConfig().getString("GameDatas.Players."+player+".King").equals("true") && getConfig().getString("King.IfDeadThenLoseTeam").equals("true")){
					loseTeam(teamOfPlayer, false);
		        }
		        // Deleting the entry is what makes IsInGame false for this player.
		        getConfig().set("GameDatas.Players."+player, null);
		        TeamsMessage("none", "PLAYER loses the game...", player);
    		}
		} else if(!loseTeam.equals("false") && !Leave) {
			// Only members of the losing team are teleported and removed; others are left in the
			// game.
			if(getConfig().getString("GameDatas.Players."+player+".Team").equals(loseTeam)) {
	    		String TeleportationOfDeadPlayers = getConfig().getString("TeleportationOfDeadPlayers");
		        String command = new String(TeleportationOfDeadPlayers + " " + player);
		        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
		        getConfig().set("GameDatas.Players."+player, null);
		        TeamsMessage("none", "PLAYER loses the game...", player);
	        }
		} else if (Leave) {
	        getConfig().set("GameDatas.Players."+player, null);
	        TeamsMessage("none", "PLAYER quited the game...", player);
		}
		// Saved, so a reload that reads the file keeps the removal.
		saveConfig();
    }
    //TEAM MESSAGES
    public void TeamsMessage(String TeamM, String Message, String Player1){
        // Sends Message to every online player listed in the game. Nothing is sent when the player
        // section is missing.
        try {
	    	getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
	    	} catch (NullPointerException e) {
		    	getLogger().info("Error, there is not any player in game !");
		    	return;
		    }
        Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
		String PrefixMessage = getConfig().getString("PrefixMessage");
	    // Only the broken heart message tells the other teams that TEAM loses a heart; they get any
	    // other message as it is. A player of the game who is offline gets nothing.
	    boolean HeartLost = Message.equals(getConfig().getString("BrokenHeart"));
    	// Example: "PLAYER loses the game..." with Player1 "<name>" becomes "<name> loses the
    	// game...". A "none" argument leaves its placeholder as written.
    	if(!Player1.equals("none")){
    		//USER POUR L'username
    		Message = Message.replace("PLAYER", Player1);	    		
    	}
    	if(!TeamM.equals("none")){
    		Message = Message.replace("TEAM", TeamM);
    	}
    	// With a team given, the message goes in blue after the prefix. Without one, every online
    	// game player gets it in green.
    	if(!TeamM.equals("none")) {
			for (String playerM : SetPlayers) {
				if (Bukkit.getServer().getPlayer(playerM) == null) continue;
				if (!HeartLost || getConfig().getString("GameDatas.Players."+playerM+".Team").equals(TeamM)) {
					Bukkit.getServer().getPlayer(playerM).sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.BLUE + " " + Message);
				} else {
					Bukkit.getServer().getPlayer(playerM).sendMessage(ChatColor.GOLD+PrefixMessage+" "+ChatColor.GREEN+"L'équipe "+TeamM+" perd un coeur.");	
				}
			}
    	} else {
			for (String playerM : SetPlayers) {
				if (Bukkit.getServer().getPlayer(playerM) == null) continue;
				Bukkit.getServer().getPlayer(playerM).sendMessage(ChatColor.GOLD+PrefixMessage+" "+ChatColor.GREEN+Message);
			}
    	}
    }
	//TEAM LOSES
    public void loseTeam(String Team, Boolean Win) {
    	// Zeroes the team's count, sets all its hearts back to "true" for the next game, then
    	// removes each member through losePlayer. Win, when FinishAndWin resets every team, skips
    	// the "has lost" log line and the search for a winner, which runs once all members are out.
        try {
	    	getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
	    	} catch (NullPointerException e) {
		    	getLogger().info("Error, there is not any player in game !");
		    	return;
		    }
    	// Zeroed before the members are removed, so the VerifyWinners call at the end already sees
    	// this team as out.
    	getConfig().set("GameDatas.Teams."+Team+".TotalPlayers", "0");
        saveConfig();
    	// Hearts are reset even for a losing team, so the game data is ready for the next round
    	// without restarting.
    	Set<String> SetHearts = getConfig().getConfigurationSection("GameDatas.Teams."+Team+".Hearts").getKeys(false);
    	for (String heart : SetHearts) {
    		getConfig().set("GameDatas.Teams."+Team+".Hearts."+heart,"true");
        	saveConfig();
	    }
    	Set<String> SetPlayers = getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
    	for (String player : SetPlayers) {
        	// Passing Team as loseTeam sends each member through losePlayer's team branch, which
        	// teleports them, applies the fine and deletes their entry, without touching
        	// TotalPlayers again.
        	if(getConfig().getString("GameDatas.Players."+player+".Team").equals(Team)) {
        		losePlayer(Team, player, false);
        	}
    	}
    	if(!Win) {
    		getLogger().info(Team + " has lost.");
    		VerifyWinners();
    	}
    }
    
    //CHECKING WHEN PLAYER BREAK A BLOCK
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
		// A break already cancelled by another handler is ignored, so it cannot damage a heart.
		if(event.isCancelled()) {
			return;
		}
    	// Only game players are checked. Anyone else can break any block, heart blocks included,
    	// with no game effect.
    	if(IsInGame(event.getPlayer()) == true){
    		String PrefixMessage = getConfig().getString("PrefixMessage");
        	String CantBreakOwnHeart = getConfig().getString("CantBreakOwnHeart");
        	String HeroeMessage = getConfig().getString("HeroeMessage");
        	Block block = event.getBlock();
			String blockX = Integer.toString(block.getX());
	        String blockY = Integer.toString(block.getY());
	        String blockZ = Integer.toString(block.getZ());
	        // Joined with $ as the heart coordinates are, so "1$12$3" and "11$2$3" stay apart.
	        String brokenBlock = blockX + "$" + blockY + "$" + blockZ;
	        Player player = event.getPlayer();
            String PlayerTeam = getConfig().getString("GameDatas.Players."+player.getName()+".Team");
	        Set<String> SetTeams = getConfig().getConfigurationSection("GameDatas.Teams").getKeys(false);
	    	Boolean action = false;
	    	// Scans every team's standing hearts for this block's coordinates. action stops the
	    	// scan after the first enemy heart is broken, so only one heart falls per break.
	    	for (String Team : SetTeams) {
	    		Set<String> SetHearts = getConfig().getConfigurationSection("GameDatas.Teams."+Team+".Hearts").getKeys(false);
	        	for (String Heart : SetHearts) {
		    		// A heart already marked "false" is skipped, so breaking its block again has
		    		// no game effect.
		    		if(getConfig().getString("GameDatas.Teams."+Team+".Hearts."+Heart).equals("true") && !action){
		            	String StringHeartsXYZ = getConfig().getString("TeamsConfig."+Team+".Hearts."+Heart);
		            	// Stored coordinates are split and joined again in the same "x$y$z" form
		            	// as brokenBlock, so the two strings can be compared directly.
		            	String[] HeartsXYZ = StringHeartsXYZ.split("\\$");
		            	String HeartX = HeartsXYZ[0];
		            	String HeartY = HeartsXYZ[1];
		            	String HeartZ = HeartsXYZ[2];
		    			String brokenHeart = HeartX + "$" + HeartY + "$" + HeartZ;
		    			if(brokenBlock.equals(brokenHeart)) {
		    				// A player's own heart is protected: the break is cancelled, so the
		    				// block stays, and action stays false.
		    				if(Team.equals(PlayerTeam)) {
		    					event.getPlayer().sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + CantBreakOwnHeart);
		    					event.setCancelled(true);
					    	} else {
				    		String BrokenHeart = getConfig().getString("BrokenHeart");
		    				// Marked broken and saved before the messages and VerifyHearts, which
		    				// reads these flags.
		    				getConfig().set("GameDatas.Teams."+Team+".Hearts."+Heart,"false");
				        	saveConfig();
				    		TeamsMessage(Team, BrokenHeart, player.getName());
				    		// HeroeMessage is not the broken-heart text, so every online game
				    		// player gets it, with TEAM set to the breaker's team.
				    		TeamsMessage(PlayerTeam, HeroeMessage, player.getName());
				    		action = true;
				    		// May call loseTeam when this was the team's last standing heart; the
				    		// block break itself goes ahead.
				    		VerifyHearts(Team);
					    	}
		    			}
		    		}
		    	}
		    }
		}
	}
    //CHECKING WHEN PLAYER DIES
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Only deaths with a killing player count. A player in the game who dies otherwise keeps
        // their lives.
        Player dead = event.getEntity();
        Player killer = dead.getKiller();
        FileConfiguration config = this.getConfig();
        try {
    	getConfig().getConfigurationSection("GameDatas.Players").getKeys(false);
    	} catch (NullPointerException e) {
	    	getLogger().info("Error, there is not any player in game !");
	    	return;
	    }
        if ((killer instanceof Player) && (killer != null)) {
	        Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
	        String deadPlayer = dead.getPlayer ().getName ();
	        String killerPlayer = killer.getPlayer ().getName ();
			for (String player : SetPlayers) {
				if(deadPlayer.equals(player)) {
					String Team = config.getString("GameDatas.Players."+deadPlayer+".Team");
					// Lives are spent before elimination. Example: PlayersDefaultLifes "3" goes 2,
					// 1, 0 over three kills, and the fourth kill, at 0, eliminates the player.
					if (Integer.decode(config.getString("GameDatas.Players."+deadPlayer+".Lifes")) == 0) {
		        		// The King flag is read before losePlayer removes the player's entry.
		        		String King = config.getString("GameDatas.Players."+deadPlayer+".King");
		        		losePlayer("false", dead.getName(), false);
		        		TeamsMessage("none", killerPlayer + " a exterminé " + deadPlayer, "none");
		        		if(King.equals("true")) {
		        			// A dead king takes the whole team down, on top of the individual loss
		        			// above.
		        			loseTeam(Team, false);
		        		}
					} else {
						String warp = config.getString("TeamsConfig."+Team+".Warp");
				        // Sends the victim to their team's warp through a console "warp" command,
				        // so it relies on some plugin handling that command.
				        String command = new String("warp " + warp + " " + deadPlayer);
				        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
				        int lifes = (Integer.decode(config.getString("GameDatas.Players."+deadPlayer+".Lifes")) - 1);
						// Stored back as a string, matching the Integer.decode reads here and in
						// the check above.
						config.set("GameDatas.Players."+deadPlayer+".Lifes", Integer.toString(lifes));
						saveConfig();
						TeamsMessage("none", killerPlayer + " a exterminé " + deadPlayer, "none");
					}
				}
			}
        }
    }
    //HANLDE MINECRAFT CHAT
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
		if(event.isCancelled()) {
			return;
		}
    	// Team chat for game players. Players outside the game chat normally.
    	if(IsInGame(event.getPlayer()) == true){
	        FileConfiguration config = this.getConfig();
	        String PrefixMessage = getConfig().getString("PrefixMessage");
	        String MessageSentTo = getConfig().getString("MessageSentTo");
	        Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
		    String Team = config.getString("GameDatas.Players."+event.getPlayer().getName()+".Team");
		    List<String> allowed = new ArrayList<String>();
		    String msg = event.getMessage();
			for (String player : SetPlayers) {
				// A teammate, including the sender, is always allowed. Any message containing
				// "@all" opens it to every game player, and the "@all" text stays in the message.
				if ((msg.contains("@all")) || (config.getString("GameDatas.Players."+player+".Team").equals(Team))) {
					allowed.add(player);
				}
			}
		    // The recipients set is edited in place through its iterator, which removes from the
		    // event without a concurrent modification error. Anyone not allowed, non-game players
		    // included, does not see the message.
		    for (Iterator<Player> iterator = event.getRecipients().iterator(); iterator.hasNext(); ) {
		        if (!allowed.contains(iterator.next().getName())) {
		        	iterator.remove();
		        }
		    }
		    String TeamPrefix = config.getString("TeamsConfig."+Team+".ChatPrefix");
		    String ColoredTeamPrefix = ChatColor.translateAlternateColorCodes('&', TeamPrefix);
		    // The first %s takes the sender's display name and the second the message. Codes
		    // written with & in ChatPrefix become colour codes first.
		    event.setFormat(ColoredTeamPrefix+" %s"+ChatColor.WHITE + " : %s");	
		        String Sallowed = Arrays.toString(allowed.toArray(new String[0]));
		        // Removes the brackets that Arrays.toString adds, leaving a plain list such as "a,
		        // b" for the sender.
		        Sallowed = StringUtils.replaceEach(Sallowed,new String[] { "[", "]", ", null" }, new String[] { "", "", "" });
		        event.getPlayer().sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + MessageSentTo + " : " + Sallowed);
	    }
    }
    //COMMANDS
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Every message text and most subcommand words come from the config, so what a player
        // types must match the configured word, ignoring case. "flag", "reload" and "Wand" are
        // fixed. Only players are served; other senders get true with nothing done.
        String PrefixMessage = getConfig().getString("PrefixMessage");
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
        if (cmd.getName().equalsIgnoreCase("tk") && sender instanceof Player) {
            Player player = (Player) sender;
            FileConfiguration config = this.getConfig();
                if (args.length == 0) {
                	player.sendMessage(ChatColor.RED + Usage + " : /tk " + HelpCommand);
                } else if (args.length == 1) {
                    // A failed permission check on any branch falls through to the later branches,
                    // and with one argument it ends at the unknown or permission-denied messages.
                    if ((args[0].equalsIgnoreCase(HelpCommand)) && (player.hasPermission("tk.player.help"))) {
                    	player.sendMessage(ChatColor.GREEN + "[Kingdomsite.example] "+HelpPageOf+" " + PrefixMessage);
                    	player.sendMessage(ChatColor.GREEN + "----------------------------------------");
                    	player.sendMessage(ChatColor.GOLD + "/tk "+HelpCommand+ChatColor.AQUA+" - "+HelpCommandExpl);
                    	player.sendMessage(ChatColor.GOLD + "/tk "+PlayCommand+ChatColor.AQUA+" - "+PlayCommandExpl);
                    	player.sendMessage(ChatColor.GOLD + "/tk "+LeaveCommand+ChatColor.AQUA+" - "+LeaveCommandExpl);
                    	player.sendMessage(ChatColor.GOLD + "/tk "+TeamsCommand+ChatColor.AQUA+" - "+TeamsCommandExpl);
                    	player.sendMessage(ChatColor.GOLD + "/tk "+BuyCommand+" <rank>"+ChatColor.AQUA+" - "+BuyCommandExpl);
                    	player.sendMessage(ChatColor.GOLD + "/tk "+RankCommand+ChatColor.AQUA+" - "+RankCommandExpl);
                    	player.sendMessage(ChatColor.GREEN + "----------------------------------------");
                    } else if (args[0].equalsIgnoreCase("flag") && (player.hasPermission("tk.admin.*"))) {
                		// Builds a flag two blocks along +X from the player's feet. A pole runs
                		// from 0 to 5 blocks up, with wool at 3 and 4, and arms one block to each
                		// side in Z run from 2 to 5 up.
                		Location loc = player.getLocation();
                		float yaw = loc.getYaw ();
                		loc.setYaw (yaw);
                		loc.add(2,0,0); //Mid line
                		Block block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		// Location.add changes the object in place, so each block starts again
                		// from a fresh getLocation rather than piling the offsets up.
                		loc = player.getLocation();
                		loc.add(2,1,0);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence
                		loc = player.getLocation();
                		loc.add(2,2,0); //height line
                		block = loc.getBlock();
                		block.setTypeId(113); // Fence
                		loc = player.getLocation();
                		loc.add(2,2,1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,2,-1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,3,1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,3,-1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,4,1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,4,-1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,5,1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,5,-1);
                		block = loc.getBlock();
                		block.setTypeId(113);// Fence 
                		loc = player.getLocation();
                		loc.add(2,0,0);
						block = loc.getBlock();
                		block.setTypeId(113); // Fence 
                		loc = player.getLocation();
                		loc.add(2,0,0);
                		block = loc.getBlock();
                		block.setTypeId(113); // Fence 
                		loc = player.getLocation();
                		loc.add(2,5,0);
                		block = loc.getBlock();
                		block.setTypeId(113); // Fence 
                		loc = player.getLocation();
                		loc.add(2,3,0);
                		block = loc.getBlock();
                		block.setTypeId(35); // Wool 
                		loc = player.getLocation();
                		loc.add(2,4,0);
                		block = loc.getBlock();
                		block.setTypeId(35); // Wool 
            	} else if (args[0].equalsIgnoreCase(PlayCommand) && (player.hasPermission("tk.player.play"))) {
            		//INVENTORY SAVING
            		player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Inventory saving is not available yet");
            		// A player listed in BannedPlayers does not join.
            		if (IsPlayerBanned(player.getName())) {
            			player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.RED + " " + PermissionDenied);
            			return true;
            		}
					
            		// Joining puts the player in the team with the fewest players. The strict "<"
            		// keeps the first team in key order on a tie, and the starting value 10 skips
            		// teams that already have 10 or more. For example, counts 2, 1, 1 pick the
            		// second team. If every team has 10 or more, the team stays "none" and the
            		// player does not join.
            		if (IsInGame(player) == false) {
	    		        Set<String> SetTeams = config.getConfigurationSection("TeamsConfig").getKeys(false);
	    				String nouvelleTeam = "none";
	    				int nouvelleTeamSizeINT = 10;
	    		    	for (String team : SetTeams) {
	    					// Reads each team's TotalPlayers from GameDatas.Teams, which onEnable
	    					// makes sure exists for every configured team.
	    					if ((Integer.decode(config.getString("GameDatas.Teams."+team+".TotalPlayers")) < nouvelleTeamSizeINT)) {
	    						nouvelleTeamSizeINT = Integer.decode(config.getString("GameDatas.Teams."+team+".TotalPlayers"));
	    		    			nouvelleTeam = team;
	    					}
	    		    	}
	    		    	if (nouvelleTeam.equals("none")) {
	    		    		player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "All the teams are full!");
	    		    		return true;
	    		    	}
	    		    	// The chosen team's count goes up by one and is stored as text, for
	    		    	// example "1" to "2".
	    		    	nouvelleTeamSizeINT = (nouvelleTeamSizeINT + 1);
	    		    	getConfig().set("GameDatas.Teams."+nouvelleTeam+".TotalPlayers", Integer.toString(nouvelleTeamSizeINT));
	    		    	
	    		        String PlayersDefaultLifes = getConfig().getString("PlayersDefaultLifes");
	    		        // Creates the player's entry; from here IsInGame is true for them. Lifes
	    		        // is copied as the configured string.
	    		        getConfig().set("GameDatas.Players."+player.getName()+".Team", nouvelleTeam);
	    		        getConfig().set("GameDatas.Players."+player.getName()+".Lifes", PlayersDefaultLifes);
	    		        getConfig().set("GameDatas.Players."+player.getName()+".King", "false");
	
	    		        saveConfig();
	    		        String warp = config.getString("TeamsConfig."+nouvelleTeam+".Warp");
	    		        String command = new String("warp " + warp + " " +player.getName());
	    		        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
	    		        String command2 = new String("give " + player.getName() + " 267 1");
	    		        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command2);
	    		        // Not the broken-heart text, so every online game player sees the join
	    		        // message with the player's name.
	    		        TeamsMessage(nouvelleTeam, "PLAYER a rejoint l'équipe !", player.getName());
	    		        // A new scoreboard per player, with a sidebar showing the reward from
	    		        // WingingReward and the day count from GameDatas.Days. Each is parsed with
	    		        // Integer.decode, so a missing value throws here after the join has
	    		        // already been saved.
	    		        ScoreboardManager manager = Bukkit.getScoreboardManager();
	    		        Scoreboard tkboard = manager.getNewScoreboard();
	    		        Objective objective = tkboard.registerNewObjective("test", "dummy");
	    		        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
	    		        objective.setDisplayName("" + ChatColor.GOLD + "" + "Team Kingdom");
	    		        Score Sreward = objective.getScore("" + ChatColor.GREEN + "" + "Reward:");
	    		        Sreward.setScore(Integer.decode(getConfig().getString("WingingReward")));
	    		        Score Sdays = objective.getScore("" + ChatColor.GREEN + "" + "Days:");
	    		        Sdays.setScore(Integer.decode(getConfig().getString("GameDatas.Days")));
	    		        Score Slifes = objective.getScore("" + ChatColor.GREEN + "" + "Lifes:");
	    		        Slifes.setScore(3);
	    		        player.setScoreboard(tkboard);
	    		        return true;
					}
    			// Reached only when the player is already in the game.
    			String YouAreAlreadyPlaying = config.getString("YouAreAlreadyPlaying");
                player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + YouAreAlreadyPlaying);
            } else {

            	if (args[0].equalsIgnoreCase(RankCommand) && (player.hasPermission("tk.player.setrank"))) {
            		Set<String> SetRanks = config.getConfigurationSection("SpecialRanks").getKeys(false);
            		String rang;
            		String AllRanks = "NONE";
            		// Joins the colour-translated chat prefixes of all SpecialRanks with ", ". For
            		// example, "&6VIP" and "&bHero" give "§6VIP, §bHero". Nothing changes a rank;
            		// the list is followed by ErrorMessage.
            		for (String rank : SetRanks) {
            			rang = config.getString("SpecialRanks."+rank+".ChatPrefix");
            			rang = ChatColor.translateAlternateColorCodes('&', rang);
            			if (AllRanks == "NONE") {
            				AllRanks = rang;
            			} else {
            				AllRanks = AllRanks + ", " + rang;
            			}
            		}
                	player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + AvailableRanks + " : " + AllRanks + " - " + ChatColor.RED + ErrorMessage);
                    return true;
            	} else if (args[0].equalsIgnoreCase("reload") && (player.hasPermission("tk.admin.reload"))) {
            		// Reads the config file again, then disables and enables the plugin so onEnable
            		// runs its config checks on it.
            		getConfig();
        			reloadConfig();
        			getServer().getPluginManager().disablePlugin(this);
        			getServer().getPluginManager().enablePlugin(this);
                    player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Plugin reloaded :)"); 
                    return true;
            	} else if (args[0].equalsIgnoreCase(TeamsCommand) && (player.hasPermission("tk.player.teams"))) {
	    		// A column per team, and per team a slot for every player in the game and one left
	    		// empty.
	    		String[][] Teams = new String[2][config.getConfigurationSection("TeamsConfig").getKeys(false).size()];
			        // Teams holds one column per configured team: row 0 the colour code and row 1
			        // the name, both indexed by i like listePlayers.
			        Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
			        Set<String> SetTeams = config.getConfigurationSection("TeamsConfig").getKeys(false);
			        int i = 0;
			        String[][] listePlayers = new String[SetTeams.size()][SetPlayers.size() + 1];
			        for (String t : SetTeams) {
			        	int j = 0;
		        		String color = config.getString("TeamsConfig."+t+".ColorOfTeam");
		        		Teams[0][i] = color;
		        		Teams[1][i] = t;
			        	for (String s : SetPlayers) {
			    			if (config.getString("GameDatas.Players."+s+".Team").equals(t)) {
			    				if (config.getString("GameDatas.Players."+s+".King").equals("true")) {
			    					String ChatPrefixKing = config.getString("King.ChatPrefixKing");
			    					// Brackets in the king prefix are swapped for $$ and @@ so the
			    					// bracket stripping below leaves them alone, and they are
			    					// restored after it. For example, "[King]" becomes "$$King@@"
			    					// and ends as "[King]".
			    					ChatPrefixKing = StringUtils.replaceEach(ChatPrefixKing, new String[] { "[", "]" }, new String[] { "$$", "@@" });
			    					listePlayers[i][j] = ChatPrefixKing +"&a "+ s;
			    				} else {
			    					listePlayers[i][j] = s;
			    				}
			    				j++;
			    			}
			        	}
			        	i++;
			        }
			        // i is the number of configured teams, so 0 means TeamsConfig is empty.
			        if(i == 0) {
			        	player.sendMessage(ChatColor.GOLD+PrefixMessage+" "+ChatColor.RED+NoTeam);
			        	return true;
			        } else {
				        for(int t = 0; t < i ;++t){
				        	String couleur = ChatColor.translateAlternateColorCodes('&', Teams[0][t]);
				        	String nom = Teams[1][t];
			        		String joueurs = Arrays.toString(listePlayers[t]);
							// Unfilled slots are null and print as "null". Example: {a, b, null}
							// prints "[a, b, null]", which becomes "a, b".
							joueurs = StringUtils.replaceEach(joueurs, new String[] { "[", "]", ", null" }, new String[] { "", "", "" });
							joueurs = StringUtils.replaceEach(joueurs,  new String[] { "$$", "@@" }, new String[] { "[", "]" });
				        	// An empty first slot means the team has no players, so the configured
				        	// Nobody text is shown instead.
				        	if ((listePlayers[t][0] == null)){
				        		 joueurs = Nobody;
				        	}
				        	joueurs = ChatColor.translateAlternateColorCodes('&', joueurs);
				            player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + couleur + "Équipe " + nom + " : " + ChatColor.GREEN + joueurs);
				        }
				        return true;
			        }
            	} else if (args[0].equalsIgnoreCase(LeaveCommand) && (player.hasPermission("tk.player.leave"))) {
		            if(IsInGame(player.getPlayer()) == false) {
		        	    player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + YouAreNotInAGame);
		            } else {
		           		// Leaving counts as an individual loss: the team count drops, the player
		           		// is teleported, and a team that reaches 0 loses.
		           		losePlayer("false", player.getName(), false);
		        	}
	            } else if ((player.hasPermission("tk.player.*")) && (player.hasPermission("'*'")) && (player.hasPermission("*")) && (player.hasPermission("tk.admin.*")) && (player.hasPermission("tk.*"))) {
                	player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.GRAY + "[EN] I don't know this command. Maybe delete your config then /reload. Or delete the .jar !");
                	player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.GRAY + "[FR] Je connais pas cette commande. Essayer de supprimer ta config puis /reload. Ou supprime le .jar !");
                	player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.GRAY + "[ES] No conozco este comando. Quizas puedes eliminar la configuración y /reload. De otra manera eliminar el .jar !");
                	player.sendMessage(ChatColor.RED + Usage + " : /tk " + HelpCommand);
            	} else {
            		player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.RED + " " + PermissionDenied);
            	}
        	}
            } else if (args.length == 2) {
            	if (args[0].equalsIgnoreCase(KickCommand) && (player.hasPermission("tk.admin.kick"))) {
                	// Looks up an online player by name; a kick needs a player who is online and
                	// in the game.
                	Player p = Bukkit.getPlayer(args[1]);

		            if((args[1] == null) || (p == null) || (IsInGame(p.getPlayer()) == false)) {
                    	player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Usage : /tk kick <InGamePlayer>");
		            } else {
                    	p.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + KickMessage);
		           		// The kicked player is handled like a /tk leave, including the team count
		           		// and a possible team loss.
		           		losePlayer("false", p.getName(), false);
		        	}
            	} else if (args[0].equalsIgnoreCase(BuyCommand) && (player.hasPermission("tk.player.buy"))) {
                	// Only sends messages; no purchase or rank change happens.
                	player.sendMessage(ChatColor.GOLD + PrefixMessage + " /!\\ Buy /!\\ " + ChatColor.RED + ErrorMessage);
            		if(args[1] == null) {
                		player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Le rang Vip coûte 1000$ - /tk buy <rank>");
            		}
            	} else if (args[0].equalsIgnoreCase(BanCommand) && (player.hasPermission("tk.admin.ban"))) {
		            if(args[1] != null)
		            {
		            	// Appends the name as typed, once. The list is checked only when joining,
		            	// so a player already in the game is not removed.
		            	if(IsPlayerBanned(args[1]) == false) {
							List<String> list = getConfig().getStringList("BannedPlayers");
		            		list.add(args[1]);
		            		getConfig().set("BannedPlayers", list);
		            		saveConfig();
		            	}
		            } else {
		            	player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Usage : /tk ban <InGamePlayer>");
		        	}
            	}
            } else if (args.length == 3) {
            	// Sets HeartWand from the item in hand. Example: "/tk wand red one" holding an
            	// item of id 5 stores "red$one$5". The team and heart names are not checked
            	// against TeamsConfig.
            	if (args[0].equalsIgnoreCase("Wand") && (player.hasPermission("tk.admin.wand"))) {
		            if((args[1] == null) || (args[2] == null)){
                    	player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Enter a number please ! /tk wand <team> [one|two|three|four|five|six|seven|height]");
		            } else {
                        String Item = (Integer.toString(player.getItemInHand().getTypeId()));
                        String newWand = args[1] + "$" +args[2] + "$" + Item;
                        getConfig().set("HeartWand",newWand);
                        saveConfig();
                        player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Wand of heart n°"+args[2]+" for team '"+args[1]+"' is : "+Item);
            		}
            	} else if (args[0].equalsIgnoreCase(TeamsCommand) && (player.hasPermission("tk.admin.setteams"))) {
		            // Invalid input does nothing and sends no message. A valid move changes only
		            // the player's Team, not the TotalPlayers of either team.
		            if((args[1] == null) || (args[2] == null) || (Bukkit.getPlayer(args[1]) == null) || (IsInGame(Bukkit.getPlayer(args[1])) == false)){
		            } else {
		            	getConfig().set("GameDatas.Players."+Bukkit.getPlayer(args[1]).getName()+".Team", args[2]);
		            	saveConfig();
                        player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Player team changed !");
            		}
            	}
            }
        }
        // Returning true in every case keeps Bukkit from printing the usage text from plugin.yml.
        return true;
    }
}
