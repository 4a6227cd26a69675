/*
 * Keeps one shared, lazily created store of game settings, selection and progress fields, and
 * routes UI and game events between screens. Each screen registers itself through a put method,
 * which overwrites the single slot for that listener type. The matching forwarding methods then
 * call straight into whichever object was registered last. A forwarding call made before its
 * listener is registered throws a NullPointerException, except fullversion, which checks for null.
 * After release, the next getInstance builds a new object with default field values and no
 * listeners, so screens must register again.
 */
package kr.co.meldator.touchbattle;

import android.graphics.Bitmap;
import android.util.Log;

import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.BlueToothListener;
import kr.co.meldator.touchbattle.interfaced.FullListener;
import kr.co.meldator.touchbattle.interfaced.GoldListener;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.PLogListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.interfaced.StoreListener;
import kr.co.meldator.touchbattle.item.ItemListener;

public class DataSet {
	private static DataSet instance = null;
	public int ACCELEROMETER = 19;
	// Each screen's loader thread spins on bitmapEnd until the screen before it is gone; volatile,
	// or the loop may never see the other thread's write.
	public volatile boolean bitmapEnd = false, infinityEnd = false;
	public Bitmap.Config bitmapConfig2 = Bitmap.Config.ARGB_4444;

	public boolean sound;

	public boolean left, vibration;

	public String strLanguage;

	public CHARACTER myCharacter = CHARACTER.MIKA;
	public CHARACTER enemyCharacter = CHARACTER.ALFRED;
	public GAME_SKILL skill_togle = GAME_SKILL.DEFALUT;
	public ITEM item_togle = ITEM.DEFALUT;
	/**
	 * Starts at -1, like curStage, a value no array index can take.
	 */
	public int inven_slot = -1;

	public float _dpiRate = 1.0f;
	public int gameState = 0;
	public int curStage = -1, curPage = 0;
	public int infinity_level = 0;

	public int mikaInfo[] = new int[6];
	public int alfredInfo[] = new int[6];
	public int haroldInfo[] = new int[6];
	public int martinInfo[] = new int[6];
	public int karinInfo[] = new int[6];

	public boolean item_game_start = false;

	/**
	 * Five rows of two values each; game_type below also has five entries, and its first entry is
	 * -1.
	 */
	public int node_speed[][] = { { 0, 0 }, { 3, 3 }, { 20, 3 }, { 5, 5 }, { 5, 5 } };

	public int game_type[] = { -1, 1, 2, 3, 4 };

	/**
	 * Each store table has two rows of four numbers, eight in all; the second row of store_0
	 * repeats 28 four times.
	 */
	public int[][] store_0 = { { 0, 1, 2, 3 }, { 28, 28, 28, 28 } };
	public int[][] store_1 = { { 4, 12, 13, 14 }, { 15, 16, 18, 30 } };
	public int[][] store_2 = { { 5, 6, 7, 8 }, { 9, 10, 11, 17 } };
	public int[][] store_3 = { { 114, 116, 118, 120 }, { 113, 115, 117, 119 } };
	public int[][] store_4 = { { 21, 24, 25, 26 }, { 19, 20, 22, 23 } };

	private DataSet() {

	}

	/**
	 * Creation is lazy and takes no lock: the first caller builds the object and logs it, and
	 * later callers get that same object until release.
	 */
	public static DataSet getInstance() {
		if (instance == null) {
			Log.v("test", "instance create");
			instance = new DataSet();
		}
		return instance;
	}

	/**
	 * Only drops the static reference; code still holding the old object keeps using it and its
	 * listeners.
	 */
	public static void release() {
		instance = null;
	}

	AMListener aml;

	/**
	 * Replaces any earlier AMListener, so only the one registered last receives the popup
	 * notifications below.
	 */
	public void putAMListener(AMListener aml) {
		this.aml = aml;
	}

	public void notifyPopupSlot() {
		aml.notifyPopupSlot();
	}

