// Stand-in for the OpenFeint achievements/leaderboards service's settings (com.openfeint.api.OpenFeintSettings),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api;

/**
 * Takes the game's name, key, secret and id, in the order TBAchievement.init passes them; keeps
 * only the name, which OpenFeint.initialize logs.
 */
public class OpenFeintSettings {
	public final String name;

	public OpenFeintSettings(String name, String key, String secret, String id) {
		this.name = name;
	}
}
