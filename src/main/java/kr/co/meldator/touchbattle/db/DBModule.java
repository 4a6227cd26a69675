/*
 * Keeps one shared database module that caches game entities in memory and writes them to SQLite
 * through a queue of SQL strings run one at a time. prepareDB creates the single instance, which
 * starts DBPrepareTask; until onPrepareComplete receives the opened database, store calls only
 * queue their statements. _addRequest starts a DBQueryTask only when the state is idle.
 * onQueryComplete either starts the next queued statement or returns to idle and wakes a waiting
 * release. The get methods hand out cached entity objects, and each store method turns one into an
 * insert the first time and an update afterwards.
 */
package kr.co.meldator.touchbattle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import kr.co.meldator.touchbattle.util.TBSecurity;

public class DBModule {
    /**
     * The single instance. It is null until prepareDB runs and again after release, so getInstance
     * returns null at those times.
     */
    private static DBModule _this;

    /**
     * Goes from not_prepare to idle once, then between idle and busy. It is changed only inside
     * blocks synchronized on this instance.
     */
    private State _state;
    private DBListener _listener;
    private SQLiteDatabase _sqliteDB;
    /**
     * Pending SQL in FIFO order. Statements run in the order they were added, so an insert queued
     * before an update on the same row runs first.
     */
    private Queue<String> _queryQue;
    private boolean _releaseReserve;

	/**
	 * In-memory caches keyed by id. Entries are created on first get and are not removed here.
	 */
	HashMap<Integer, EntityCharacter> _entityCharacter;
    HashMap<Integer, EntityItem> _entityItem;
    HashMap<Integer, EntitySlot> _entitySlot;
    HashMap<Integer, EntityGameSlot> _entityGameSlot;
    HashMap<Integer, EntityStage> _entityStage;
    HashMap<Integer, EntityAchieve> _entityAchieve;
	/**
	 * The single user entity, created lazily by getUser.
	 */
	EntityUser _entityUser;

    /**
     * Private, so it is reached only through prepareDB. DBPrepareTask is started last, after the
     * queue and maps exist, since preparation reports back into this object.
     */
    private DBModule (Context context, DBListener listener) {
        _listener = listener;
        _queryQue = new LinkedList<String>();
        Log.d("nona_db", "DBModule() : set State.not_prepare");
        _state = State.not_prepare;

		_entityCharacter = new HashMap<Integer, EntityCharacter>();
        _entityItem = new HashMap<Integer, EntityItem>();
        _entitySlot = new HashMap<Integer, EntitySlot>();
        _entityGameSlot = new HashMap<Integer, EntityGameSlot>();
        _entityStage = new HashMap<Integer, EntityStage>();
        _entityAchieve = new HashMap<Integer, EntityAchieve>();

        new DBPrepareTask(this).execute(context);
    }

    /**
     * On the first call this creates the instance, and the listener hears back through
     * onPrepareComplete. On later calls the existing instance goes to the new listener at once,
     * and that listener is not kept.
     */
    public static void prepareDB (Context context, DBListener listener) {
        if (_this == null) {
            _this = new DBModule(context, listener);
        } else {
            listener.onPrepareDB(_this);
        }
    }

    public static DBModule getInstance () {
        return _this;
    }

    /**
     * Receives the opened database. If stores were queued meanwhile, the oldest one starts right
     * away and the state goes straight to busy. The listener is called after the lock is released.
     */
    void onPrepareComplete (SQLiteDatabase sqliteDB) {
        synchronized (this) {
            _sqliteDB = sqliteDB;
            _state = State.idle;
            Log.d("nona_db", "onPrepareComplete() : set State.idle");
            if (_queryQue.isEmpty() == false) {
                _state = State.busy;
                new DBQueryTask(this).execute(_sqliteDB, _queryQue.poll());
            }
        }
        _listener.onPrepareDB(this);
    }

    /**
     * Chains queries. While the queue has entries the state stays busy and the next one starts.
     * When the queue is empty the state goes idle, and notifyAll wakes a release blocked in wait.
     */
    void onQueryComplete (String query) {
        synchronized (this) {
            if (_queryQue.isEmpty() == true) {
                _state = State.idle;
                Log.d("nona_db", "onQueryComplete() : set State.idle");
                notifyAll();
            } else {
                new DBQueryTask(this).execute(_sqliteDB, _queryQue.poll());
                Log.d("nona_db", "onQueryComplete() : poll query from que(size="+_queryQue.size()+")");
            }
        }
    }

