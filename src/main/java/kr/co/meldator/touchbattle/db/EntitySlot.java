package kr.co.meldator.touchbattle.db;

/**
 * One SLOT row of the inventory: lock is 1 when the slot is open, item is -1 when empty or else
 * an ITEM ordinal.
 */
public class EntitySlot {
	int id;
	int lock;
	/**
	 * -1 marks an empty slot; any other value is an ITEM ordinal.
	 */
	int item;
	/**
	 * True once the row exists; false makes the next store insert it.
	 */
	boolean stored;

	EntitySlot(int id, int lock, int item, boolean stored) {
		this.id = id;
		this.lock = lock;
		this.item = item;
		this.stored = stored;
	}

	public boolean get_lock() {
		return lock != 0;
	}

	public EntitySlot set_lock(boolean lock) {
		this.lock = lock ? 1 : 0;
		return this;
	}

	public int get_item() {
		return item;
	}

	public EntitySlot set_item(int item) {
		this.item = item;
		return this;
	}

	public boolean is_stored() {
		return stored;
	}

	public void set_stored(boolean stored) {
		this.stored = stored;
	}
}
