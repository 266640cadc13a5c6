/*
 * Tracks points and levels for each player in the plugin's config.yml, and runs configured console
 * commands when a player's points carry them up or down a level. Player records live under
 * "Players.<name>" with points and level. Level thresholds, level bounds, commands and the
 * broadcast text come from the "Config" section. A record is created on first join, and both the
 * join handler and the give command rebalance levels only while the player is online. Each change
 * is written back with saveConfig, so the file is the state that joins and commands share.
 */
package com.gallevio.topisani.PointRewards;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance serves as the executor for both commands and as the listener for join events.
 */
public class PointRewards extends JavaPlugin implements Listener{
	@Override
	public void onEnable(){
		// Both commands must be declared in the plugin descriptor, since getCommand returns null
		// for an undeclared name.
		getCommand("points").setExecutor(this);
		getCommand("killthemadking").setExecutor(this);
		getServer().getPluginManager().registerEvents(this, this);
		// The in-memory configuration is written out only when no config.yml exists yet in the
		// data folder.
		final File config = new File(getDataFolder() + File.separator + "config.yml");
		if (!config.exists()){
			getLogger().info("Generating config file...");
			this.saveConfig();
		}
	}
	@Override
	public void onDisable(){}
	/**
	 * Gives a new player a record at level 1 with zero points, then applies any promotions or
	 * demotions owed for points given while they were offline.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event){
		final String pname = event.getPlayer().getName();
		if(!(getConfig().contains("Players." + pname))){
			this.getLogger().info("Creating config for " + pname + "...");
			getConfig().set("Players." + pname + ".points", 0);
			getConfig().set("Players." + pname + ".level", 1);
			this.saveConfig();
		}
		if (!(Bukkit.getPlayer(pname) == null)){
			int ppoints = getConfig().getInt("Players." + pname + ".points");
			int level = getConfig().getInt("Players." + pname + ".level");
			int rpoints = getConfig().getInt("Config.required points." + level);
			int maxlevel = getConfig().getInt("Config.maxlevel");
			int minlevel = getConfig().getInt("Config.minlevel");
			final String demotecommand = getConfig().getString("Config.demote-command").replaceAll("%player%", pname);
			final String promotecommand = getConfig().getString("Config.promote-command").replaceAll("%player%", pname);
			// Promote while the stored points cover the next level
			while (ppoints > rpoints - 1 && level + 1 <= maxlevel){
				getConfig().set("Players." + pname + ".points", ppoints - rpoints);
				getConfig().set("Players." + pname + ".level", level + 1);
				this.saveConfig();
				getServer().dispatchCommand(getServer().getConsoleSender(), promotecommand);
				ppoints = getConfig().getInt("Players." + pname + ".points");
				level = getConfig().getInt("Players." + pname + ".level");
				rpoints = getConfig().getInt("Config.required points." + level);
			}
			// Demote while the points are negative
			while (ppoints < 0 && level > minlevel){
				getConfig().set("Players." + pname + ".points", ppoints + getConfig().getInt("Config.required points." + (level - 1)));
				getConfig().set("Players." + pname + ".level", level - 1);
				this.saveConfig();
				getServer().dispatchCommand(getServer().getConsoleSender(), demotecommand);
				ppoints = getConfig().getInt("Players." + pname + ".points");
				level = getConfig().getInt("Players." + pname + ".level");
				if (level < minlevel + 1){
					break;
				}
			}
		}
	}
	/**
	 * Handles the points command and its aliases for players only, and killthemadking for any
	 * sender; returning false lets Bukkit show the command's usage.
	 */
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd,final String label,final String[] args){
		if(label.equalsIgnoreCase("points") || label.equalsIgnoreCase("pr") || label.equalsIgnoreCase("pointrewards")){
			if(sender instanceof Player){
				if(args.length == 0){
					return false;
				}
				if(args[0].equalsIgnoreCase("give")){
					// Exactly three arguments are accepted: give, a player name and an amount,
					// which may be negative to take points away.
					if(args.length > 3){
						return false;
					}
					if(args.length < 3){
						return false;
					}
					final String pname = args[1];
					if(!(getConfig().contains("Players." + pname))){
						sender.sendMessage(ChatColor.GOLD + "[PointRewards] " + ChatColor.WHITE + args[1] + " has never visited this server");
						return true;
					}
					// The new total is stored at once, so an offline player keeps it and is
					// rebalanced on their next join.
					int cpoints = Integer.parseInt(getConfig().getString("Players." + pname + ".points"));
					int npoints = Integer.parseInt(args[2]);
					int answer = cpoints + npoints;
					getConfig().set("Players." + pname + ".points", answer);
					this.saveConfig();
					if (!(Bukkit.getPlayer(pname) == null)){
						int ppoints = getConfig().getInt("Players." + pname + ".points");
						int level = getConfig().getInt("Players." + pname + ".level");
						int rpoints = getConfig().getInt("Config.required points." + level);
						int maxlevel = getConfig().getInt("Config.maxlevel");
						int minlevel = getConfig().getInt("Config.minlevel");
						final String demotecommand = getConfig().getString("Config.demote-command").replaceAll("%player%", pname);
						final String promotecommand = getConfig().getString("Config.promote-command").replaceAll("%player%", pname);
						// Promotion here changes only the local values; they are written out
						// below, together with the announcement.
						while (ppoints > rpoints - 1 && level + 1 <= maxlevel){
							getServer().dispatchCommand(getServer().getConsoleSender(), promotecommand);
							ppoints = ppoints - rpoints;
							level = level + 1;
							rpoints = getConfig().getInt("Config.required points." + level);
						}
						// Each demotion step writes to the config and re-reads it, so after any
						// such step the stored level equals the local one and the announcement
						// below does not fire.
						while (ppoints < 0 && level > minlevel){
							getConfig().set("Players." + pname + ".points", ppoints + getConfig().getInt("Config.required points." + (level - 1)));
							getConfig().set("Players." + pname + ".level", level - 1);
							this.saveConfig();
							getServer().dispatchCommand(getServer().getConsoleSender(), demotecommand);
							ppoints = getConfig().getInt("Players." + pname + ".points");
							level = getConfig().getInt("Players." + pname + ".level");
							if (level < minlevel + 1){
								break;
							}
						}
						// Store the new level and announce it if it changed
						if (!(level == getConfig().getInt("Players." + pname + ".level"))){
							getConfig().set("Players." + pname + ".points", ppoints);
							getConfig().set("Players." + pname + ".level", level);
							this.saveConfig();
							// In the configured message, %player% becomes the name and %level%
							// becomes the newly stored level.
							final String broadcastmessage = getConfig().getString("Config.BroadcastMessage").replaceAll("%player%", pname).replaceAll("%level%", getConfig().getString("Players." + pname + ".level"));
							Bukkit.broadcastMessage(ChatColor.GOLD + "[PointRewards]" + ChatColor.WHITE +  broadcastmessage);
						}
					}	
					sender.sendMessage(ChatColor.GOLD + "[PointRewards] " + ChatColor.WHITE + args[1] + " now has " + getConfig().getString("Players." + pname + ".points") + " point(s)!");
					return true;
				}
				if(args[0].equalsIgnoreCase("show")){
					String pname;
					// With no name given, the sender's own record is shown.
					if(args.length == 1){
						pname = sender.getName();
					}
					else {
						pname = args[1];
					}
					if(!(getConfig().contains("Players." + pname))){
						sender.sendMessage(ChatColor.GOLD + "[PointRewards] " + ChatColor.WHITE + pname + " has never visited this server");
						return true;
					}
					int points = getConfig().getInt("Players." + pname + ".points");
					int level = getConfig().getInt("Players." + pname + ".level");
					int requiredpoints = getConfig().getInt("Config.required points." + level);
					// Uses the current level's threshold minus the stored points; for example, 100
					// - 40 = 60 points to go.
					int pointsleft = requiredpoints - points;
					String playerpoints = getConfig().getString("Players." + pname + ".points");
					sender.sendMessage(ChatColor.GOLD + "[PointRewards] " + ChatColor.WHITE + pname + " has " + playerpoints + " points, is in level " + level + ", and has " +  pointsleft + " points to go, before ranking up!");
					return true;
				}
			}
			else {
				// Console and other non-player senders get this reply for every points subcommand.
				sender.sendMessage(ChatColor.GOLD + "[PointRewards] " + ChatColor.WHITE + "This command can only be run in-game!"); 
				return true;
			}
		}
		// Tells the sender a story and broadcasts the same story with the sender's name; no points
		// or levels change.
		if(label.equalsIgnoreCase("killthemadking")){
			sender.sendMessage(ChatColor.GOLD + "[PointRewards] " + ChatColor.WHITE + " You succesfully killed the mad king, usurped the throne, restored the rightful king to the throne, and ushered in a golden age for all of Tagnia!");
			Bukkit.broadcastMessage(ChatColor.GOLD + "[PointRewards] " + ChatColor.WHITE + sender.getName() + " succesfully killed the mad king, usurped the throne, restored the rightful king to the throne, and ushered in a golden age for all of Tagnia!");
			return true;
		}
		// Unmatched labels land here, as do points subcommands other than give and show.
		return false;
	}
}