	public void notifyPopupBuyslot() {
		aml.notifyPopupBuyslot();
	}

	public void notifyPopupCount() {
		aml.notifyPopupCount();
	}

	public void notifyPopupGold() {
		aml.notifyPopupGold();
	}

	/**
	 * Forwards to notifyPopupBuygold, whose name differs in case from this method.
	 */
	public void notifyPopupBuyGold() {
		aml.notifyPopupBuygold();
	}

	public void notifyPopupSkillup() {
		aml.notifyPopupSkillup();
	}

	public void notifyPopupSkillLearn() {
		aml.notifyPopupSkillLearn();
	}

	public void notifyNoCharacter() {
		aml.notifyNoCharacter();
	}

	public void notifyFullversion() {
		aml.notifyFullversion();
	}

	/**
	 * Forwards to notifyBattleOut despite this method's spelling.
	 */
	public void notyfyBattleOut() {
		aml.notifyBattleOut();
	}

	ACMListener acm;

	public void putACMListener(ACMListener acm) {
		this.acm = acm;
	}

	/**
	 * Makes the same call as moveActivity below; both end in acm.moveActivity.
	 */
	public void notifyMove() {
		acm.moveActivity();
	}

	public void moveStore(boolean speak) {
		acm.moveStore(speak);
	}

	public void moveActivity() {
		acm.moveActivity();
	}

	public void moveNext() {
		acm.moveNext();
	}

	public void gameResume() {
		acm.gameResume();
	}

	public void gameReplay() {
		acm.gameReplay();
	}

	public void nextTutorial() {
		acm.nextTutorial();
	}

	PLogListener plog;

	public void putPLogListener(PLogListener plog) {
		this.plog = plog;
	}

	public void nextProlog() {
		plog.nextProlog();
	}

	STListener stl;

	public void putSTListener(STListener stl) {
		this.stl = stl;
	}

	public void startDilogue() {
		stl.startDilogue();
	}

	public void startGame() {
		stl.startGame();
	}

	public void startItemReward() {
		stl.startItemReward();
	}

	StoreListener storel;

	public void putStoreListener(StoreListener storel) {
		this.storel = storel;
	}

	public void setUserGold() {
		storel.setUserGold();
	}

	public void setSkillGold(GAME_SKILL skill) {
		storel.setSkillGold(skill);
	}

	public void endStore() {
		storel.endStore();
	}

	public void endReward() {
		storel.endReward();
	}

	MonsterListener msl;

	public void putMonsterListener(MonsterListener msl) {
		this.msl = msl;
	}

	public void atk_monster(int atk) {
		msl.atk_monster(atk);
	}

	ItemListener itl;

	public void putItemListener(ItemListener itl) {
		this.itl = itl;
	}

	public void useItem() {
		itl.useItem();
	}

	BAttleListener batl;

	/**
	 * The parameter name differs, but it fills the batl slot that endBattle and startCreate use.
	 */
	public void putBAttleListener(BAttleListener headerl) {
		this.batl = headerl;
	}

	public void endBattle() {
		batl.endBattle();
	}

	public void startCreate() {
		batl.startCreate();
	}

	BlueToothListener btl;

	public void putBlueToothListener(BlueToothListener btl) {
		this.btl = btl;
	}

	/**
	 * These three call the listener's underscore-prefixed methods.
	 */
	public void onDevicelist() {
		btl._onDevicelist();
	}

	public void offDevicelist() {
		btl._offDevicelist();
	}

	public void setRefresh() {
		btl._setRefresh();
	}

	GoldListener goldl;

	public void putGoldListener(GoldListener goldl) {
		this.goldl = goldl;
	}

	public void gold(int end) {
		goldl.gold(end);
	}

	FullListener full;

	public void putFullListener(FullListener full) {
		this.full = full;
	}

	/**
	 * The only forwarding method that tolerates a missing listener: with none registered it does
	 * nothing.
	 */
	public void fullversion() {
		if (full != null)
			full.full();
	}
}
