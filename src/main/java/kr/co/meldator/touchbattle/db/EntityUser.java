package kr.co.meldator.touchbattle.db;

/**
 * The player's USER row: gold, furthest unlocked episode stage, the bought third item box (slot)
 * and the full version (lock). Flags are kept as 1/0 ints because DBModule encodes every field
 * with TBSecurity.transData. Setters return this so the result can go straight to storeUser.
 */
public class EntityUser {
	int gold;
	int stage;
	int slot;
	int lock;
	/**
	 * USER's _id is generated, so storing an unstored user inserts a new row instead of replacing
	 * one.
	 */
	boolean stored;

	EntityUser(int gold, int stage, int slot, int lock, boolean stored) {
		this.gold = gold;
		this.stage = stage;
		this.slot = slot;
		this.lock = lock;
		this.stored = stored;
	}

	public int get_gold() {
		return gold;
	}

	public EntityUser set_gold(int gold) {
		this.gold = gold;
		return this;
	}

	/**
	 * A negative delta spends gold.
	 */
	public EntityUser increaseGold(int delta) {
		// The gold total is not clamped: 100 with a delta of -150 gives -50.
		gold += delta;
		return this;
	}

	public int get_stage() {
		return stage;
	}

	public EntityUser set_stage(int stage) {
		this.stage = stage;
		return this;
	}

	/**
	 * Any nonzero stored value reads as true; the setters write 1 or 0.
	 */
	public boolean get_slot() {
		return slot != 0;
	}

	public EntityUser set_slot(boolean slot) {
		this.slot = slot ? 1 : 0;
		return this;
	}

	public boolean get_lock() {
		return lock != 0;
	}

	public EntityUser set_lock(boolean lock) {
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