    /**
     * Waits under the lock for the running chain to finish; wait gives up the lock so
     * onQueryComplete can enter, set idle and notify. It then closes the database and clears the
     * singleton, so the next prepareDB builds a fresh module.
     */
    public void release (DBReleaseCompleteListener listener) {
        synchronized (this) {
            if (_state == State.busy) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            _sqliteDB.close();
            _sqliteDB = null;
            _this = null;
            listener.onReleaseComplete();
        }
    }

    /**
     * True while a query is running or chained. It is false before preparation even if statements
     * are already queued.
     */
    public boolean isBusy () {
        return _state == State.busy;
    }

    /**
     * Returns the same object on each call. It is first built with the arguments 0, 0, 0, 0,
     * false.
     */
    public EntityUser getUser () {
        if (_entityUser == null) {
            _entityUser = new EntityUser(0, 0, 0, 0, false);
        }
        return _entityUser;
    }

	/**
	 * Lazily creates a default entry per id; id 0 gets 1 instead of 0 for the sixth and seventh
	 * arguments. Callers change the returned object and pass it to storeCharacter to persist it.
	 */
	public EntityCharacter getCharacter(int id){
		if(_entityCharacter.get(id) == null){
			if(id==0) _entityCharacter.put(id, new EntityCharacter(id, 1, 0, 1, 0, 1, 1, false));
			else _entityCharacter.put(id, new EntityCharacter(id, 1, 0, 1, 0, 0, 0, false));
		}
		return _entityCharacter.get(id);
	}

    public EntityItem getItem (int id) {
        if (_entityItem.get(id) == null) {
            _entityItem.put(id, new EntityItem(id, 0, false));
        }
        return _entityItem.get(id);
    }

    /**
     * Same lazy pattern as getItem; a new slot is built with 0 and -1 after the id.
     */
    public EntitySlot getSlot (int id) {
        if (_entitySlot.get(id) == null) {
            _entitySlot.put(id, new EntitySlot(id, 0, -1, false));
        }
        return _entitySlot.get(id);
    }

    public EntityGameSlot getGameSlot (int id) {
        if (_entityGameSlot.get(id) == null) {
            _entityGameSlot.put(id, new EntityGameSlot(id, 0, -1, false));
        }
        return _entityGameSlot.get(id);
    }

    /**
     * A new stage is built with -1 for both values after the id.
     */
    public EntityStage getStage (int id) {
        if (_entityStage.get(id) == null) {
            _entityStage.put(id, new EntityStage(id, -1, -1, false));
        }
        return _entityStage.get(id);
    }

    public EntityAchieve getAchieve (int id) {
        if (_entityAchieve.get(id) == null) {
            _entityAchieve.put(id, new EntityAchieve(id, 0, 0, false));
        }
        return _entityAchieve.get(id);
    }


    /**
     * The update has no where clause, so it applies to every USER row. The insert branch marks the
     * entity stored before its statement runs, so a second call queues an update that still runs
     * after the insert.
     */
    public void storeUser (EntityUser user) {
        if (user.is_stored()) {
            _addRequest(
				"update USER " +
				"set " +
				"Gold="+TBSecurity.transData(user.gold, TBSecurity.ENTITY_TYPE.USER)+", " +
				"Stage="+TBSecurity.transData(user.stage, TBSecurity.ENTITY_TYPE.USER)+", " +
				"Slot="+TBSecurity.transData(user.slot, TBSecurity.ENTITY_TYPE.USER)+", " +
				"Lock="+TBSecurity.transData(user.lock, TBSecurity.ENTITY_TYPE.USER) + " ;"
            );
        } else {
            user.set_stored(true);
            _addRequest(
                "insert into USER(" +
				"Gold, Stage, Slot, Lock) " +
				"values(" +
				TBSecurity.transData(user.gold, TBSecurity.ENTITY_TYPE.USER)+", "+
				TBSecurity.transData(user.stage, TBSecurity.ENTITY_TYPE.USER)+", "+
				TBSecurity.transData(user.slot, TBSecurity.ENTITY_TYPE.USER)+", "+
				TBSecurity.transData(user.lock, TBSecurity.ENTITY_TYPE.USER) + ") ;"
            );
        }
    }

