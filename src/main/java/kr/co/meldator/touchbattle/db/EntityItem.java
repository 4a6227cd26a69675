package kr.co.meldator.touchbattle.db;

/**
 * One ITEM row: how many of the item with this ITEM ordinal the player holds.
 */
public class EntityItem {
	int id;
	int count;
	boolean stored;

	EntityItem(int id, int count, boolean stored) {
		this.id = id;
		this.count = count;
		this.stored = stored;
	}

	public int get_id() {
		return id;
	}

	public int get_count() {
		return count;
	}

	public EntityItem set_count(int count) {
		this.count = count;
		return this;
	}

	/**
	 * A negative delta uses up or sells items.
	 */
	public EntityItem increase(int delta) {
		// The count is not clamped: a count of 3 with a delta of -5 gives -2.
		count += delta;
		return this;
	}

	public boolean is_stored() {
		// True when loaded from ITEM; false makes the next store insert the row.
		return stored;
	}

	public void set_stored(boolean stored) {
		this.stored = stored;
	}
}
