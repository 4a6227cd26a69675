/*
 * Callback that is handed the DBModule once its database is prepared.
 */
package kr.co.meldator.touchbattle.db;

public interface DBListener {
    void onPrepareDB (DBModule module);
}
