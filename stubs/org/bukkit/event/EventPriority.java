// Stand-in for the Bukkit API: event handler priorities.
package org.bukkit.event;

public enum EventPriority {
	HIGHEST
}