	/**
	 * Each value goes through TBSecurity.transData with the CHARACTER type before being
	 * concatenated into SQL. The update matches the row on the transformed id, which is the same
	 * form the insert wrote.
	 */
	public void storeCharacter(EntityCharacter character) {
		if(character.is_stored()) {
            _addRequest("" +
				"update CHARACTER " +
				"set " +
				"Skill0="+TBSecurity.transData(character.skill0, TBSecurity.ENTITY_TYPE.CHARACTER)+", " +
				"Skill1="+TBSecurity.transData(character.skill1, TBSecurity.ENTITY_TYPE.CHARACTER)+", " +
				"Level="+TBSecurity.transData(character.level, TBSecurity.ENTITY_TYPE.CHARACTER)+", " +
				"Exp="+TBSecurity.transData(character.exp, TBSecurity.ENTITY_TYPE.CHARACTER)+", " +
				"Meet="+TBSecurity.transData(character.meet, TBSecurity.ENTITY_TYPE.CHARACTER)+", " +
				"Lock="+TBSecurity.transData(character.lock, TBSecurity.ENTITY_TYPE.CHARACTER) +
				" " +
				"where _id="+TBSecurity.transData(character.id, TBSecurity.ENTITY_TYPE.CHARACTER)+" ;");
		} else {
			character.set_stored(true);
			_addRequest("" +
				"insert into CHARACTER(_id, Skill0, Skill1, Level, Exp, Meet, Lock) " +
				"values(" +
				TBSecurity.transData(character.id, TBSecurity.ENTITY_TYPE.CHARACTER) + ", " +
				TBSecurity.transData(character.skill0, TBSecurity.ENTITY_TYPE.CHARACTER) + ", " +
				TBSecurity.transData(character.skill1, TBSecurity.ENTITY_TYPE.CHARACTER) + ", " +
				TBSecurity.transData(character.level, TBSecurity.ENTITY_TYPE.CHARACTER) + ", " +
				TBSecurity.transData(character.exp, TBSecurity.ENTITY_TYPE.CHARACTER) + ", " +
				TBSecurity.transData(character.meet, TBSecurity.ENTITY_TYPE.CHARACTER) + ", " +
				TBSecurity.transData(character.lock, TBSecurity.ENTITY_TYPE.CHARACTER) + ") ;");
		}
	}

    /**
     * The first call inserts the id and count; later calls update Count for that _id.
     */
    public void storeItem (EntityItem item) {
        if (item.is_stored()) {
			_addRequest(
					"update ITEM " +
							"set " +
							"Count=" + TBSecurity.transData(item.count, TBSecurity.ENTITY_TYPE.ITEM) +
							" " +
							"where _id=" + TBSecurity.transData(item.id, TBSecurity.ENTITY_TYPE.ITEM) + " ;");
        } else {
            item.set_stored(true);
            _addRequest(
					"insert into ITEM(_id, Count) " +
							"values(" +
							TBSecurity.transData(item.id, TBSecurity.ENTITY_TYPE.ITEM) + ", " +
							TBSecurity.transData(item.count, TBSecurity.ENTITY_TYPE.ITEM) + ") ;");
        }
    }

    /**
     * Only Lock and Item change on update. _id comes from the entity and is written once by the
     * insert.
     */
    public void storeSlot(EntitySlot slot) {
        if (slot.is_stored()) {
			_addRequest(
					"update SLOT " +
							"set " +
							"Lock=" + TBSecurity.transData(slot.lock, TBSecurity.ENTITY_TYPE.SLOT) + ", " +
							"Item=" + TBSecurity.transData(slot.item, TBSecurity.ENTITY_TYPE.SLOT) +
							" " +
							"where _id=" + TBSecurity.transData(slot.id, TBSecurity.ENTITY_TYPE.SLOT)+" ;");
        } else {
            slot.set_stored(true);
            _addRequest(
                    "insert into SLOT(_id, Lock, Item) " +
							"values(" +
							TBSecurity.transData(slot.id, TBSecurity.ENTITY_TYPE.SLOT) + ", " +
							TBSecurity.transData(slot.lock, TBSecurity.ENTITY_TYPE.SLOT) + ", " +
							TBSecurity.transData(slot.item, TBSecurity.ENTITY_TYPE.SLOT)+") ;"
            );
        }
    }

