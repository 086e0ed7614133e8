/*
 * Runs a team game on a Bukkit server and keeps all of its state in the plugin's config file. Each
 * player in a game is a key under GameDatas.Players, holding team, lifes and king values, and each
 * team is described under TeamsConfig. The listeners read that section to route chat to teammates,
 * to spend a life or remove players after a kill, and to report the position of a block hit with
 * the wand. The /tk handler edits and lists the same section. Every reader calls
 * getConfigurationSection("GameDatas.Players").getKeys, so that section has to exist in the
 * config.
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
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings({ "unused", "deprecation" })
public class teamkingdom extends JavaPlugin implements Listener
{
	HashMap<UUID, Integer> blocks = new HashMap<UUID, Integer>();
	@Override
	public void onEnable()
	{
	    // The same object is both the event listener and the executor for /tk, so both
	    // registrations point at this instance.
	    getServer().getPluginManager().registerEvents(this, this);
	    // Writes the bundled config.yml only when no file exists yet, so an edited config is kept
	    // across starts.
	    saveDefaultConfig();
	    getCommand("tk").setExecutor(this);
	    getLogger().info("Plugin démarré √ Please visit http://blockplay.example");
	}
	 
	 
	    @Override
	    public void onDisable()
	    {
	        // Writes the in-memory config to disk, so values set without a save are written here.
	        saveConfig();
	        getLogger().info("Config saved √ Please visit http://blockplay.example");
	    }
	
	// A player is in the game when a key under GameDatas.Players equals the player's name exactly
	// and with the same case. For example, the key "Steve" does not match a player named "steve".
	// The loop scans every key without stopping early.
	public boolean IsInGame(Player player)
	{
		FileConfiguration config = this.getConfig();
		
		Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
		boolean i = false;
		for(String p : SetPlayers)
		{
			if(p.equals(player.getName()))
			{
				i = true;
			}
		}
		return i;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		if(event.getAction().equals(Action.LEFT_CLICK_BLOCK))
		{
			if(player.hasPermission("tk.admin.wand"))
			{
				// The held item's numeric type id is compared with the id stored by /tk Wand.
				// getInt gives 0 when Wand is unset.
				int Item = player.getItemInHand().getTypeId();
				int WandItem = getConfig().getInt("Wand");
				if(Item == WandItem)
				{
					if(event.getClickedBlock() == null)
						return;
					int blockX = event.getClickedBlock().getX();
					player.sendMessage(ChatColor.GOLD + " TkTest " + ChatColor.GREEN + " Bloc : " + blockX);
					// Cancelling stops the wand click from acting on the block, so the block is
					// only reported.
					event.setCancelled(true);
					return;
				}
			}
		}
		// Every other interaction is set to not cancelled, which clears a cancel set by a listener
		// that ran earlier.
		event.setCancelled(false);
	}


	public void Finish()
	{
	}
	
	public void loosePlayer(Player player)
	{
		// Setting the path to null removes the player's key with its team, lifes and king entries,
		// and the file is saved at once.
		this.getConfig().set("GameDatas.Players." + player.getName(), null);
		this.saveConfig();
	}
	
	public void TeamsMessage(String Team, String Message)
	{
		//Message envoyé à la team, ou à tous les joueurs de la partie si Team est null
		FileConfiguration config = this.getConfig();
		for(String player : config.getConfigurationSection("GameDatas.Players").getKeys(false))
		{
			// A player of the game who is offline gets nothing.
			if((Team == null || Team.equals(config.getString("GameDatas.Players." + player + ".team"))) && Bukkit.getServer().getPlayer(player) != null)
			{
				// Each line starts with the PrefixMessage value from the config, in gold.
				Bukkit.getServer().getPlayer(player).sendMessage(ChatColor.GOLD + config.getString("PrefixMessage") + " " + ChatColor.GREEN + Message);
			}
		}
	}
	
	// Team must not be null, since equals is called on it. Every game player whose team value
	// matches is removed, and the file is saved once after the loop.
	public void looseTeam(String Team)
	{
		FileConfiguration config = this.getConfig();
		for(String player : config.getConfigurationSection("GameDatas.Players").getKeys(false))
		{
			if(Team.equals(config.getString("GameDatas.Players." + player + ".team")))
			{
				config.set("GameDatas.Players." + player, null);
			}
		}
		this.saveConfig();
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event)
	{
		//Qui a tué et qui s'est fait tuer
		Player dead = event.getEntity();
		// getKiller is null when the death was not caused by a player.
		Player killer = dead.getKiller();
		
		FileConfiguration config = this.getConfig();
		
		Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
		
		
		
		// Only kills made by a player count, so other deaths leave lifes unchanged.
		if(killer instanceof Player && killer != null)
		{
			String deadPlayer = dead.getPlayer().getName();
			String killerPlayer = killer.getPlayer().getName();
			// Keys are player names, so the loop looks for the dead player's entry among them.
			for(String player : SetPlayers)
			{
				if(deadPlayer.equals(player))
				{
					String Team = config.getString("GameDatas.Players." + deadPlayer + ".team");
					// Each death with lifes above zero costs one life. For example, a player
					// starting with 2 respawns at lifes 1, then at lifes 0, and is removed on the
					// third death. A player with N lifes therefore survives N kills.
					if(config.getInt("GameDatas.Players." + deadPlayer + ".lifes") == 0)
					{
						this.TeamsMessage(null , killerPlayer + " a exterminé " + deadPlayer);
						// Losing the king eliminates the whole team; his king flag is read before he is taken out.
						if(config.getBoolean("GameDatas.Players." + deadPlayer + ".king"))
						{
							this.looseTeam(Team);
						}
						// For a king, looseTeam has already removed this key, so removing it again
						// leaves the config as it is.
						this.loosePlayer(dead);
					}
					else
					{
						String warp = config.getString("TeamsConfig." + Team + ".warp");
						// The respawn is a console command built from the team's warp value. For
						// example, warp "red" and player "Alex" give "warp red Alex".
						String command = new String("warp " + warp + " " + deadPlayer);
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
						int lifes = config.getInt("GameDatas.Players." + deadPlayer + ".lifes");
						lifes = lifes - 1;
						// The new count is saved at once, so a reload that reads the file keeps it.
						config.set("GameDatas.Players." + deadPlayer + ".lifes", lifes);
						this.saveConfig();
						this.TeamsMessage(null , killerPlayer + " a exterminé " + deadPlayer);
					}
				}
			}
		}
		else
			return;
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event)
	{
		// Chat already cancelled by another listener is left alone.
		if (event.isCancelled())
	    {
	      return;
	    }
		
		// Chat from players who are not in the game keeps its normal recipients and format.
		if (this.IsInGame(event.getPlayer()))
		{
			FileConfiguration config = this.getConfig();
			String PrefixMessage = getConfig().getString("PrefixMessage");
			String MessageSentTo = getConfig().getString("MessageSentTo");
			Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
			
			String Team = config.getString("GameDatas.Players."+event.getPlayer().getName()+".team");
			
	        List<String> allowed = new ArrayList<String>();
	        String msg = event.getMessage();
	        for (String player : SetPlayers)
	        {
	        	// "@all" anywhere in the message sends it to every game player. The text is kept
	        	// in the message as written.
	        	if(msg.contains("@all"))
	        	{
					allowed.add(player);
	        	}
				else
				{
					// Each game player needs a team value here, since equals is called on it.
					String team = config.getString("GameDatas.Players."+player+".team");
					if(team.equals(Team) && !msg.contains("@all"))
					{
						allowed.add(player);
					}
				}
	        }
	        
	        // Any recipient whose name is not in the allowed list is removed, including online
	        // players who are not in the game.
	        Iterator<Player> recipients = event.getRecipients().iterator();
	        while (recipients.hasNext())
	        {
	          if (!allowed.contains(recipients.next().getName()))
	          {
	            recipients.remove();
	          }
	        }
	        
            String TeamPrefix = config.getString("TeamsConfig."+Team+".ChatPrefix");
            String ColoredTeamPrefix = ChatColor.translateAlternateColorCodes('&', TeamPrefix);
	      	// The first %s receives the sender's display name and the second the message, both
	      	// after the team's colour-translated ChatPrefix.
	      	event.setFormat(ColoredTeamPrefix + " %s" + ChatColor.WHITE + " : %s");
	        String Sallowed = Arrays.toString(allowed.toArray(new String[0]));
	        // Arrays.toString gives "[Alex, Sam]", and stripping the brackets leaves "Alex, Sam"
	        // for the confirmation sent back to the sender.
	        Sallowed  = StringUtils.replaceEach(Sallowed, new String[]{"[", "]", ", null" }, new String[]{ "", "", "" });
	        event.getPlayer().sendMessage(ChatColor.GOLD +""+ PrefixMessage +" "+ ChatColor.GREEN + MessageSentTo +" : "+Sallowed);
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every message text is read from the config on each call. A missing key makes getString
		// return null, which prints as "null".
		String PrefixMessage = getConfig().getString("PrefixMessage");
		String ErrorMessage = getConfig().getString("ErrorMessage");
		String Usage = getConfig().getString("Usage");
		String HelpPageOf = getConfig().getString("HelpPageOf");
		String HelpCommand = getConfig().getString("HelpCommand");
		String HelpCommandExpl = getConfig().getString("HelpCommandExpl");
		String InfoCommand = getConfig().getString("InfoCommand");
		String InfoCommandExpl = getConfig().getString("InfoCommandExpl");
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
		
		// Only players run subcommands. Other senders get no reply, and the method still returns
		// true.
		if (cmd.getName().equalsIgnoreCase("tk") && sender instanceof Player) {
			Player player = (Player) sender;
			FileConfiguration config = this.getConfig();
			if (args.length == 0) {
				player.sendMessage(ChatColor.RED + Usage + " : /tk " + HelpCommand);
			}
			else
			{
				
				if (args.length == 1) {
					//* /Tk Wand */
					if (args[0].equalsIgnoreCase("Wand") && player.hasPermission("tk.admin.wand")) {
						int Item = player.getItemInHand().getTypeId();
						// Stores the type id of the held item as the wand, which onPlayerInteract
						// compares against.
						this.getConfig().set("Wand", Item);
						this.saveConfig();
					}
					//* /Tk Help */
					else if (args[0].equalsIgnoreCase(HelpCommand) && player.hasPermission("tk.player.help")) {
						player.sendMessage(ChatColor.GREEN + "[Blockplay.example] " + HelpPageOf + " " + PrefixMessage);
						player.sendMessage(ChatColor.GREEN + "----------------------------------------");
						player.sendMessage(ChatColor.GOLD + "/tk " + HelpCommand + ChatColor.AQUA + " " + "-" + " " + HelpCommandExpl);
						player.sendMessage(ChatColor.GOLD + "/tk " + PlayCommand + ChatColor.AQUA + " " + "-" + " " + PlayCommandExpl);
						player.sendMessage(ChatColor.GOLD + "/tk " + LeaveCommand + ChatColor.AQUA + " " + "-" + " " + LeaveCommandExpl);
						player.sendMessage(ChatColor.GOLD + "/tk " + TeamsCommand + ChatColor.AQUA + " " + "-" + " " + TeamsCommandExpl);
						player.sendMessage(ChatColor.GOLD + "/tk " + InfoCommand + ChatColor.AQUA + " " + "-" + " " + InfoCommandExpl);
						player.sendMessage(ChatColor.GOLD + "/tk " + BuyCommand + ChatColor.AQUA + " " + "-" + " " + BuyCommandExpl);
						player.sendMessage(ChatColor.GOLD + "/tk " + RankCommand + ChatColor.AQUA + " " + "-" + " " + RankCommandExpl);
						player.sendMessage(ChatColor.GREEN + "----------------------------------------");
					}
					//* /TK Play
					else if (args[0].equalsIgnoreCase(PlayCommand) && player.hasPermission("tk.player.play"))
					{
						PlayerInventory inventory = player.getInventory();
						   String contenu = "";

						   // Builds the text from the ItemStack string of each non-empty slot and
						   // skips null slots.
						   for(ItemStack stack : inventory.getContents())
						   {
						      if(stack != null){
						         contenu += " "+stack ;
						      }
						   }
						   player.sendMessage(ChatColor.GOLD +""+ PrefixMessage+" "+
						      ChatColor.RED +""+ ErrorMessage+ ChatColor.GREEN +""+
						      " Inventory : "+ 
						    		  contenu
						    		  );
						   return true;
					}
					//*/Tk Rank
					else if(args[0].equalsIgnoreCase(RankCommand) && player.hasPermission("tk.player.setrank"))
					{
						Set<String> SetRanks = config.getConfigurationSection("SpecialRanks").getKeys(false);
						String AllRanks = "NONE";
						for(String rank : SetRanks)
						{
							String rang = config.getString("SpecialRanks."+rank+".ChatPrefix");
							rang = ChatColor.translateAlternateColorCodes('&', rang);
							// The sentinel is the same interned literal, so this reference check
							// holds only until the first rank replaces it. With no ranks the
							// message shows NONE. For example, prefixes "&c[VIP]" and "&6[Hero]"
							// become "§c[VIP], §6[Hero]".
							if(AllRanks == "NONE")
							{
								AllRanks = rang;
							}
							else
							{
								AllRanks = AllRanks+", "+rang;
							}
						}
						player.sendMessage(ChatColor.GOLD+""+PrefixMessage+" "+ChatColor.GREEN+""+AvailableRanks+" : "+AllRanks+" - "
								+ChatColor.RED + ErrorMessage);
						return true;
					}
					//* /Tk Reload */
					else if(args[0].equalsIgnoreCase("reload") && player.hasPermission("tk.admin.reload"))
					{
						// Reads the config file again, so edits made to it since the last load are
						// taken, before the plugin is disabled and enabled again.
						this.getConfig();
						this.reloadConfig();
						// Disabling runs onDisable, which saves the config that was just reloaded.
						// Enabling runs onEnable again, which registers the listener and executor
						// anew.
						this.getServer().getPluginManager().disablePlugin(this);
						this.getServer().getPluginManager().enablePlugin(this);
						player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Plugin reloaded :)");
						return true;
					}
					//* /Tk teams */
					else if(args[0].equalsIgnoreCase(TeamsCommand) && player.hasPermission("tk.player.teams"))
					{
						 
						// One column per team, and in listePlayers one slot per player in the game
						// and one left empty, so a team always has a first slot to check.
						String[][] Teams = new String[2][config.getConfigurationSection("TeamsConfig").getKeys(false).size()];
						Set<String> SetPlayers = config.getConfigurationSection("GameDatas.Players").getKeys(false);
						Set<String> SetTeams = config.getConfigurationSection("TeamsConfig").getKeys(false);
						int i = 0;
						String[][] listePlayers	= new String[SetTeams.size()][SetPlayers.size() + 1];
						for(String t : SetTeams )
						{
							int j = 0;
							String color = config.getString("TeamsConfig." + t + ".ColorOfTeam");
							Teams[0][i] = color;
							Teams[1][i] = t;
							for(String s : SetPlayers)
							{
								// Each game player must have a team value, since equals is called
								// on it.
								if(config.getString("GameDatas.Players." + s + ".team").equals(t))
								{
									if(config.getBoolean("GameDatas.Players." + s + ".king"))
									{
										String ChatPrefixKing = config.getString("King.ChatPrefixKing");
										ChatPrefixKing = StringUtils.replaceEach(ChatPrefixKing, new String[]{"[", "]" }, new String[]{ "$$", "@@" });
										listePlayers[i][j] = ChatPrefixKing+"&a "+s;
									}
									else
									{
										listePlayers[i][j] = s;
									}
									j++;
								}
								
							}
							i++;
							
						}
						// i counts the teams found, so zero means TeamsConfig has no keys and
						// NoTeam is sent.
						if(i != 0)
						{
							for(int t = 0; t<i; t++)
							{
								String couleur = ChatColor.translateAlternateColorCodes('&', Teams[0][t]);
								String nom = Teams[1][t];
								String joueurs = Arrays.toString(listePlayers[t]);
								joueurs  = StringUtils.replaceEach(joueurs, new String[]{"[", "]", ", null" }, new String[]{ "", "", "" });
								joueurs  = StringUtils.replaceEach(joueurs, new String[]{"$$", "@@" }, new String[]{ "[", "]" });
								// An empty first slot means the team has no players, so the Nobody
								// text is shown.
								if(listePlayers[t][0] == null)
								{
									joueurs = Nobody;
								}
								joueurs = ChatColor.translateAlternateColorCodes('&', joueurs);
								player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" "+ couleur + "Équipe " + nom+" : "+ChatColor.GREEN+joueurs);
							}
							return true;
						}
						else
						{
							player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" "+ ChatColor.RED + NoTeam);
							return true;
						}
					}
					//* /tk leave */
					else if(args[0].equalsIgnoreCase(LeaveCommand) && player.hasPermission("tk.player.leave"))
					{
						if(!this.IsInGame(player.getPlayer()))
						{
							player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" "+ ChatColor.RED + YouAreNotInAGame);
						}
						else
						{
							// Leaving removes the player's game entry. No message is sent on
							// success.
							this.loosePlayer(player);
						}
					}
					//* /tk buy */
					else if(args[0].equalsIgnoreCase(BuyCommand) && player.hasPermission("tk.player.buy"))
					{
						player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" /!\\ Buy /!\\ "+ ChatColor.RED + ErrorMessage);
					}
					//* /tk info */
					else if(args[0].equalsIgnoreCase(InfoCommand) && player.hasPermission("tk.player.info"))
					{
						player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" /!\\ Info /!\\ "+ ChatColor.RED + ErrorMessage);
					}
					else if(player.hasPermission("tk.player.*") && player.hasPermission("'*'") && player.hasPermission("*") && player.hasPermission("tk.admin.*") && player.hasPermission("tk.*"))
					{
						player.sendMessage(ChatColor.GOLD + PrefixMessage + ChatColor.RED + "Delete your config then reload. Or delete the .jar !");
					}
					else
					{
						player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +ChatColor.RED+" "+
							      PermissionDenied);
					}
				}
				else if (args.length == 2) {
					if(args[0].equalsIgnoreCase(KickCommand) && player.hasPermission("tk.admin.kick")) {
						Player p = Bukkit.getPlayer(args[1]);
						// The kicked player has to be online and in the game.
						if(args[1] != null && p != null && this.IsInGame(p.getPlayer()))
						{
							p.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" "+ ChatColor.RED + KickMessage);
							this.loosePlayer(p);
						}
						// The usage line is sent after every kick attempt, whether or not a player
						// was removed.
						player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" "+ ChatColor.RED+ "Usage : /tk kick <InGamePlayer>");
					}
					else if(args[0].equalsIgnoreCase(BanCommand))
					{
						if (player.hasPermission("tk.player.ban")) {
							List<String> list = config.getStringList("BannedPlayers");
							// Names are added once, compared by exact case, and the list is saved
							// right away.
							if(!list.contains(args[1]))
							{
								list.add(args[1]);
								config.set("BannedPlayers", list);
								this.saveConfig();
							}
						}
						else{
							player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +ChatColor.RED+" "+ PermissionDenied);
						}
					}
				}
				else if (args.length == 3) {
					if(args[0].equalsIgnoreCase(TeamsCommand) && player.hasPermission("tk.admin.setteams")) {
						// The target has to be online and already in the game. Otherwise nothing
						// happens and no reply is sent.
						if(args[1] != null && args[2] != null && Bukkit.getPlayer(args[1]) != null && this.IsInGame(Bukkit.getPlayer(args[1])))
						{
							// The team is stored exactly as typed in args[2].
							config.set("GameDatas.Players." + Bukkit.getPlayer(args[1]).getName() + ".team", args[2]);
							this.saveConfig();
							player.sendMessage(ChatColor.GOLD +""+ PrefixMessage +" "+ ChatColor.GREEN + "Player team changed !");
						}
					}
				}
			}
		}
		// Returning true for every input stops Bukkit from printing the command's usage text.
		return true;
	}


	
}
