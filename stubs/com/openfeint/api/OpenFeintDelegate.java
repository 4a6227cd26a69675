// Stand-in for the OpenFeint achievements/leaderboards service's delegate (com.openfeint.api.OpenFeintDelegate),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api;

/**
 * Nothing to implement: TBAchievement hands in an empty subclass.
 */
public abstract class OpenFeintDelegate {
}
