/*
 * Plays a stage's scripted conversation, either before a battle or after it, advancing one step
 * each time a touch is released. setDialogue takes the before or after list from the current
 * stage, and in the before case it shows the first entry at once. touchEvent calls startDialogue
 * on each ACTION_UP; startDialogue advances _dialogueNum and updates the background, the two
 * portraits and the two text boxes that onDraw paints. Once the index passes the end, the text
 * boxes are released and the shared DataSet moves on to the game or to the item reward.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.character.Dialogue_char;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.etc.Dialogue_kut;
import kr.co.meldator.touchbattle.stage.Dialogue;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;

public class Screen_dialogue {

	Context mContext;
	Stage stage;
	Dialogue_kut top;
	Dialogue_kut down;
	DataSet dataset;
	float _dpiRate;
	DBModule dbMoule;
	/**
	 * Index of the next entry to show; a cutaway step uses two entries, so it can advance by two
	 * per touch.
	 */
	int _dialogueNum = 0;
	/**
	 * Entries store ints that index into these enum value arrays, so each int must be a valid
	 * ordinal.
	 */
	CHARACTER _character[] = CHARACTER.values();
	MAP _maps[] = MAP.values();
	ArrayList<Dialogue> _dialogue = new ArrayList<Dialogue>();
	Effect_bg map;
	Dialogue_char _lcharacter;
	Dialogue_char _rcharacter;
	Bitmap tutorial;
	int tutorialNum;

	/**
	 * Decides what happens at the end of the list: true starts the game, false starts the item
	 * reward.
	 */
	boolean before;

	public Screen_dialogue(Context context, boolean before) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.dbMoule = DBModule.getInstance();
		this._dpiRate = dataset._dpiRate;
		Log.d("memory", "다이얼로그 메모리 전: " + Debug.getNativeHeapAllocatedSize());
		// The stage has to be resolved here first, because setDialogue reads its dialogue lists.
		this.stage = StageStorage.getInstance().getStage(dataset.curStage);
		setDialogue(before);
		Log.d("memory", "다이얼로그 메모리 후: " + Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * In the after case nothing is shown yet; the first entry appears only when the first
	 * ACTION_UP calls startDialogue.
	 */
	public void setDialogue(boolean before) {
		this.before = before;
		this._dialogue = new ArrayList<Dialogue>();
		Log.d("endow3", "curStage : " + dataset.curStage);
		if (before) {
			top = new Dialogue_kut(mContext);
			down = new Dialogue_kut(mContext);
			this._dialogueNum = 0;
			this._dialogue = stage.get_dialogueBefore();
			startDialogue();
			Log.d("endow3", "after 크기 : " + stage.get_dialogueAfter().size());
		} else {
			top = new Dialogue_kut(mContext);
			down = new Dialogue_kut(mContext);
			this._dialogue = stage.get_dialogueAfter();
			this._dialogueNum = 0;
			Log.d("endow3", "크기 : " + this._dialogue.size());
		}
	}

	/**
	 * Layers are painted back to front: background, portraits, text boxes, then the tutorial image
	 * on top. Null members are skipped, so once the text boxes are released only the background
	 * and portraits are still drawn.
	 */
	public void onDraw(Canvas canvas) {
		if (map != null) {
			map.onDraw(canvas);
		}
		if (_lcharacter != null) {
			_lcharacter.onDraw(canvas);
		}
		if (_rcharacter != null) {
			_rcharacter.onDraw(canvas);
		}

		if (top != null) {
			top.onDraw(canvas);
		}

		if (down != null) {
			down.onDraw(canvas);
		}

		if (tutorial != null) {
			canvas.drawBitmap(tutorial, 0, 0, null);
		}
	}

	public void startDialogue() {
		Log.d("error2", "이상1");
		// True when the index is at or past the size; with an empty list, 0 > -1, so the first
		// call ends the dialogue at once.
		if (_dialogueNum > _dialogue.size() - 1) {
			// 대화 끝. 다음 신으로 전환
			if (top != null) {
				top.bitmapRecycle();
				top = null;
			}
			if (down != null) {
				down.bitmapRecycle();
				down = null;
			}
			if (before) {
				dataset.startGame();
			} else {
				dataset.startItemReward();
			}

		} else {
			Dialogue curDialogue = _dialogue.get(_dialogueNum);
			// A cutaway replaces the background and both portraits, then also shows the entry that
			// follows it as speech. That next entry must exist; for example, a cutaway at index 3
			// leaves the index at 5.
			if (curDialogue.get_type() == Dialogue.Type.cutaway) {
				// 만약 이게, 화면 전환 컷씬이라면?
				// 배경 바꾸고,
				if (map != null) {
					map.bitmapRecycle();
					map = null;
				}
				map = new Effect_bg(mContext,
						_maps[curDialogue.get_background()], 0, 0);
				// 좌측이 플레이어 우측이 적이면, 그대로, 아니면 좌우로 변환
				if (_lcharacter != null) {
					_lcharacter.bitmapRecycle();
					_lcharacter = null;
				}
				if (_rcharacter != null) {
					_rcharacter.bitmapRecycle();
					_rcharacter = null;
				}

				// The boolean passed to each portrait is true for the player's side, which is left
				// or right depending on dataset.left.
				if (dataset.left) {
					// 플레이어가 좌측
					_lcharacter = new Dialogue_char(mContext, true, _character[curDialogue.get_lCharacter()]);
					_rcharacter = new Dialogue_char(mContext, false, _character[curDialogue.get_rCharacter()]);
				} else {
					_lcharacter = new Dialogue_char(mContext, false, _character[curDialogue.get_lCharacter()]);
					_rcharacter = new Dialogue_char(mContext, true, _character[curDialogue.get_rCharacter()]);
				}
				_dialogueNum++;
				curDialogue = _dialogue.get(_dialogueNum);
				if (dataset.left) {
					if (curDialogue.get_position() == Dialogue.Position.top) {
						// top 포지션
						Log.d("error2", "대화 : " + _character[curDialogue.get_character()]);

						// The top box uses offset 0,0 and the down box sits at 110,240 scaled by
						// _dpiRate, for example 220,480 at a rate of 2. The curSor flags mark
						// which box is the active speaker.
						top.setDialogue(_character[curDialogue.get_character()], true, curDialogue.get_sentence(), 0, 0);
						top.curSor = true;
						down.curSor = false;
					} else {
						Log.d("error2", "대화 : " + _character[curDialogue.get_character()]);
						down.setDialogue(_character[curDialogue.get_character()], false, curDialogue.get_sentence(), 110 * _dpiRate, 240 * _dpiRate);
						top.curSor = false;
						down.curSor = true;
					}
				} else {
					// 플레이어가 우측이면 대화창 위치도 위아래를 바꿈
					if (curDialogue.get_position() != Dialogue.Position.top) {
						top.setDialogue(_character[curDialogue.get_character()], true, curDialogue.get_sentence(), 0, 0);
						top.curSor = true;
						down.curSor = false;
					} else {
						down.setDialogue(_character[curDialogue.get_character()], false, curDialogue.get_sentence(), 110 * _dpiRate, 240 * _dpiRate);
						top.curSor = false;
						down.curSor = true;
					}
				}
				_dialogueNum++;
			} else if (curDialogue.get_type() == Dialogue.Type.speech) {
				// 만약 일반적인 대화라면?
				// 대화창을 열어주기
				Log.d("error2", "이상");
				// Any tutorial image is recycled before a normal line of speech is shown.
				if (tutorial != null) {
					tutorial.recycle();
					tutorial = null;
				}
				if (dataset.left) {
					if (curDialogue.get_position() == Dialogue.Position.top) {
						// top 포지션
						Log.d("error2", "대화 : " + _character[curDialogue.get_character()]);

						top.setDialogue(_character[curDialogue.get_character()], true, curDialogue.get_sentence(), 0, 0);
						top.curSor = true;
						down.curSor = false;
					} else {
						Log.d("error2", "대화 : " + _character[curDialogue.get_character()]);
						down.setDialogue(_character[curDialogue.get_character()], false, curDialogue.get_sentence(), 110 * _dpiRate, 240 * _dpiRate);
						top.curSor = false;
						down.curSor = true;
					}
				} else {
					// 플레이어가 우측이면 대화창 위치도 위아래를 바꿈
					if (curDialogue.get_position() != Dialogue.Position.top) {
						top.setDialogue(_character[curDialogue.get_character()], true, curDialogue.get_sentence(), 0, 0);
						top.curSor = true;
						down.curSor = false;
					} else {
						down.setDialogue(_character[curDialogue.get_character()], false, curDialogue.get_sentence(), 110 * _dpiRate, 240 * _dpiRate);
						top.curSor = false;
						down.curSor = true;
					}
				}
				_dialogueNum++;
			} else {
				// 해당되지 않는 타입이라면?
				_dialogueNum = _dialogue.size();
			}
		}
	}

	/**
	 * Only a touch release advances the dialogue; every other action is ignored.
	 */
	public void touchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			startDialogue();

		}
	}

	/**
	 * Each member is recycled and then set to null, so onDraw skips it and a repeated call does
	 * nothing more.
	 */
	public void bitmapRecycle() {
		Log.d("memory", "메모리 해제");

		if (tutorial != null) {
			tutorial.recycle();
			tutorial = null;
		}
		if (map != null) {
			Log.d("memory", "맵 메모리 해제");
			map.bitmapRecycle();
			map = null;
		}
		if (top != null) {
			Log.d("memory", "top 메모리 해제");
			top.bitmapRecycle();
			top = null;
		}
		if (down != null) {
			Log.d("memory", "down 메모리 해제");
			down.bitmapRecycle();
			down = null;
		}
		if (_lcharacter != null) {
			Log.d("memory", "왼쪽 케릭터 메모리 해제");
			_lcharacter.bitmapRecycle();
			_lcharacter = null;
		}
		if (_rcharacter != null) {
			Log.d("memory", "오른쪽 케릭터 메모리 해제 ");
			_rcharacter.bitmapRecycle();
			_rcharacter = null;
		}
	}
}
