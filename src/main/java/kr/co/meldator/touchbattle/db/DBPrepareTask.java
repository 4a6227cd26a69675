package kr.co.meldator.touchbattle.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import kr.co.meldator.touchbattle.util.TBSecurity;
import kr.co.meldator.touchbattle.util.TBSecurity.ENTITY_TYPE;

/**
 * Background task that opens (or creates) the save database, creates the seven tables if missing
 * and reads every row back into DBModule's maps, decoded with TBSecurity.transData and marked
 * stored, so a later store updates the row instead of inserting it again.
 */
class DBPrepareTask extends AsyncTask<Context, Integer, SQLiteDatabase> {

	private static final String DB_NAME = "touchbattle.db";

	private DBModule _module;

	DBPrepareTask(DBModule module) {
		_module = module;
	}

	@Override
	protected SQLiteDatabase doInBackground(Context... params) {
		// params[0] must be a Context. The database file is private to the app.
		SQLiteDatabase db = params[0].openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

		// USER's _id is not named by DBModule's insert, so it is generated. Every other _id
		// is the encoded entity id and unique.
		db.execSQL("create table if not exists USER(_id integer primary key autoincrement, Gold integer, Stage integer, Slot integer, Lock integer) ;");
		// "if not exists" keeps the tables and rows of an earlier run.
		db.execSQL("create table if not exists CHARACTER(_id integer primary key, Skill0 integer, Skill1 integer, Level integer, Exp integer, Meet integer, Lock integer) ;");
		db.execSQL("create table if not exists ITEM(_id integer primary key, Count integer) ;");
		db.execSQL("create table if not exists SLOT(_id integer primary key, Lock integer, Item integer) ;");
		db.execSQL("create table if not exists GAMESLOT(_id integer primary key, Lock integer, Slot integer) ;");
		db.execSQL("create table if not exists STAGE(_id integer primary key, Grade integer, Score integer) ;");
		db.execSQL("create table if not exists ACHIEVE(_id integer primary key, Lock integer, Score integer) ;");

		Cursor c;
		// Only the first USER row is used; storeUser's update changes every row anyway.
		c = db.rawQuery("select Gold, Stage, Slot, Lock from USER ;", null);
		// With no USER row, _entityUser is left as the module already had it.
		if (c.moveToFirst()) {
			_module._entityUser = new EntityUser(_get(c, 0, ENTITY_TYPE.USER), _get(c, 1, ENTITY_TYPE.USER),
					_get(c, 2, ENTITY_TYPE.USER), _get(c, 3, ENTITY_TYPE.USER), true);
		}
		c.close();

		c = db.rawQuery("select _id, Skill0, Skill1, Level, Exp, Meet, Lock from CHARACTER ;", null);
		// A fresh cursor sits before the first row, so moveToNext visits every row and an empty
		// table adds nothing.
		while (c.moveToNext()) {
			// The id is decoded as well, so the map keys are plain entity ids.
			int id = _get(c, 0, ENTITY_TYPE.CHARACTER);
			_module._entityCharacter.put(id, new EntityCharacter(id, _get(c, 1, ENTITY_TYPE.CHARACTER),
					_get(c, 2, ENTITY_TYPE.CHARACTER), _get(c, 3, ENTITY_TYPE.CHARACTER), _get(c, 4, ENTITY_TYPE.CHARACTER),
					_get(c, 5, ENTITY_TYPE.CHARACTER), _get(c, 6, ENTITY_TYPE.CHARACTER), true));
		}
		c.close();

		c = db.rawQuery("select _id, Count from ITEM ;", null);
		while (c.moveToNext()) {
			int id = _get(c, 0, ENTITY_TYPE.ITEM);
			_module._entityItem.put(id, new EntityItem(id, _get(c, 1, ENTITY_TYPE.ITEM), true));
		}
		c.close();

		c = db.rawQuery("select _id, Lock, Item from SLOT ;", null);
		while (c.moveToNext()) {
			int id = _get(c, 0, ENTITY_TYPE.SLOT);
			_module._entitySlot.put(id, new EntitySlot(id, _get(c, 1, ENTITY_TYPE.SLOT), _get(c, 2, ENTITY_TYPE.SLOT), true));
		}
		c.close();

		c = db.rawQuery("select _id, Lock, Slot from GAMESLOT ;", null);
		while (c.moveToNext()) {
			int id = _get(c, 0, ENTITY_TYPE.GAMESLOT);
			_module._entityGameSlot.put(id, new EntityGameSlot(id, _get(c, 1, ENTITY_TYPE.GAMESLOT), _get(c, 2, ENTITY_TYPE.GAMESLOT), true));
		}
		c.close();

		c = db.rawQuery("select _id, Grade, Score from STAGE ;", null);
		while (c.moveToNext()) {
			int id = _get(c, 0, ENTITY_TYPE.STAGE);
			_module._entityStage.put(id, new EntityStage(id, _get(c, 1, ENTITY_TYPE.STAGE), _get(c, 2, ENTITY_TYPE.STAGE), true));
		}
		c.close();

		c = db.rawQuery("select _id, Lock, Score from ACHIEVE ;", null);
		while (c.moveToNext()) {
			int id = _get(c, 0, ENTITY_TYPE.ACHIEVE);
			_module._entityAchieve.put(id, new EntityAchieve(id, _get(c, 1, ENTITY_TYPE.ACHIEVE), _get(c, 2, ENTITY_TYPE.ACHIEVE), true));
		}
		c.close();

		Log.d("nona_db", "DBPrepareTask : read complete");
		// The database is left open and handed to DBModule through onPrepareComplete.
		return db;
	}

	private static int _get(Cursor c, int column, ENTITY_TYPE type) {
		// Every column, _id included, is stored encoded; a column read without transData yields
		// only the stored form.
		return TBSecurity.transData(c.getInt(column), type);
	}

	@Override
	protected void onPostExecute(SQLiteDatabase result) {
		// Runs on the main thread, like every listener of the other loaders.
		_module.onPrepareComplete(result);
	}
}
