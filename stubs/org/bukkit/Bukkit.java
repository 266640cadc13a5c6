// Stand-in for the Bukkit API: static access to the stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer(){
		return server;
	}

	public static Player getPlayer(String name){
		return server.players.get(name);
	}

	public static void broadcastMessage(String message){
		System.out.println("[broadcast] " + message);
	}
}
