/*
 * Answers the teamkingdom command for players by sending colored chat replies chosen by the first
 * argument. Most subcommands only print fixed text or the configured prefix and error message.
 * Buying Vip has the console run an economy command that takes 100 from the player. The prefix and
 * error texts are read into fields when the plugin object is constructed, before onEnable runs.
 */
package fr.valreren.teamkingdom;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class teamkingdom extends JavaPlugin implements Listener{
	
	
	HashMap<UUID, Integer>blocks = new HashMap<UUID, Integer>();
	
	
	@Override
	public void onEnable(){
		// Writes the bundled config.yml to the plugin folder only when no config file exists there
		// yet.
		saveDefaultConfig();
		this.getLogger().info("Plugin started/démarré ! Blockhub.example plugin :D");
	}

	//Pour ceux qui veulent enlever le message d'erreur c'est icii
	String PrefixMessage = new String(this.getConfig().getString("PrefixMessage"));
	/**
	 * Both texts are read once, at construction, and the command handler never reads the config
	 * again.
	 */
	String ErrorMessage = new String(this.getConfig().getString("ErrorMessage"));
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("teamkingdom")){
			// Console or other non-player senders get no reply at all.
			if(sender instanceof Player){
				Player player = (Player) sender;
				// With no arguments, only the usage hint is sent.
				if(args.length == 0){
					player.sendMessage(ChatColor.RED + "Utilisation : /teamkingdom help");
				}
				else if(args.length >= 1){
					// Subcommands match case-insensitively, and an unknown first argument sends
					// nothing.
					if(args[0].equalsIgnoreCase("aide") || args[0].equalsIgnoreCase("help")){
						player.sendMessage(ChatColor.GREEN + "[Blockhub.example] Help page of " + PrefixMessage + " !");
						player.sendMessage(ChatColor.GREEN + "----------------------------------------");
						player.sendMessage(ChatColor.GOLD + "Hi, here is the help page :)");
						player.sendMessage(ChatColor.GOLD + "Commands (not translated yet) :");
						player.sendMessage(ChatColor.GOLD + "/tk aide" + ChatColor.AQUA + " - Page d'aide");
						player.sendMessage(ChatColor.GOLD + "/tk infos" + ChatColor.AQUA + " - Quelques informations de jeu");
						player.sendMessage(ChatColor.GOLD + "/tk jouer" + ChatColor.AQUA + " - Jouer");
						player.sendMessage(ChatColor.GOLD + "/tk quitter" + ChatColor.AQUA + " - Quitter la partie");
						player.sendMessage(ChatColor.GOLD + "/tk acheter [rang]" + ChatColor.AQUA + " - Acheter un rang Vip (100$)");
						player.sendMessage(ChatColor.GOLD + "/tk rangs" + ChatColor.AQUA + " - Tous les rangs");
						player.sendMessage(ChatColor.GREEN + "----------------------------------------");
					}
					else if(args[0].equalsIgnoreCase("jouer")){
						player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + ErrorMessage);
					}
					else if(args[0].equalsIgnoreCase("rangs")){
						player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Rang dispo : Vip !");
					}
					else if(args[0].equalsIgnoreCase("quitter")){
						player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + "Tu n'es dans aucun partie !");
					}
					else if(args[0].equalsIgnoreCase("acheter")){
						player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.GREEN + "Le rang Vip coûte 100$ - fais /tk acheter vip");
						// The price message is always sent first; the charge runs only when the
						// second argument is vip, so "/tk acheter VIP" runs "eco take <name> 100".
						if(args.length > 1 && args[1].equalsIgnoreCase("vip")){
							// Payment is taken through the economy plugin's console command
							final String command = new String("eco take " + player.getName()+ " 100");
							// Sent as the console sender, the command runs with console
							// permissions rather than the player's.
							Bukkit.getServer().dispatchCommand( Bukkit.getConsoleSender( ), command );
						}
					}
					else if(args[0].equalsIgnoreCase("infos")){
						player.sendMessage(ChatColor.GOLD + PrefixMessage + " " + ChatColor.RED + ErrorMessage);
					}
				}
			}
		}
		// Returning true on every path stops Bukkit from printing the command's usage text.
		return true;
	}
}
