/*
 * Shows a treasure box reward, then the item inside it, and stores that item in one of the
 * player's 16 slots once the item is tapped. The constructor picks the reward id from the stage
 * and registers the screen as a store listener. onDraw turns a dead box into an ItemReward at the
 * same spot. A touched item runs dbSlot, which either stores the item or raises alarm_slot. A
 * touch while that alarm is up opens a Screen_Reward_Inven, which then gets every touch.
 * item_reward_end marks the reward as finished and is set by dbSlot or endReward.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.etc.Box_treasure;
import kr.co.meldator.touchbattle.interfaced.StoreListener;
import kr.co.meldator.touchbattle.item.ItemReward;
import kr.co.meldator.touchbattle.stage.Stage;

public class Screen_Item_Reward implements StoreListener {
	Context mContext;
	Stage stage;
	DataSet dataset;
	DBModule dbModule;
	ArrayList<Box_treasure> rewards = new ArrayList<Box_treasure>();
	ArrayList<ItemReward> item = new ArrayList<ItemReward>();
	float _dpiRate;
	int _reward;
	public boolean item_reward_end = false;
	boolean _notSlot = false;
	Bitmap alarm;
	boolean alarm_slot = false;
	boolean alarm_inven = false;
	Screen_Reward_Inven inven;
	Bitmap.Config config;
	float alarmX, alarmY;
	boolean match = false;

	public Screen_Item_Reward(Context context, Stage stage) {
		this.mContext = context;
		this.stage = stage;
		this.dataset = DataSet.getInstance();
		this.dbModule = DBModule.getInstance();
		// Registering lets the endReward callback below end this screen.
		dataset.putStoreListener(this);
		this._dpiRate = dataset._dpiRate;
		this.config = Bitmap.Config.ARGB_8888;
		Sound_manager.storeSound(mContext);

		// 인피니티 혹은 보스가 아닌 일반 스테이지
		if (dataset.curStage == -1) {
			// With curStage at -1 the stage record in dbModule is never read, so the normal reward
			// item is used.
			_reward = stage.getRewardItem();
		}

		else {
			// 보스가 아직 클리어 되지않았으면
			if (stage.get_bossReward() != -1
					&& dbModule.getStage(dataset.curStage).get_grade() == -1) {
				// The boss reward is given only while the stored grade reads -1; once the stage
				// has a grade, the normal reward is used.
				_reward = stage.get_bossReward();
			} else {
				_reward = stage.getRewardItem();
			}
		}
		String strLanguage = DataSet.getInstance().strLanguage;
		// Each language has its own alarm bitmap, size and position, all scaled by _dpiRate; for
		// example, at 1.5 the "ko" alarm becomes 550x165 drawn at (327, 268.5).
		if (strLanguage.equals("ko")) {
			this.alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.alarm_slot_ko), config,
					(int) (367 * _dpiRate), (int) (110 * _dpiRate));
			this.alarmX = 218 * _dpiRate;
			this.alarmY = 179 * _dpiRate;

		} else if (strLanguage.equals("ja")) {
			this.alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.alarm_slot_ja), config,
					(int) (426 * _dpiRate), (int) (111 * _dpiRate));
			this.alarmX = 187 * _dpiRate;
			this.alarmY = 184 * _dpiRate;
		} else {
			this.alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.alarm_slot_en), config,
					(int) (625 * _dpiRate), (int) (111 * _dpiRate));
			this.alarmX = 83 * _dpiRate;
			this.alarmY = 184 * _dpiRate;
		}
		// One box is made, and the ItemReward created when it dies uses the same scaled point, so
		// the item appears where the box was.
		rewards.add(new Box_treasure(mContext, 325 * _dpiRate, 165 * _dpiRate));

	}

	public void onDraw(Canvas canvas) {
		int i;
		// The loop runs backwards so that remove(i) does not skip the element after the removed
		// one.
		for (i = rewards.size() - 1; i >= 0; i--) {
			rewards.get(i).onDraw(canvas);
			if (rewards.get(i).dead) {
				rewards.get(i).bitmapRecycle();
				rewards.remove(i);
				item.add(new ItemReward(mContext, _reward, 325 * _dpiRate,
						165 * _dpiRate));

			}
		}
		for (i = item.size() - 1; i >= 0; i--) {
			item.get(i).onDraw(canvas);
			// The touch flag is cleared and the item marked dead in the same pass, so dbSlot runs
			// once per tapped item.
			if (item.get(i).touch) {
				item.get(i).touch = false;
				item.get(i).dead = true;
				dbSlot();
			}
			if (item.get(i).dead) {
				item.get(i).bitmapRecycle();
				item.remove(i);
			}
		}
		// The alarm draws over a translucent black fill that dims the reward scene.
		if (alarm_slot) {
			canvas.drawColor(0x90000000);
			canvas.drawBitmap(alarm, alarmX, alarmY, null);
		}
		if (alarm_inven) {
			inven.onDraw(canvas, 117 * _dpiRate, 79 * _dpiRate);
		}
	}

	public void dbSlot() {

		// Rewards 100 to 120 always take a new slot; any other id first tries to stack onto a slot
		// that already holds the same item.
		switch (_reward) {
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:

			// A slot is usable only when get_lock() is true and it holds -1. Unusable slots set
			// alarm_slot, but the first usable one takes the item and clears it again: with slots
			// 0 to 2 filled and slot 3 empty, the alarm is set three times, then cleared at slot
			// 3. If none of the 16 fit, the alarm stays up.
			for (int i = 0; i < 16; i++) {
				if (!(dbModule.getSlot(i).get_lock())
						|| dbModule.getSlot(i).get_item() != -1) {
					alarm_slot = true;
				} else {
					dbModule.storeItem(dbModule.getItem(_reward).increase(1));
					dbModule.storeSlot(dbModule.getSlot(i).set_item(_reward));
					item_reward_end = true;
					alarm_slot = false;
					break;
				}

			}
			break;

		default:

			for (int i = 0; i < 16; i++) {
				if (dbModule.getSlot(i).get_lock()
						&& dbModule.getSlot(i).get_item() == _reward) {
					
					//아이템 하나늘리는데 문제 없는지 갯수 체크
					if (dbModule.getItem(_reward).get_count() >= 99) {
						// At a count of 99 or more the reward is ended without raising the count.
						item_reward_end = true;
						match = true;
						break;
					} else {
						dbModule.storeItem(dbModule.getItem(_reward).increase(1));
						item_reward_end = true;
						match = true;
						break;
					}

				}
				// This is reached at the last slot only when no slot matched, so match stays true
				// only after a break; it also clears a true value left from an earlier call.
				if (i == 15) {
					match = false;
				}
			}
			
			//매칭 되는게 없으면
			if(!match) {
				// Same empty-slot scan as for rewards 100 to 120.
				for (int i = 0; i < 16; i++) {
					if (!(dbModule.getSlot(i).get_lock())
							|| dbModule.getSlot(i).get_item() != -1) {
						alarm_slot = true;
					} else {
						dbModule.storeItem(dbModule.getItem(_reward).increase(1));
						dbModule.storeSlot(dbModule.getSlot(i).set_item(_reward));
						item_reward_end = true;
						alarm_slot = false;
						break;
					}
	
				}
			}
			
			break;
		}
	}

	public void touchEvent(MotionEvent event) {
		// While the inventory is open it alone gets the events; otherwise every box and item sees
		// them.
		if (!alarm_inven) {

			for (Box_treasure tmp : rewards) {
				tmp.touchEvent(event);
			}
			for (ItemReward tmp : item) {
				tmp.touchEvent(event);
			}
		} else {
			inven.touchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down event that closes the alarm has already reached the boxes and items above.
			if (alarm_slot) {
				alarm_slot = false;
				alarm_inven = true;
				inven = new Screen_Reward_Inven(mContext, _reward, 150 * _dpiRate,
						150 * _dpiRate);
			}
			break;
		}
	}

	public void bitmapRecycle() {
		if (alarm != null) {
			alarm.recycle();
			alarm = null;
		}
		if (inven != null) {
			inven.bitmapRecycle();
			inven = null;
		}
		for (ItemReward tmp : item) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
		for (Box_treasure tmp : rewards) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
	}

	/**
	 * These store callbacks do nothing here; only endReward changes state.
	 */
	@Override
	public void setSkillGold(GAME_SKILL game_skill) {

	}

	@Override
	public void setUserGold() {

	}

	@Override
	public void endStore() {

	}

	@Override
	public void endReward() {
		this.item_reward_end = true;

	}

}