    /**
     * Mirrors storeSlot on the GAMESLOT table, with Slot in place of Item.
     */
    public void storeGameSlot(EntityGameSlot gameSlot) {
        if (gameSlot.is_stored()) {
            _addRequest(
                    "update GAMESLOT " +
							"set " +
							"Lock=" + TBSecurity.transData(gameSlot.lock, TBSecurity.ENTITY_TYPE.GAMESLOT) + ", " +
							"Slot=" + TBSecurity.transData(gameSlot.slot, TBSecurity.ENTITY_TYPE.GAMESLOT) +
							" " +
							"where _id=" + TBSecurity.transData(gameSlot.id, TBSecurity.ENTITY_TYPE.GAMESLOT)+" ;"
            );
        } else {
            gameSlot.set_stored(true);
            _addRequest(
                    "insert into GAMESLOT(_id, Lock, Slot) " +
							"values(" +
							TBSecurity.transData(gameSlot.id, TBSecurity.ENTITY_TYPE.GAMESLOT) + ", " +
							TBSecurity.transData(gameSlot.lock, TBSecurity.ENTITY_TYPE.GAMESLOT) + ", " +
							TBSecurity.transData(gameSlot.slot, TBSecurity.ENTITY_TYPE.GAMESLOT)+") ;"
            );
        }
    }

    /**
     * Writes Grade and Score for a stage id, with values passed through transData using the STAGE
     * type.
     */
    public void storeStage(EntityStage stage) {
		if (stage.is_stored()) {
			_addRequest(
					"update STAGE " +
							"set " +
							"Grade=" + TBSecurity.transData(stage.grade, TBSecurity.ENTITY_TYPE.STAGE) + ", " +
							"Score=" + TBSecurity.transData(stage.score, TBSecurity.ENTITY_TYPE.STAGE) +
							" " +
							"where _id=" + TBSecurity.transData(stage.id, TBSecurity.ENTITY_TYPE.STAGE)+" ;");
		} else {
			stage.set_stored(true);
			_addRequest(
					"insert into STAGE(_id, Grade, Score) " +
							"values(" +
							TBSecurity.transData(stage.id, TBSecurity.ENTITY_TYPE.STAGE) + ", " +
							TBSecurity.transData(stage.grade, TBSecurity.ENTITY_TYPE.STAGE) + ", " +
							TBSecurity.transData(stage.score, TBSecurity.ENTITY_TYPE.STAGE)+") ;");
		}
    }

    /**
     * Writes Lock and Score for an achievement id: an insert on the first store and an update
     * after that.
     */
    public void storeAchieve(EntityAchieve achieve) {
        if (achieve.is_stored()) {
            _addRequest(
                    "update ACHIEVE " +
                            "set " +
                            "Lock=" + TBSecurity.transData(achieve.lock, TBSecurity.ENTITY_TYPE.ACHIEVE) + ", " +
                            "Score=" + TBSecurity.transData(achieve.score, TBSecurity.ENTITY_TYPE.ACHIEVE) +
                            " " +
                            "where _id=" + TBSecurity.transData(achieve.id, TBSecurity.ENTITY_TYPE.ACHIEVE)+" ;");
        } else {
            achieve.set_stored(true);
            _addRequest(
                    "insert into ACHIEVE(_id, Lock, Score) " +
                            "values(" +
                            TBSecurity.transData(achieve.id, TBSecurity.ENTITY_TYPE.ACHIEVE) + ", " +
                            TBSecurity.transData(achieve.lock, TBSecurity.ENTITY_TYPE.ACHIEVE) + ", " +
                            TBSecurity.transData(achieve.score, TBSecurity.ENTITY_TYPE.ACHIEVE)+") ;"
            );
        }
    }

    /**
     * Queues one statement. When idle it is polled straight back out and run, leaving the queue as
     * it was. When busy it waits for onQueryComplete, and before preparation it waits for
     * onPrepareComplete.
     */
    private void _addRequest (String query) {
        synchronized (this) {
            _queryQue.add(query);
            Log.d("nona_db", "_addRequest() : add query("+query+") to que(size="+_queryQue.size()+")");

            if (_state == State.idle) {
                _state = State.busy;
                Log.d("nona_db", "_addRequest() : set State.busy");
                new DBQueryTask(this).execute(_sqliteDB, _queryQue.poll());
                Log.d("nona_db", "_addRequest() : poll query from que(size="+_queryQue.size()+")");
            }
        }
    }

    /**
     * not_prepare until the database opens, idle with nothing running, and busy while a
     * DBQueryTask chain runs.
     */
    static enum State {
        not_prepare,
        idle,
        busy
    }
}
