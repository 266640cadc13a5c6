// Stand-in for the Minecraft server: runs the plug-in that plugin.yml names on typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final Map<String, Command> commands = new HashMap<>();
	final Map<String, Player> players = new HashMap<>();
	private final Map<Method, Listener> handlers = new HashMap<>();
	private final CommandSender console = new CommandSender("console");
	public final File dataFolder;
	public final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File base) throws ReflectiveOperationException{
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		dataFolder = new File(base, "plugins/" + description.get("name"));
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, properties) -> {
			Command command = new Command((String) properties.get("usage"));
			commands.put(name, command);
			for (Object alias : (List<?>) properties.getOrDefault("aliases", List.of())){
				commands.put((String) alias, command);
			}
		});
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception{
		Server server = new Server(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;){
			server.type(line);
		}
		server.plugin.onDisable();
	}

	// join NAME, NAME /command args..., or /command args... from the console
	public void type(String line) throws ReflectiveOperationException{
		String[] words = line.split(" ", 2);
		if (words[0].equals("join")){
			Player player = new Player(words[1]);
			players.put(words[1], player);
			PlayerJoinEvent event = new PlayerJoinEvent(player);
			// Handlers run in HashMap order here, ignoring priority, unlike Bukkit, which orders
			// them by EventPriority.
			for (Map.Entry<Method, Listener> handler : handlers.entrySet()){
				if (handler.getKey().getParameterTypes()[0].isInstance(event)){
					handler.getKey().invoke(handler.getValue(), event);
				}
			}
		}
		else if (line.startsWith("/")){
			dispatchCommand(console, line.substring(1));
		}
		else {
			dispatchCommand(players.get(words[0]), words[1].substring(1));
		}
	}

	/**
	 * Returns the server itself, unlike Bukkit, which returns a separate PluginManager.
	 */
	public Server getPluginManager(){
		return this;
	}

	/**
	 * The plugin argument is ignored here, whereas Bukkit ties the listeners to that plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin){
		for (Method method : listener.getClass().getMethods()){
			if (method.isAnnotationPresent(EventHandler.class)){
				handlers.put(method, listener);
			}
		}
	}

	public CommandSender getConsoleSender(){
		return console;
	}

	public void dispatchCommand(CommandSender sender, String line){
		String[] words = line.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null){
			sender.sendMessage("Unknown command: " + line);
			return;
		}
		try {
			if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))){
				sender.sendMessage(command.usage);
			}
		}
		catch (RuntimeException e){
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}
}
