// Stand-in for the Bukkit API: who types commands; a message to them prints as a line naming them.
package org.bukkit.command;

public class CommandSender {
	private final String name;

	public CommandSender(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void sendMessage(String message){
		System.out.println("[" + name + "] " + message);
	}
}
