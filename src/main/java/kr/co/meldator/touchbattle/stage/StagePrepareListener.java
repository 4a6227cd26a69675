package kr.co.meldator.touchbattle.stage;

/**
 * Single-method callback that is handed the StageStorage.
 */
public interface StagePrepareListener {
	void onPrepareStage(StageStorage stageStorage);
}
