// Stand-in for the OpenFeint achievements/leaderboards service's settings (com.openfeint.api.OpenFeintSettings),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api;

/**
 * The game's name, key, secret and id, in the order TBAchievement.init passes them.
 */
public class OpenFeintSettings {
	public final String name;
	public final String key;
	public final String secret;
	public final String id;

	public OpenFeintSettings(String name, String key, String secret, String id) {
		this.name = name;
		this.key = key;
		this.secret = secret;
		this.id = id;
	}
}
