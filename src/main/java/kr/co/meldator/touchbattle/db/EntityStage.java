package kr.co.meldator.touchbattle.db;

/**
 * One STAGE row: grade is -1 while the stage is not cleared, else 1 to 4 stars.
 */
public class EntityStage {
	int id;
	int grade;
	/**
	 * score has no accessor here; it is kept so that a store writes back the value read.
	 */
	int score;
	boolean stored;

	EntityStage(int id, int grade, int score, boolean stored) {
		this.id = id;
		this.grade = grade;
		this.score = score;
		this.stored = stored;
	}

	public int get_grade() {
		return grade;
	}

	public EntityStage set_grade(int grade) {
		this.grade = grade;
		return this;
	}

	public boolean is_stored() {
		return stored;
	}

	public void set_stored(boolean stored) {
		this.stored = stored;
	}
}
