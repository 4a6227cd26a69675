package kr.co.meldator.touchbattle.db;

/**
 * One GAMESLOT row, an item box taken into a game: lock is 1 when the box is open, slot is the
 * inventory slot index it holds or -1 for none.
 */
public class EntityGameSlot {
	int id;
	int lock;
	/**
	 * -1 means the box holds nothing; any other value is a SLOT index.
	 */
	int slot;
	/**
	 * True once the row exists; false makes the next store insert it.
	 */
	boolean stored;

	EntityGameSlot(int id, int lock, int slot, boolean stored) {
		this.id = id;
		this.lock = lock;
		this.slot = slot;
		this.stored = stored;
	}

	public boolean get_lock() {
		return lock != 0;
	}

	public EntityGameSlot set_lock(boolean lock) {
		this.lock = lock ? 1 : 0;
		return this;
	}

	public int get_slot() {
		return slot;
	}

	public EntityGameSlot set_slot(int slot) {
		this.slot = slot;
		return this;
	}

	public boolean is_stored() {
		return stored;
	}

	public void set_stored(boolean stored) {
		this.stored = stored;
	}
}
