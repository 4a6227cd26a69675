package kr.co.meldator.touchbattle.db;

/**
 * One CHARACTER row. lock is 1 when the character is playable; meet is only carried to and from
 * the table. Setters return this so the result can go straight to storeCharacter.
 */
public class EntityCharacter {
	int id;
	int skill0;
	int skill1;
	int level;
	int exp;
	/**
	 * meet has no getter or setter here. It is kept so that a store writes back the value that was
	 * read.
	 */
	int meet;
	int lock;
	/**
	 * DBPrepareTask builds every loaded entity with true; false means the next store inserts the
	 * row.
	 */
	boolean stored;

	EntityCharacter(int id, int skill0, int skill1, int level, int exp, int meet, int lock, boolean stored) {
		this.id = id;
		this.skill0 = skill0;
		this.skill1 = skill1;
		this.level = level;
		this.exp = exp;
		this.meet = meet;
		this.lock = lock;
		this.stored = stored;
	}

	public int get_id() {
		return id;
	}

	public int get_level() {
		return level;
	}

	public EntityCharacter set_level(int level) {
		this.level = level;
		return this;
	}

	public int get_exp() {
		return exp;
	}

	public EntityCharacter set_exp(int exp) {
		this.exp = exp;
		return this;
	}

	public int get_skill0() {
		return skill0;
	}

	public EntityCharacter set_skill0(int skill0) {
		this.skill0 = skill0;
		return this;
	}

	public int get_skill1() {
		return skill1;
	}

	public EntityCharacter set_skill1(int skill1) {
		this.skill1 = skill1;
		return this;
	}

	public boolean get_lock() {
		// Any nonzero value read from the table counts as playable; set_lock writes only 1 or 0.
		return lock != 0;
	}

	public EntityCharacter set_lock(boolean lock) {
		this.lock = lock ? 1 : 0;
		return this;
	}

	public boolean is_stored() {
		return stored;
	}

	public void set_stored(boolean stored) {
		this.stored = stored;
	}
}
