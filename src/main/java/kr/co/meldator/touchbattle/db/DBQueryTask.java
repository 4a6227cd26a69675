package kr.co.meldator.touchbattle.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Runs one queued statement (params: the SQLiteDatabase, then the SQL text) and tells DBModule it
 * is done, which starts the next queued statement or sets the module idle.
 */
class DBQueryTask extends AsyncTask<Object, Integer, String> {

	private DBModule _module;

	DBQueryTask(DBModule module) {
		_module = module;
	}

	@Override
	protected String doInBackground(Object... params) {
		// params must be the database first and the SQL text second; any other order throws
		// ClassCastException.
		SQLiteDatabase db = (SQLiteDatabase) params[0];
		String query = (String) params[1];
		// No bind arguments are passed, so the text must be a complete statement.
		db.execSQL(query);
		// Called on this background thread, not in onPostExecute: release() waits inside the draw
		// thread's lock on the surface holder, and the main thread may be blocked on that lock in
		// onTouchEvent, so a completion posted to the main thread could never run.
		_module.onQueryComplete(query);
		return query;
	}
}
