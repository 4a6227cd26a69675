package kr.co.meldator.touchbattle.db;

/**
 * One ACHIEVE row: ids 0-51 are achievements (lock 1 = achieved), 1000 holds battle wins, 1001 the
 * best combo and 1002 the best infinity level in score.
 */
public class EntityAchieve {
	int id;
	int lock;
	int score;
	/**
	 * True once the row exists, so a store updates it instead of inserting a duplicate _id.
	 */
	boolean stored;

	EntityAchieve(int id, int lock, int score, boolean stored) {
		this.id = id;
		this.lock = lock;
		this.score = score;
		this.stored = stored;
	}

	public boolean get_lock() {
		// Any nonzero stored value reads as true; set_lock writes only 1 or 0.
		return lock != 0;
	}

	public EntityAchieve set_lock(boolean lock) {
		this.lock = lock ? 1 : 0;
		return this;
	}

	public int get_score() {
		return score;
	}

	public EntityAchieve set_score(int score) {
		this.score = score;
		return this;
	}

	public boolean is_stored() {
		return stored;
	}

	public void set_stored(boolean stored) {
		this.stored = stored;
	}
}
