// Stand-in for the Bukkit API: the base of a plug-in, run by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private FileConfiguration config;

	public void onEnable(){}

	public void onDisable(){}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		return false;
	}

	public Command getCommand(String name){
		return getServer().commands.get(name);
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public File getDataFolder(){
		return getServer().dataFolder;
	}

	public Logger getLogger(){
		// Unlike Bukkit's plug-in logger, which prefixes the plug-in name, this is a plain logger
		// named by class.
		return Logger.getLogger(getClass().getSimpleName());
	}

	public FileConfiguration getConfig(){
		if (config == null){
			config = new FileConfiguration(new File(getDataFolder(), "config.yml"), getClass().getResourceAsStream("/config.yml"));
		}
		return config;
	}

	public void saveConfig(){
		getConfig().save();
	}
}
