/*
 * Runs the bottom strip of the battle screen. It holds the skill gauge with its charge orbs, two
 * skill slots that switch to item boxes, three equipment slots loaded from the database, and the
 * pause menu. The host calls moveItem each tick to advance item effects, onDraw to paint, and
 * touchevent to route touches. Effects start from a touched slot or an attracted item, travel in
 * guglelist, and on arrival go to SingletonScreen, go out through GameSingleton.sendItem, or
 * become timed ItemChanged or ItemCloud states through makeItemShow. gageNumPlus, skillNumPlus,
 * useSkill1/2 and setReStart keep gageNum, skillNum and gageballs in step, and bitmapRecycle nulls
 * the child objects, so it must be the final call.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bomb;
import kr.co.meldator.touchbattle.effect.Effect_gageball;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_window_skill_togle;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.ItemCloud;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.item.ItemgameSlot;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Screen_Bottom {
	/**
	 * Cached enum values; stage.get_character() indexes _me to pick the stage character.
	 */
	CHARACTER _me[] = CHARACTER.values();
	/**
	 * Gauge progress toward the next charge, counted in notes, from 0 to num_max; while skillNum
	 * is 3 it is held at num_max.
	 */
	public int gageNum = 0;
	/**
	 * Stored skill charges, 0 to 3; each charge has one matching Effect_gageball in gageballs, and
	 * useSkill1/useSkill2 remove them from index 0.
	 */
	public int skillNum = 0;
	/**
	 * Counts items that finished flying into an item box; only incremented in moveItem and zeroed
	 * in setReStart.
	 */
	public int itemboxNum = 0;
	/**
	 * -1 means no tutorial step is active; steps 11, 14, 15, 18 and 19 change how touches, the
	 * change button and timed states behave below.
	 */
	public int tutorial_num = -1;
	
	/**
	 * Items being pulled toward the item boxes; moveItem animates them, routes them into a box and
	 * removes them once dead.
	 */
	public ArrayList<Item> itemlist = new ArrayList<Item>();
	/**
	 * Sleep clouds; makeItemShow adds all eight at once, and the one at index 7 serves as the
	 * timer for the whole group.
	 */
	public ArrayList<ItemCloud> itemcloudlist = new ArrayList<ItemCloud>();
	/**
	 * Timed states on this player; makeItemShow merges repeats of the same type into one entry,
	 * except bombs (type 9), which add a new entry each time.
	 */
	public ArrayList<ItemChanged> itemchangedlist = new ArrayList<ItemChanged>();
	/**
	 * Effects in flight; moveItem dispatches each one by its type field when it reports end.
	 */
	public ArrayList<Effect_game_gugle> guglelist = new ArrayList<Effect_game_gugle>();
	public ArrayList<Effect_gageball> gageballs = new ArrayList<Effect_gageball>();
	public ArrayList<Effect_bomb> bombs = new ArrayList<Effect_bomb>();
	/**
	 * Equipment slots, one per unlocked and assigned game slot, so at most three; rebuilt from the
	 * database in setReStart.
	 */
	public ArrayList<ItemgameSlot> itemSlot = new ArrayList<ItemgameSlot>();
	/**
	 * on_skill1/on_skill2 decide whether a skill icon is drawn at full opacity and whether
	 * touching its rect selects it.
	 */
	public boolean on_skill1 = false;
	public boolean on_skill2 = false;
	public boolean skill_start = false;
	public boolean on_menu = false;
	public boolean gameStart = false;
	public boolean togle_first = true;
	public boolean on_item = false;
	/**
	 * true shows the two skill slots on the left, false shows the item boxes; the change button
	 * flips it in onDraw.
	 */
	public boolean slot_change = true;
	boolean item_togle = false;
	/**
	 * Set while the reflect state (17) is active; in battle it sends incoming effects of types 4
	 * to 8 back toward the opponent's side.
	 */
	boolean on_shiled = false;
	/**
	 * When true, makeItemShow ignores the magic group (5, 6, 10, 11, 30), bombs (9) and sleep (8).
	 */
	public boolean on_antimagic = false;
	boolean tutorialBottom = false;
	ITEM itemtype[] = ITEM.values();
	/**
	 * Alpha for the dimming paint used on slot frames and on unavailable skill icons.
	 */
	int alpha = 60;
	int alpha_skill_1 = 60;
	int alpha_skill_2 = 60;
	Paint paint = new Paint();
	Paint paint2 = new Paint();
	Context mContext;
	DataSet dataset;
	DBModule dbModule;
	SingletonScreen screenTogame;
	GameSingleton gamesingleton;
	Bitmap.Config config;
	float _dpiRate;
	Stage stage;
	int level;
	float x, y;
	boolean left;
	/**
	 * 1 or 2 from the user's slot expansion; 1 lets items fill boxes 1 and 2, 2 also opens box 3.
	 */
	int max_itembox;
	CHARACTER me;
	/**
	 * Notes needed for one charge, from TBCharacter.getNoteCntPerMana for the level and character;
	 * recomputed in setReStart.
	 */
	public int num_max;
	Bitmap black, img_weapon, img_potion, window, lock;
	/**
	 * change flips between the skill and item views, and pause opens or closes screen_menu; both
	 * report a release through touch_end.
	 */
	public Game_buttons change, pause;
	/**
	 * skill_togles marks the selected skill and item_togles the selected item box; their skill
	 * field holds the chosen index and x is moved onto that slot.
	 */
	public Effect_window_skill_togle skill_togles, item_togles;
	public Itembox itembox1, itembox2, itembox3;
	/**
	 * Hit areas for the left slots, shared by the skill view and the item view; they sit 100 units
	 * apart from x 90, matching itembox1 to itembox3.
	 */
	Rect rect_skill1, rect_skill2, rect_skill3;
	public Screen_Menu screen_menu;
	/**
	 * img_gage_original keeps the full-width gauge, and img_gage is the cropped copy that setGage
	 * rebuilds from it.
	 */
	Bitmap img_gage, img_gage_original, img_skill1, img_skill2;

	/**
	 * Reads the shared singletons and chooses the side, item box count, character and num_max.
	 * Then builds every bitmap and child at design coordinates scaled by _dpiRate, and loads the
	 * equipment slots unless this is the tutorial bottom.
	 */
	public Screen_Bottom(Context context, Stage stage, int level, float x,
			float y, boolean tutorialBottom) {
		this.mContext = context;
		dataset = DataSet.getInstance();
		dbModule = DBModule.getInstance();
		screenTogame = SingletonScreen.getInstance();
		gamesingleton = GameSingleton.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		this.stage = stage;
		this.level = level;
		this.x = x;
		this.y = y;
		this.tutorialBottom = tutorialBottom;
		Log.d("memory",
				"스크린 바텀 메모리 전: " + Debug.getNativeHeapAllocatedSize());
		//---------------------- 세부 정보 세팅 -----------------------//
		// 스테이지 id가 0일 경우 구슬은 항상 왼쪽에서
		// 슬롯 확장 여부에 따라 아이템칸 개수 결정
		if (stage.get_id() == 0) {
			// left also decides where the gauge, the orbs, the ice overlay and the bomb bar are
			// placed, and where reflected effects are sent.
			this.left = true;
		} else {
			this.left = dataset.left;
		}
		if (dbModule.getUser().get_slot()) {
			max_itembox = 2;
		} else {
			max_itembox = 1;
		}
		// 플레이어 캐릭터 세팅
		if (gamesingleton.on_battle) {
			// Character source in order of priority: the battle singleton, then the stage's own
			// character for stages above 0, then the player's chosen character.
			this.me = gamesingleton.myCharacter;
		} else if (dataset.curStage > 0) {
			this.me = _me[stage.get_character()];
		} else {
			this.me = dataset.myCharacter;
		}
		// 스킬게이지(기 모으기) 최대치 세팅
		num_max = TBCharacter.getNoteCntPerMana(level, me);
		Log.d("exp", "level : " + level + " 마나 max : " + num_max + "    "
				+ max_itembox);
		// ---------------------- 비트맵 객체 선언부 -----------------------//
		// 아이템 쿨타임 비트맵 객체
		black = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.item_cooltime), config, (int) (72 * _dpiRate),
				(int) (72 * _dpiRate));
		//무기 상자 비트맵 객체
		img_weapon = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.window_weapon), config,
				(int) (100 * _dpiRate), (int) (100 * _dpiRate));
		//물약 상자 비트맵 객체
		img_potion = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.window_potion), config,
				(int) (100 * _dpiRate), (int) (100 * _dpiRate));
		// 아이템 상자 비트맵 객체
		window = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.window_test), config,
				(int) (100 * _dpiRate), (int) (100 * _dpiRate));
		// 자물쇠 비드맵 객체
		lock = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.slot_lock), config,
				(int) (72 * _dpiRate), (int) (72 * _dpiRate));

		// game_button 생성부
		//슬롯 체인지 클래스
		change = new Game_buttons(mContext, BUTTON.CHANGE, true, 0, 380
				* _dpiRate);
		//정지 클래스
		pause = new Game_buttons(mContext, BUTTON.PAUSE, true, 700 * _dpiRate,
				380 * _dpiRate);

		//스킬 창 클래스
		skill_togles = new Effect_window_skill_togle(mContext, false, 90
				* _dpiRate, 380 * _dpiRate);
		//아이템 창 클래스
		item_togles = new Effect_window_skill_togle(mContext, false, 90
				* _dpiRate, 380 * _dpiRate);
		//준비시 안보이게
		item_togles.visible = false;
		//아이템 칸 클래스
		itembox1 = new Itembox(mContext, 90 * _dpiRate, 380 * _dpiRate);
		// Each box sits exactly on a rect_skill rect, so touching rect_skill1..3 in the item view
		// selects itembox1..3.
		itembox2 = new Itembox(mContext, 190 * _dpiRate, 380 * _dpiRate);
		itembox3 = new Itembox(mContext, 290 * _dpiRate, 380 * _dpiRate);

		// skill 창 비트맵 그리기
		switch (me) {
		// Only these five characters get skill images; the rects built next read img_skill1 and
		// img_skill2 sizes, so me must be one of them.
		case MIKA:
			img_skill1 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_m1), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			img_skill2 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_m2), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			break;
		case ALFRED:
			img_skill1 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_a1), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			img_skill2 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_a2), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			break;
		case HAROLD:
			img_skill1 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_h1), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			img_skill2 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_h2), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			break;
		case MARTIN:
			img_skill1 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_mt1), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			img_skill2 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_mt2), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			break;
		case KARIN:
			img_skill1 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_k1), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			img_skill2 = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.window_skill_k2), config, (int) (72 * _dpiRate),
					(int) (72 * _dpiRate));
			break;
		default:
			break;
		}

		// 스킬 & 아이템 선택부분 감지 rect
		rect_skill1 = new Rect((int) (90 * _dpiRate), (int) (380 * _dpiRate),
				(int) (90 * _dpiRate) + img_skill1.getWidth(),
				(int) (380 * _dpiRate) + img_skill1.getHeight());
		// rect_skill3 takes its size from img_skill2, because there is no third skill image and
		// all three icons share the 72-unit size.
		rect_skill2 = new Rect((int) (190 * _dpiRate), (int) (380 * _dpiRate),
				(int) (190 * _dpiRate) + img_skill2.getWidth(),
				(int) (380 * _dpiRate) + img_skill2.getHeight());
		rect_skill3 = new Rect((int) (290 * _dpiRate), (int) (380 * _dpiRate),
				(int) (290 * _dpiRate) + img_skill2.getWidth(),
				(int) (380 * _dpiRate) + img_skill2.getHeight());

		// 메뉴창 클래스 생성자
		screen_menu = new Screen_Menu(mContext, stage, (float) (230 * _dpiRate),
				(float) (35 * _dpiRate));

		// 스킬 게이지 비트맵 그리기
		img_gage = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.game_gage), config, (int) (110 * _dpiRate),
				(int) (18 * _dpiRate));
		// Both names point at the same bitmap until setGage first crops; later crops always start
		// from the full image, so shrinking does not compound.
		img_gage_original = img_gage;

		// 아이템 슬롯 세팅 메소드
		if (tutorialBottom == false) {
			// 장비슬롯 0번
			if (dbModule.getGameSlot(0).get_lock()) {
				// A game slot is loaded only when get_lock() is true and get_slot() is not -1. The
				// stored slot's get_item() is an ITEM ordinal, and slot n is drawn at x 424 +
				// 100n, y 394.
				int slotNum = dbModule.getGameSlot(0).get_slot();
				if (slotNum != -1) {
					itemSlot.add(new ItemgameSlot(context,
							itemtype[dbModule.getSlot(slotNum).get_item()], 0,
							424 * _dpiRate, 394 * _dpiRate, false));
				}
			}
			// 장비슬롯 1번
			if (dbModule.getGameSlot(1).get_lock()) {
				int slotNum = dbModule.getGameSlot(1).get_slot();
				Log.d("endow3", "slotNum :" + slotNum);
				if (slotNum != -1) {
					itemSlot.add(new ItemgameSlot(context,
							itemtype[dbModule.getSlot(slotNum).get_item()], 1,
							524 * _dpiRate, 394 * _dpiRate, false));
				}
			}
			// 장비슬롯 2번
			if (dbModule.getGameSlot(2).get_lock()) {
				int slotNum = dbModule.getGameSlot(2).get_slot();
				if (slotNum != -1) {
					itemSlot.add(new ItemgameSlot(context,
							itemtype[dbModule.getSlot(slotNum).get_item()], 2,
							624 * _dpiRate, 394 * _dpiRate, false));
				}
			}
		}
		Log.d("memory",
				"스크린 바텀 메모리 후: " + Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * Appends slots from the database without clearing itemSlot and without checking
	 * tutorialBottom; setReStart is the path that recycles, clears and rebuilds.
	 */
	public void setitem() {
		// 아이템 슬롯 세팅 메소드
		// 장비슬롯 0번
		if (dbModule.getGameSlot(0).get_lock()) {
			int slotNum = dbModule.getGameSlot(0).get_slot();
			if (slotNum != -1) {
				itemSlot.add(new ItemgameSlot(mContext,
						itemtype[dbModule.getSlot(slotNum).get_item()], 0,
						424 * _dpiRate, 394 * _dpiRate, false));
			}
		}
		// 장비슬롯 1번
		if (dbModule.getGameSlot(1).get_lock()) {
			int slotNum = dbModule.getGameSlot(1).get_slot();
			Log.d("endow3", "slotNum :" + slotNum);
			if (slotNum != -1) {
				itemSlot.add(new ItemgameSlot(mContext,
						itemtype[dbModule.getSlot(slotNum).get_item()], 1,
						524 * _dpiRate, 394 * _dpiRate, false));
			}
		}
		// 장비슬롯 2번
		if (dbModule.getGameSlot(2).get_lock()) {
			int slotNum = dbModule.getGameSlot(2).get_slot();
			if (slotNum != -1) {
				itemSlot.add(new ItemgameSlot(mContext,
						itemtype[dbModule.getSlot(slotNum).get_item()], 2,
						624 * _dpiRate, 394 * _dpiRate, false));
			}
		}
	}

	/**
	 * Called from moveItem each time an equipment item fires; it reports achievement 45 only while
	 * getAchieve(45).get_lock() is false.
	 */
	public void achieveItem() {
		// 업적관련처리 45번
		if (!dbModule.getAchieve(45).get_lock()) {
			TBAchievement.achievement(45, -1);
		}
	}

	/**
	 * Prepares a new round at the given level. It recomputes num_max, zeroes the gauge, charges
	 * and item boxes, rebuilds the equipment slots, marks every orb dead and replaces the menu.
	 * guglelist, itemchangedlist, itemcloudlist and bombs are not touched here.
	 */
	public void setReStart(int level) {
		this.level = level;
		//스킬게이지 최대수치 재지정
		num_max = TBCharacter.getNoteCntPerMana(level, me);
		//스킬게이지 수치 0으로 리셋
		gageNum = 0;
		// setGage crops only for values above 0, so this call leaves img_gage at its old width;
		// onDraw hides the gauge anyway while gageNum is 0.
		setGage(gageNum);
		//스킬 개수 0으로 초기화
		skillNum = 0;
		itemboxNum = 0;
		on_skill1 = false;
		on_skill2 = false;
		dataset.item_game_start = false;
		//아이템칸 초기화
		itembox1.setItem(-1);
		itembox2.setItem(-1);
		itembox3.setItem(-1);
		// 아이템 슬롯 세팅 메소드
		for (ItemgameSlot tmp : itemSlot) {
			// Old slots free their bitmaps before the list is cleared, since clear alone would
			// leave them allocated.
			tmp.bitmapRecycle();
		}
		itemSlot.clear();
		if (tutorialBottom == false) {
			// 장비슬롯 0번
			if (dbModule.getGameSlot(0).get_lock()) {
				int slotNum = dbModule.getGameSlot(0).get_slot();
				if (slotNum != -1) {
					itemSlot.add(new ItemgameSlot(mContext,
							itemtype[dbModule.getSlot(slotNum).get_item()], 0,
							424 * _dpiRate, 394 * _dpiRate, false));
				}
			}
			// 장비슬롯 1번
			if (dbModule.getGameSlot(1).get_lock()) {
				int slotNum = dbModule.getGameSlot(1).get_slot();
				Log.d("endow3", "slotNum :" + slotNum);
				if (slotNum != -1) {
					itemSlot.add(new ItemgameSlot(mContext,
							itemtype[dbModule.getSlot(slotNum).get_item()], 1,
							524 * _dpiRate, 394 * _dpiRate, false));
				}
			}
			// 장비슬롯 2번
			if (dbModule.getGameSlot(2).get_lock()) {
				int slotNum = dbModule.getGameSlot(2).get_slot();
				if (slotNum != -1) {
					itemSlot.add(new ItemgameSlot(mContext,
							itemtype[dbModule.getSlot(slotNum).get_item()], 2,
							624 * _dpiRate, 394 * _dpiRate, false));
				}
			}
		}
		// 기 에니메이션효과
		for (Effect_gageball tmp : gageballs) {
			// Orbs are only flagged here; onDraw's backward loop recycles and removes them on the
			// next frame.
			tmp.dead = true;
		}
		// 메뉴창 삭제생성
		if (screen_menu != null) {
			// A fresh Screen_Menu also resets its pause state for the new round.
			screen_menu.bitmapRecycle();
			screen_menu = null;
		}

		screen_menu = new Screen_Menu(mContext, stage,
				(float) (230 * _dpiRate), (float) (35 * _dpiRate));
	}

	// 이미지 드로잉
	public void onDraw(Canvas canvas) {
		// First consumes pending button releases, then paints back to front: buttons, slot frames,
		// equipment, item boxes, clouds, attracted items, menu, gauge, effects, orbs, toggles and
		// bombs.
		paint.setAlpha(alpha);
		// 일시중지
		if (pause.touch_end) {
			pause.touch_end = false;
			if (!gamesingleton.on_battle) {
				if (screen_menu.game_pause) {
					screen_menu.type_button = BUTTON.DEFAULT;
					screen_menu.setMove(1);
				} else {
					screen_menu.setMove(0);
					screen_menu.game_pause = true;
				}
			}
		}
		// 메뉴변경
		if (change.touch_end) {
			// Going to the item view during tutorial step 14 advances the tutorial instead of
			// showing item_togles. Coming back restores the skill flags from skillNum.
			if (slot_change) {
				if(tutorial_num == 14){
					tutorial_num = -1;
					dataset.nextTutorial();
				}else{
					item_togles.visible = true;
				}
				skill_togles.visible = false;
				slot_change = false;
				change.touch_end = false;
			} else {
				// Example: skill_togles.skill is 1 and skillNum is 1, so 1 > 1 is false and the
				// toggle hides; with skillNum 2 it shows.
				if (skillNum > 0) {
					on_skill1 = true;
					// the toggle comes back on the skill chosen last only when that one is charged
					skill_togles.visible = skillNum > skill_togles.skill;
				}
				// The second skill needs two charges and a character whose get_skill1() is above
				// 0, the same rule gageNumPlus uses.
				if (skillNum > 1 && dbModule.getCharacter(me.ordinal()).get_skill1() > 0) {
					on_skill2 = true;
				}
				item_togles.visible = false;
				slot_change = true;
				change.touch_end = false;
			}
		}

		change.onDraw(canvas);
		pause.onDraw(canvas);
		// Frames are drawn before itemSlot so the equipment icons land on top of them.
		gameSlot(canvas);

		for (ItemgameSlot tmp : itemSlot) {
			tmp.onDraw(canvas);
		}
		// Item boxes show only in the item view; in the skill view gameSlot draws the skill icons
		// in the same place.
		if (!slot_change) {
			itembox1.onDraw(canvas);
			itembox2.onDraw(canvas);
			itembox3.onDraw(canvas);
		}
		// 아이템 구름
		for (int i = itemcloudlist.size() - 1; i >= 0; i--) {
			itemcloudlist.get(i).onDraw(canvas);
		}
		// 지남철
		for (Item tmp : itemlist) {
			canvas.drawBitmap(tmp.item_img, tmp.x, tmp.y, null);
		}
		if (on_menu) {
			screen_menu.onDarw(canvas);
		}
		if (gageNum > 0) {
			// The gauge appears only while partly filled; left puts it at x 14, otherwise at x
			// 676.
			if (left) {
				canvas.drawBitmap(img_gage, 14 * _dpiRate, 156 * _dpiRate, null);
			} else {
				canvas.drawBitmap(img_gage, 676 * _dpiRate, 156 * _dpiRate,
						null);
			}
		}
		for (int i = guglelist.size() - 1; i >= 0; i--) {
			Effect_game_gugle tmp = guglelist.get(i);
			tmp.onDraw(canvas);
		}
		// 기모으기 에니메이션
		for (int i = gageballs.size() - 1; i >= 0; i--) {
			if (gageballs.get(i).dead) {
				gageballs.get(i).bitmapRecycle();
				gageballs.remove(i);
			} else {
				gageballs.get(i).onDraw(canvas);
			}
		}
		// skill 선택
		skill_togles.animation();
		skill_togles.onDraw(canvas);
		// 아이템 선택
		item_togles.animation();
		item_togles.onDraw(canvas);
		// Bombs are drawn last, over everything else; moveItem removes the dead ones.
		for (int i = bombs.size() - 1; i >= 0; i--) {
			Log.d("skill", "폭탄");
			bombs.get(i).onDraw(canvas);
		}

	}

	// 슬롯창 드로잉
	public void gameSlot(Canvas canvas) {
		//무기
		canvas.drawBitmap(window, 410 * _dpiRate, 380 * _dpiRate, paint);
		// Each equipment frame is the window bitmap with an overlay, weapon for the first and
		// potion for the other two, all dimmed by paint.
		canvas.drawBitmap(img_weapon, 410 * _dpiRate, 380 * _dpiRate, paint);
		//물약1
		canvas.drawBitmap(window, 510 * _dpiRate, 380 * _dpiRate, paint);
		canvas.drawBitmap(img_potion, 510 * _dpiRate, 380 * _dpiRate, paint);
		//물약2
		canvas.drawBitmap(window, 610 * _dpiRate, 380 * _dpiRate, paint);
		canvas.drawBitmap(img_potion, 610 * _dpiRate, 380 * _dpiRate, paint);
		// A lock icon covers each game slot whose get_lock() is false, at the same spot an
		// ItemgameSlot would occupy.
		if (!dbModule.getGameSlot(0).get_lock()) {
			canvas.drawBitmap(lock, 424 * _dpiRate, 394 * _dpiRate, null);
		}
		if (!dbModule.getGameSlot(1).get_lock()) {
			canvas.drawBitmap(lock, 524 * _dpiRate, 394 * _dpiRate, null);
		}
		if (!dbModule.getGameSlot(2).get_lock()) {
			canvas.drawBitmap(lock, 624 * _dpiRate, 394 * _dpiRate, null);
		}

		// Skill view: a ready skill is drawn with a null paint, so at full opacity, and an
		// unavailable one with alpha 60; an unavailable skill 2 also gets the black cooldown
		// overlay at alpha 100.
		if (slot_change) {
			canvas.drawBitmap(window, 90 * _dpiRate, 380 * _dpiRate, paint);// 웨폰
			canvas.drawBitmap(window, 190 * _dpiRate, 380 * _dpiRate, paint);
			if (on_skill1) {
				canvas.drawBitmap(img_skill1, 104 * _dpiRate, 394 * _dpiRate,
						null);
			} else {
				canvas.drawBitmap(img_skill1, 104 * _dpiRate, 394 * _dpiRate,
						paint);
			}
			if (on_skill2) {
				canvas.drawBitmap(img_skill2, 204 * _dpiRate, 394 * _dpiRate,
						null);
			} else {
				canvas.drawBitmap(img_skill2, 204 * _dpiRate, 394 * _dpiRate,
						paint);
				paint2.setAlpha(100);
				canvas.drawBitmap(black, 204 * _dpiRate, 394 * _dpiRate, paint2);// 쿨타임
			}
		} else {
			// Item view: three frames, with the third locked unless the user has the slot
			// expansion, matching max_itembox 1.
			canvas.drawBitmap(window, 90 * _dpiRate, 380 * _dpiRate, paint);// 웨폰
			canvas.drawBitmap(window, 190 * _dpiRate, 380 * _dpiRate, paint);
			canvas.drawBitmap(window, 290 * _dpiRate, 380 * _dpiRate, paint);
			if (!dbModule.getUser().get_slot()) {
				canvas.drawBitmap(lock, 304 * _dpiRate, 394 * _dpiRate, null);
			}

		}
	}

	// 지일 철에 아이템이 붙었을 때
	public void itemList(int type, float x_, float y_) {
		// type is an item ordinal; the new Item starts 50 units right of and below the given
		// point, and moveItem then animates it toward a box.
		itemlist.add(new Item(mContext, false, type, x_ + 50 * _dpiRate, y_ + 50* _dpiRate, -1));
	}

	// 아이템 관련 지속효과, 스위치문
	public void moveItem() {
		// 아이템 쿨타임
		for (ItemgameSlot tmp : itemSlot) {
			// moveItem is the per-tick update. It advances slot cooldowns, fires touched slot
			// items, routes attracted items, dispatches arriving effects, then runs clouds, timed
			// states and bomb cleanup, in that order.
			if (tmp.cooltime != null)
				tmp.cooltime.animation();
		}
		// 장비슬롯 아이템 효과
		for (ItemgameSlot tmp : itemSlot) {
			if (tmp._touchOn) {
				// _touchOn marks a touched slot. The ordinal picks the effect type given to
				// Effect_game_gugle, and the dispatch later in moveItem uses it: 0 to 2 go to
				// onGugle, 3 is sent to the opponent, 4 to 8 depend on reflection, 9 applies to
				// this player.
				switch (tmp.item.ordinal()) {
				case 0: //원샷기뢰
				case 1: //원샷지뢰
					guglelist.add(new Effect_game_gugle(mContext, tmp.x,
							tmp.y, 0, tmp.item.ordinal()));
					break;
				case 2: // 강철방패
				case 3: // 약철방패
					guglelist.add(new Effect_game_gugle(mContext, tmp.x,
							tmp.y, 1, tmp.item.ordinal()));
					break;
				case 13: //미러스테이지
				case 17: //절대방어
				guglelist.add(new Effect_game_gugle(mContext, tmp.x, tmp.y, 7,
						tmp.item.ordinal()));
				break;
				case 4: // 하강
				case 12: // 보스상태하강
				case 14: // 감소
				case 15: // 보스상태감소
				case 16: // 스핀
					guglelist.add(new Effect_game_gugle(mContext, tmp.x,
							tmp.y, 9, tmp.item.ordinal()));
					break;
				case 5: // 체력50회복
				case 6: // 체력회복
				case 8: // 졸음
				case 9: // 폭탄
				case 10: // 마비
				case 11: // 빙결
				case 18: // 포기
				case 30: //초반무적
					guglelist.add(new Effect_game_gugle(mContext, tmp.x,
							tmp.y, 3,tmp.item.ordinal()));
					break;
				case 7: // 모든체력회복
                    // A full heal is sent as two type-3 effects carrying 5 and 6 rather than one
                    // effect carrying 7.
                    guglelist.add(new Effect_game_gugle(mContext, tmp.x,
                            tmp.y, 3,5));
                    guglelist.add(new Effect_game_gugle(mContext, tmp.x,
                            tmp.y, 3,6));
					break;
				}
				// 업적관련처리
				achieveItem();
				// An emptied slot falls back to DEFALUT; the cooldown restarts either way, and
				// clearing _touchOn makes one touch fire exactly once.
				if(tmp._empty){
					tmp.item = ITEM.DEFALUT;
				}
				tmp.cooltime.setInit();
				tmp._touchOn = false;
			}
		}
		// 아이템 상자 자석효과 배열;
		for (int i = itemlist.size() - 1; i >= 0; i--) {
			// 아이템 애니메이션 관련 모든 처리
			itemlist.get(i).animation();
			// 지남철 종료 후 아이템상자에 들어갔을 때
			if (itemlist.get(i).moveSlot) {
				//쉴드는 제외
				if(itemlist.get(i).item != 29){
					// Picks the destination x of the first empty box: 110, 220 or 330. Example:
					// with max_itembox 1, box1 filled and box2 empty, destX becomes 220; if both
					// are full it still aims at 220.
					if (max_itembox == 1) {
						if (itembox1.itemtype == -1) {
							itemlist.get(i).destX = 110 * _dpiRate;
						} else if (itembox2.itemtype == -1) {
							itemlist.get(i).destX = 220 * _dpiRate;
						} else {
							itemlist.get(i).destX = 220 * _dpiRate;
						}
					} else if (max_itembox == 2) {
						if (itembox1.itemtype == -1) {
							itemlist.get(i).destX = 110 * _dpiRate;
						} else if (itembox2.itemtype == -1) {
							itemlist.get(i).destX = 220 * _dpiRate;
						} else if (itembox3.itemtype == -1) {
							itemlist.get(i).destX = 330 * _dpiRate;
						}
					}
					// Once the flight ends, the item goes into the first empty allowed box. If
					// every allowed box is full the item is dropped, but itemboxNum still counts
					// it. Tutorial items 1 and 2 advance the tutorial.
					if (itemlist.get(i).dead) {
						// 한개준비시, 아이템칸 1번이 있으면 2번에 자씨기
						if (max_itembox == 1) {
							if (itembox1.itemtype == -1) {
								itembox1.setItem(itemlist.get(i).item);
							} else if (itembox2.itemtype == -1) {
								itembox2.setItem(itemlist.get(i).item);
							}
							// 두개준비시
						} else if (max_itembox == 2) {
							if (itembox1.itemtype == -1) {
								itembox1.setItem(itemlist.get(i).item);
							} else if (itembox2.itemtype == -1) {
								itembox2.setItem(itemlist.get(i).item);
							} else if (itembox3.itemtype == -1) {
								itembox3.setItem(itemlist.get(i).item);
							}
						}
						if(itemlist.get(i).tutorialNum == 1 || itemlist.get(i).tutorialNum == 2){
							dataset.nextTutorial();
						}
						itemboxNum++;
					}
				}
			}
			// 아이템 획득시, 해당글씨 ont 분류
			if (itemlist.get(i).catched) {
				// A caught item spawns a pickup effect outside battle: type 2 for 29, 5 for 5, 6,
				// 10 and 30, 4 for 8, 6 for 9, 8 for 11. Item 7 spawns two type-5 effects carrying
				// 5 and 6.
				Log.d("endow4", " 아이템 타입" + itemlist.get(i).item);
				switch (itemlist.get(i).item) {
				case 29:
					if (!gamesingleton.on_battle) {
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 2,
								itemlist.get(i).item));
					}
					break;
				case 5: // 체력50회복
				case 30: //초반무적
				case 10: // 마비
					if (!gamesingleton.on_battle) {
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 5,
								itemlist.get(i).item));
					}
					break;
				case 6: // 체력100회복
					if (!gamesingleton.on_battle) {
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 5,
								itemlist.get(i).item));
					}
					break;
				case 7: // 모든체력회복
					if (!gamesingleton.on_battle) {
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 5,
								5));
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 5,
								6));
					}
					break;
				case 8: // 졸음
					if (!gamesingleton.on_battle) {
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 4,
								itemlist.get(i).item));
					}
					break;
				case 9: // 폭탄
					if (!gamesingleton.on_battle) {
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 6,
								itemlist.get(i).item));
					}
					break;
				case 11: // 얼음
					if (!gamesingleton.on_battle) {
						guglelist.add(new Effect_game_gugle(mContext,
								itemlist.get(i).x, itemlist.get(i).y, 8,
								itemlist.get(i).item));
					}
					break;
				}
				itemlist.get(i).catched = false;
			}
			// 아이템 제거
			if (itemlist.get(i).dead) {
				// Removal comes last so the steps above still see the item on its final tick; the
				// backward index keeps removal safe.
				itemlist.get(i).bitmapRecycle();
				itemlist.remove(i);
			}
		}
		// 지남철 이동 후처리
		for (int i = guglelist.size() - 1; i >= 0; i--) {
			// Dead effects are simply dropped. Ended ones are dispatched by type: 0 to 2 go to
			// onGugle, 3 to sendItem, 9 to makeItemShow, and 4 to 8 to the reflect logic below.
			Effect_game_gugle tmp = guglelist.get(i);
			// 지남철 에니메이션
			tmp.animation();
			// 지남철 제거
			if (tmp.dead) {
				tmp.bitmapRecycle();
				guglelist.remove(i);
			} else if (tmp.end) {
				switch (tmp.type) {
				// 영웅상태 관련처리
				case 0:
				case 1:
				case 2:
					// 영웅 체력회복
					screenTogame.onGugle(tmp.type, tmp.itemtype);
					tmp.bitmapRecycle();
					guglelist.remove(i);
					break;
				case 3: // 적에게 보낼 아이템
					Log.d("error", "아이템 보냄" + tmp.itemtype);
					gamesingleton.sendItem(tmp.itemtype);
					tmp.bitmapRecycle();
					guglelist.remove(i);
					break;
				case 8:
				case 7: //거울 스테이지
				case 6:
				case 5: // 체력회복 상태회복
				case 4:
					// Items 17 and 18 always apply to this player. An effect already bounced
					// (back) goes to the opponent. In battle with the shield up it is redirected,
					// otherwise it applies here.
					if(tmp.itemtype == 18 || tmp.itemtype == 17){
						makeItemShow(tmp.itemtype);
						tmp.bitmapRecycle();
						guglelist.remove(i);
					}else if (tmp.back) {
						Log.d("skill", "적에게 보냄");
						gamesingleton.sendItem(tmp.itemtype);
						tmp.bitmapRecycle();
						guglelist.remove(i);
					} else if (gamesingleton.on_battle) {
						// 반사준비체크
						if (on_shiled) {
							Log.d("skill", "반사됨");
							// Example: a left player reflects to x 800 units, y 200; a right
							// player reflects to x 0. Clearing end and setting back makes the next
							// arrival take the sendItem branch.
							if (left) {
								tmp.destX = 800 * _dpiRate;
								tmp.destY = 200 * _dpiRate;
								Log.d("skill", "x : " + tmp.destX + " y : "
										+ tmp.destY);
							} else {
								tmp.destX = 0;
								tmp.destY = 200 * _dpiRate;
								Log.d("skill", "x : " + tmp.destX + " y : "
										+ tmp.destY);
							}
							tmp.end = false;
							tmp.back = true;
						} else { // 나에게 적용되는 아이템
							makeItemShow(tmp.itemtype);
							tmp.bitmapRecycle();
							guglelist.remove(i);
						}
					} else { // 나에게 적용되는 아이템
						makeItemShow(tmp.itemtype);
						tmp.bitmapRecycle();
						guglelist.remove(i);
					}
					break;
				case 9:
					makeItemShow(tmp.itemtype);
					tmp.bitmapRecycle();
					guglelist.remove(i);
					break;
				}
			}
		}
		// 아이템 show 연출관련 처리
		for (int i = itemcloudlist.size() - 1; i >= 0; i--) {
			// With all eight clouds present, i starts at 7, so the timer cloud is checked first.
			// At 0 every cloud is flagged, then removed as the loop descends; reaching 120 signals
			// the warning through ontime.
			if (i == 7) {
				if (itemcloudlist.get(i).time <= 0) {
					for (ItemCloud tmp : itemcloudlist) {
						tmp.dead = true;
					}
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(0, false);
					}
					screenTogame.onChange(false, 8);
				} else {
					if (itemcloudlist.get(i).time == 120) {
						screenTogame.ontime(true, 8);
					}
				}
			}
			// 구름삭제
			if (itemcloudlist.get(i).dead) {
				itemcloudlist.get(i).bitmapRecycle();
				itemcloudlist.remove(i);
			}
		}
		// 지속시간을 가진 아이템
		for (int i = itemchangedlist.size() - 1; i >= 0; i--) {
			// Each timed state is advanced first. At end_time <= 0 its effect is undone on
			// SingletonScreen and, in battle, reported with sendMeState(type, false); an expiring
			// bomb also spawns an Effect_bomb and calls onBome.
			itemchangedlist.get(i).animation();
			if (itemchangedlist.get(i).end_time <= 0) { 
				switch (itemchangedlist.get(i).type) {
				case 4:
					// 하강 끝날때 지속상태 취소
					screenTogame.onChange(false, 4);
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(4, false);
					}
					break;
				case 5:
					// 마비 끝날때 지속상태 취소
					if(tutorial_num != 18 && tutorial_num != 19){
						screenTogame.onChange(false, 5);
					}
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(5, false);
					}
					break;
				case 6:
					// 졸음 끝날때 지속상태 취소
					screenTogame.onChange(false, 6);
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(6, false);
					}
					break;
				case 9:
					// 폭탄시간 바 없어지기
					bombs.add(new Effect_bomb(mContext,
							itemchangedlist.get(i).x, itemchangedlist.get(i).y));
					screenTogame.onBome();
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(9, false);
					}
					screenTogame.onChange(false, 9);
					break;
				case 11: // 빙결해체
					screenTogame.onIce(false);
					screenTogame.onChange(false, 11);
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(11, false);
					}
					break;
				case 10: // 보스상태마비
				case 12: // 보스상태하강
				case 13: // 미러스테이지
				case 30: //초반무적
				case 14: // 감소
				case 15: // 보스상태감소
				case 16: // 스핀
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(
								itemchangedlist.get(i).type, false);
					}
					screenTogame.onChange(false, itemchangedlist.get(i).type);
					break;
				case 17:
					on_shiled = false;
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(
								itemchangedlist.get(i).type, false);
					}
					screenTogame.onChange(false, itemchangedlist.get(i).type);
					break;
				}
				// During tutorial steps 18 and 19 the expired state stays in the list, so it is
				// checked again on every tick; for paralysis (5) the onChange release is skipped
				// too.
				if(tutorial_num != 18 && tutorial_num != 19){
					itemchangedlist.remove(i);
				}
				// 중복 or 없어진 아이템 처리
			} else if(itemchangedlist.get(i).end_time == 120){
				// This branch runs on the call where end_time equals exactly 120 and signals
				// ontime(true, type). Paralysis gets no signal during tutorial steps 18 and 19.
				switch (itemchangedlist.get(i).type) {
				case 4:
					screenTogame.ontime(true, 4);
					break;
				case 5:
					if(tutorial_num != 18 && tutorial_num != 19){
					// 마비 끝날때 지속상태 취소
					screenTogame.ontime(true, 5);
					}
					break;
				case 6:
					// 졸음 끝날때 지속상태 취소
					screenTogame.ontime(true, 6);
					break;
				case 9:
					// 폭탄시간 바 없어지기
					screenTogame.ontime(true, 9);
					break;
				case 11: // 빙결해체
					screenTogame.ontime(true, 11);
					break;
				case 17:
					screenTogame.ontime(true, 17);
					break;
				case 10: // 보스상태마비
				case 12: // 보스상태하강
				case 13: // 미러스테이지
				case 14: // 감소
				case 30: //초반무적
				case 15: // 보스상태감소
				case 16: // 스핀
					screenTogame.ontime(true, itemchangedlist.get(i).type);
					break;
				}
			
			} else if (itemchangedlist.get(i).dead) {
				// States flagged dead, for example by item 18 in makeItemShow, are undone without
				// a bomb. Types 5, 6, 10 and 30 have no case here, so they are recycled without an
				// onChange release.
				switch (itemchangedlist.get(i).type) {
				case 17:
					on_shiled = false;
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(
								itemchangedlist.get(i).type, false);
					}
					screenTogame.onChange(false, itemchangedlist.get(i).type);
					break;
				case 11: // 빙결해체
					// 네트워크 사용
					screenTogame.onIce(false);
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(11, false);
					}
					screenTogame.onChange(false, 11);
					break;
				case 9: // 폭탄
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(9, false);
					}
					screenTogame.onChange(false, 9);
					break;
				case 4: // 하강
				case 12: // 보스상태하강
				case 13: // 미러스테이지
				case 14: // 감소
				case 15: // 보스상태감소
				case 16: // 스핀
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(
								itemchangedlist.get(i).type, false);
					}
					screenTogame.onChange(false, itemchangedlist.get(i).type);
					break;
				}
				itemchangedlist.get(i).bitmapRecycle();
				itemchangedlist.remove(i);
			}
		}
		// 폭탄 dead처리
		for (int i = bombs.size() - 1; i >= 0; i--) {
			// Bombs are drawn in onDraw and only cleaned up here, after they report dead.
			if (bombs.get(i).dead) {
				bombs.get(i).bitmapRecycle();
				bombs.remove(i);
			}
		}
	}

	// 아이템 구름(상태) 생성자
	public void makeItemShow(int itemState) {
		// add stays true unless a state of the same type already exists. In that case its end_time
		// grows by orignal_time and ontime(false, type) is signalled instead of adding a new
		// entry. Example: if orignal_time were 300 with 100 remaining, it becomes 400.
		boolean add = true;
		Log.d("endow3", " : " + itemState);
		// Magic group: blocked entirely by on_antimagic. The physical group below (4, 12 to 16)
		// has no such check.
		switch (itemState) {
		case 5: // 마비
		case 6: // 졸음
		case 10: // 보스상태마비
		case 11: // 빙결
		case 30: //초반무적
			// 마법공격 막기
			if (!on_antimagic) {
				for (ItemChanged tmp : itemchangedlist) {
					// 증폭, 감쇄
					if (tmp.type == itemState) {
						tmp.end_time += tmp.orignal_time;
						screenTogame.ontime(false, tmp.type);
						add = false;
					}
				}
				if (add) {
					// Ice sits on the player's own side at y 160 and freezes the screen through
					// onIce(true); every other new state is placed at 320, 48.
					if (itemState == 11) {
						if (left) {
							itemchangedlist.add(new ItemChanged(mContext,
									itemState, 0, 160 * _dpiRate));
						} else {
							itemchangedlist.add(new ItemChanged(mContext,
									itemState, 582 * _dpiRate, 160 * _dpiRate));
						}
						// 빙결
						screenTogame.onIce(true);
					} else {
						itemchangedlist.add(new ItemChanged(mContext,
								itemState, 320 * _dpiRate, 48 * _dpiRate));
					}
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(itemState, true);
					}
					screenTogame.onChange(true, itemState);
				}
			}
			break;
		case 4: // 하강
		case 12: // 보스상태하강
		case 13: //미러스테이지
		case 14: // 감소
		case 15: // 보스상태감소
		case 16: // 스핀
			// 물리공격 막기
			for (ItemChanged tmp : itemchangedlist) {
				// 증폭, 감쇄
				if (tmp.type == itemState) {
					tmp.end_time += tmp.orignal_time;
					screenTogame.ontime(false, tmp.type);
					add = false;
				}
			}
			if (add) {
				itemchangedlist.add(new ItemChanged(mContext, itemState,
						320 * _dpiRate, 48 * _dpiRate));
				// 네트워크 사용
				if (gamesingleton.on_battle) {
					gamesingleton.sendMeState(itemState, true);
				}
				screenTogame.onChange(true, itemState);
			}
			break;
		case 17:
			// 반사
			on_shiled = true;
			for (ItemChanged tmp : itemchangedlist) {
				if (tmp.type == itemState) {
					tmp.end_time += tmp.orignal_time;
					screenTogame.ontime(false, tmp.type);
					add = false;
				}
			}
			if (add) {
				itemchangedlist.add(new ItemChanged(mContext, itemState,
						320 * _dpiRate, 48 * _dpiRate));
				// 네트워크 사용
				if (gamesingleton.on_battle) {
					gamesingleton.sendMeState(itemState, true);
				}
				screenTogame.onChange(true, itemState);
			}
			break;
		// Item 18 cancels the physical group and the reflect state by flagging them dead;
		// moveItem's dead branch undoes them on the next tick. Magic states, bombs and sleep are
		// left alone.
		case 18:
			for (ItemChanged tmp : itemchangedlist) {
				switch(tmp.type){
				case 4:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					tmp.dead = true;
				}
			}
			break;
		case 9: // 폭탄
			// 마법공격 막기
			if (!on_antimagic) {
				// Bombs never merge with an existing entry, so several bombs can count down at the
				// same time; the bar is placed at x 100 on the left side or 600 on the right.
				if (left) {
					itemchangedlist.add(new ItemChanged(mContext, itemState,
							100 * _dpiRate, 0));
				} else {
					itemchangedlist.add(new ItemChanged(mContext, itemState,
							600 * _dpiRate, 0));
				}
				// 네트워크 사용
				if (gamesingleton.on_battle) {
					gamesingleton.sendMeState(itemState, true);
				}
				screenTogame.onChange(true, itemState);
			}
			break;

		case 8: // 졸음
			// 마법공격 막기
			if (!on_antimagic) {
				// The first sleep builds eight clouds at fixed spots, with the last one added,
				// index 7, as the timer. A repeat adds 240 to that cloud's time, which relies on
				// the list holding all eight clouds whenever it is not empty.
				if (itemcloudlist.size() < 1) {
					itemcloudlist.add(new ItemCloud(mContext, 89 * _dpiRate,
							100 * _dpiRate));
					itemcloudlist.add(new ItemCloud(mContext, 243 * _dpiRate,
							140 * _dpiRate));
					itemcloudlist.add(new ItemCloud(mContext, 444 * _dpiRate,
							192 * _dpiRate));
					itemcloudlist.add(new ItemCloud(mContext, 90 * _dpiRate,
							276 * _dpiRate));
					itemcloudlist.add(new ItemCloud(mContext, 334 * _dpiRate,
							273 * _dpiRate));
					itemcloudlist.add(new ItemCloud(mContext, 560 * _dpiRate,
							260 * _dpiRate));
					itemcloudlist.add(new ItemCloud(mContext, 599 * _dpiRate,
							100 * _dpiRate));
					itemcloudlist.add(new ItemCloud(mContext, 420 * _dpiRate,
							90 * _dpiRate));
					// 네트워크 사용
					if (gamesingleton.on_battle) {
						gamesingleton.sendMeState(8, true);
					}

					/**
					 * SFX Play - 자고깨고
					 */
					if (dataset.sound)
						Sound_manager.playSound(SOUND.ITEM_BED);
					screenTogame.onChange(true, itemState);
				} else {
					itemcloudlist.get(7).time += 240;
					// 졸음현상 없어지는 시간 연장
					screenTogame.ontime(false, 8);
				}
			}
			break;
		}

	}

	// 스킬게이지 처리 메소드
	public void setGage(int num) {
		Log.d("endow", "오리지날 width" + img_gage_original.getWidth());
		// Crops the width to originalWidth * num / num_max using integer math. Example at _dpiRate
		// 1: 110 * 5 / 20 = 27 px. A num of 0 leaves img_gage as it was.
		if (num > 0) {
			img_gage = Bitmap.createBitmap(img_gage_original, 0, 0,
					img_gage_original.getWidth() * num / num_max,
					img_gage_original.getHeight());
		}
	}

	/**
	 * Spends one charge: shifts the remaining orbs one 30-unit step left, drops flags that no
	 * longer have enough charges, and flags orb 0 dead. At least one orb must exist. Example:
	 * skillNum 2 becomes 1, so on_skill2 clears and a toggle on skill 1 hides.
	 */
	public void useSkill1() {
		//스킬갯수 1개 감소
		skillNum--;
		//기 오브젝트 실현관련
		if (gageballs.size() > 1) {
			// A single orb is not shifted because it is the one being removed; the 30-unit step
			// matches the spacing used when orbs are added.
			for (Effect_gageball tmp : gageballs) {
				tmp.x = tmp.x - 30 * _dpiRate;
			}
		}
		//1번 스킬 처리
		if (skillNum < 1) {
			on_skill1 = false;
			skill_togles.visible = false;
		}
		//2번 스킬 처리
		if (skillNum < 2) {
			on_skill2 = false;
			if (skill_togles.skill == 1) {
				skill_togles.visible = false;
			}
		}
		//첫번째 기 제거
		gageballs.get(0).dead = true;
	}

	/**
	 * Spends two charges: shifts every orb 60 units left and flags orbs 0 and 1 dead, so at least
	 * two orbs must exist. The toggle hides whenever fewer than two charges remain.
	 */
	public void useSkill2() {
		//스킬갯수 2개 감소
		skillNum = skillNum - 2;
		//기 오브젝트 이동
		for (Effect_gageball tmp : gageballs) {
			tmp.x = tmp.x - 60 * _dpiRate;
		}
		//1번 스킬 사용처리
		if (skillNum < 1) {
			on_skill1 = false;
			skill_togles.visible = false;
		}
		//2번 스킬 사용처리
		if (skillNum < 2) {
			on_skill2 = false;
			skill_togles.visible = false;
		}
		//첫번째, 두번째 기 제거
		gageballs.get(0).dead = true;
		gageballs.get(1).dead = true;
	}

	//스킬게이지 남은것 감소
	public void gageNumMinus() {
		// Keeps two thirds, truncated toward zero: 20 becomes 13 (13.33). The clamp only matters
		// if gageNum was already negative.
		gageNum = (int) (gageNum * 0.6666666666666666);
		if (gageNum < 0) {
			gageNum = 0;
		}
		setGage(gageNum);
	}

	//스킬 차지 갯수 증가
	public void skillNumPlus(int num) {
		Log.d("skill", " 받은 num : " + num);
		//맥스 충전값이 아닐때만
		if (skillNum != 3) {
			//스킬갯수가 넘 차지 않는 지로 처리
			while (num != 0 && skillNum < 3) {
				//충전 기 object 적용
				if (left) {
					gageballs.add(new Effect_gageball(mContext, 24
							* _dpiRate + skillNum * 30 * _dpiRate,
							126 * _dpiRate));
				} else {
					gageballs.add(new Effect_gageball(mContext, 686
							* _dpiRate + skillNum * 30 * _dpiRate,
							126 * _dpiRate));
				}
				//스킬갯수 증가처리
				skillNum++;
				num--;
				//첫번째 두번째 스킬 있는지 없는 지 파악하기 위한변수
				if (skillNum == 1) {
					on_skill1 = true;
				}
				if (skillNum == 2) {
					on_skill2 = true;
				}
			}
		}
	}

	//게이지 차지 및 처리
	public void gageNumPlus(int num) {
		//게이지에 스킬수 추가
		gageNum = gageNum + num;
		//스킬수 오버될때 처리부분
		if (gageNum >= num_max) {
			//스킬 충전수가 맥스갯수일 경우 게이지 고정, 아니면 갯수 증가
			if (skillNum == 3) {
				// With three charges the gauge is pinned full, so further notes are discarded.
				gageNum = num_max;
			} else {
				// 기 오브젝트 추가
				if (left) {
					gageballs.add(new Effect_gageball(mContext, 24
							* _dpiRate + skillNum * 30 * _dpiRate,
							126 * _dpiRate));
				} else {
					gageballs.add(new Effect_gageball(mContext, 686
							* _dpiRate + skillNum * 30 * _dpiRate,
							126 * _dpiRate));
				}
				//스킬갯수 추가처리
				skillNum++;
				// Only one charge is gained per call, and the excess carries over. Example:
				// num_max 20, gageNum 18, num 5 gives 23, one charge and 3 left. A num of 45 would
				// leave 25, above num_max, until the next call.
				gageNum = gageNum - num_max;
				// Flags and toggles are updated only in the skill view; in the item view onDraw
				// restores on_skill1/on_skill2 from skillNum when switching back.
				if (slot_change) {
					//첫 최대치 충전시 togles 활성화 처리
					if (skillNum == 1) {
						on_skill1 = true;
						if (skill_togles.skill == 0) {
							skill_togles.visible = true;
						}
						//두번째 충전시 첫번째 스킬이 있다면 togles 활성화 처리
					} else if (skillNum == 2 && dbModule.getCharacter(me.ordinal()).get_skill1() > 0) {
						on_skill2 = true;
						if (skill_togles.skill == 1) {
							skill_togles.visible = true;
						}
					}
				}
			}
		}
		//오버된 게이지를 다시 적용시켜주기 위함.
		setGage(gageNum);
	}

	public void touchevent(MotionEvent event) {
		// While the menu is not paused, the equipment slots and the change button see the event;
		// the pause button and the ACTION_DOWN handling below run even while paused.
		if (!screen_menu.game_pause) {
			for (ItemgameSlot tmp : itemSlot) {
				tmp.touchEvent(event);
			}
			// The change button responds only outside the tutorial (-1) or at step 14; every other
			// tutorial step blocks it.
			if(tutorial_num == 14){
				this.change.touchEvent(event);
			}else if (tutorial_num < 0){
				this.change.touchEvent(event);
			}
		}
		this.pause.touchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw first-pointer pixel coordinates, checked against the rects built from
			// _dpiRate-scaled units.
			int _x = (int) event.getX();
			int _y = (int) event.getY();
			if (slot_change) {
				// slot관련
				if (rect_skill1.contains(_x, _y)) {
					//스킬 on시 사운드 관련
					if (skillNum >= 1 && on_skill1) {
						if(tutorial_num == 11){
							dataset.nextTutorial();
							tutorial_num = -1;
						}
						skill_togles.x = 90 * _dpiRate;
						skill_togles.visible = true;
						skill_togles.skill = 0;
						
						/**
						 * SFX Play - 게임내 클릭
						 */
				        if ( dataset.sound )
				            Sound_manager.playSound( SOUND.GAME_OK );
				        if ( dataset.vibration )
				            Manager.vibrationClick( mContext );
					}
				} else if (rect_skill2.contains(_x, _y)) {
					// Skill 2 needs two charges and on_skill2, which gageNumPlus sets only for
					// characters with get_skill1() above 0.
					if (skillNum >= 2 && on_skill2) {
						skill_togles.x = 190 * _dpiRate;
						skill_togles.visible = true;
						skill_togles.skill = 1;
						
						/**
						 * SFX Play - 게임내 클릭
						 */
				        if ( dataset.sound )
				            Sound_manager.playSound( SOUND.GAME_OK );
				        if ( dataset.vibration )
				            Manager.vibrationClick( mContext );
					}
				}
			} else {
				// itembox관련
				if (rect_skill1.contains(_x, _y)) {
					// In the item view, touching a box sets item_togles.skill to 0, 1 or 2 and
					// moves the toggle over it; tutorial step 15 advances on the first box.
					if(tutorial_num == 15){
						dataset.nextTutorial();
						tutorial_num = -1;
					}
					item_togles.skill = 0;
					item_togles.x = 90 * _dpiRate;
					item_togles.visible = true;
					
					/**
					 * SFX Play - 게임내 클릭
					 */
			        if ( dataset.sound )
			            Sound_manager.playSound( SOUND.GAME_OK );
			        if ( dataset.vibration )
			            Manager.vibrationClick( mContext );
					
				} else if (rect_skill2.contains(_x, _y)) {
					item_togles.skill = 1;
					item_togles.x = 190 * _dpiRate;
					item_togles.visible = true;
					
					/**
					 * SFX Play - 게임내 클릭
					 */
			        if ( dataset.sound )
			            Sound_manager.playSound( SOUND.GAME_OK );
			        if ( dataset.vibration )
			            Manager.vibrationClick( mContext );
					
				} else if (rect_skill3.contains(_x, _y)) {
					// The third box can be selected only with the slot expansion, matching the
					// lock icon gameSlot draws over it.
					if (max_itembox == 2) {
						item_togles.skill = 2;
						item_togles.x = 290 * _dpiRate;
						item_togles.visible = true;
						/**
						 * SFX Play - 게임내 클릭
						 */
				        if ( dataset.sound )
				            Sound_manager.playSound( SOUND.GAME_OK );
				        if ( dataset.vibration )
				            Manager.vibrationClick( mContext );
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
	}

	// 비트맵 자원 제거 메소드
	public void bitmapRecycle() {
		// Frees every bitmap and child object and nulls the fields. After this call, onDraw,
		// moveItem and touchevent would hit null children, so it must come last. The effect lists
		// are recycled entry by entry but not cleared.
		if (black != null) {
			black.recycle();
			black = null;
		}
		if (img_weapon != null) {
			img_weapon.recycle();
			img_weapon = null;
		}
		if (img_potion != null) {
			img_potion.recycle();
			img_potion = null;
		}
		if (window != null) {
			window.recycle();
			window = null;
		}
		if (lock != null) {
			lock.recycle();
			lock = null;
		}
		if (img_skill1 != null) {
			img_skill1.recycle();
			img_skill1 = null;
		}
		if (img_skill2 != null) {
			img_skill2.recycle();
			img_skill2 = null;
		}
		if (img_gage != null) {
			img_gage.recycle();
			img_gage = null;
		}
		if (img_gage_original != null) {
			img_gage_original.recycle();
			img_gage_original = null;
		}
		if (change != null) {
			change.bitmapRecycle();
			change = null;
		}
		if (pause != null) {
			pause.bitmapRecycle();
			pause = null;
		}
		if (screen_menu != null) {
			screen_menu.bitmapRecycle();
			screen_menu = null;

		}
		if (skill_togles != null) {
			skill_togles.bitmapRecycle();
			skill_togles = null;
		}
		if (item_togles != null) {
			item_togles.bitmapRecycle();
			item_togles = null;
		}
		for (Effect_gageball tmp : gageballs) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
		for (Item tmp : itemlist) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
		for (ItemChanged tmp : itemchangedlist) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
		for (ItemgameSlot tmp : itemSlot) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
		for (ItemCloud tmp : itemcloudlist) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
		if (itembox1 != null) {
			itembox1.bitmapRecycle();
			itembox1 = null;
		}
		if (itembox2 != null) {
			itembox2.bitmapRecycle();
			itembox2 = null;
		}
		if (itembox3 != null) {
			itembox3.bitmapRecycle();
			itembox3 = null;
		}
		for (Effect_game_gugle tmp : guglelist) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
		for (Effect_bomb tmp : bombs) {
			if (tmp != null) {
				tmp.bitmapRecycle();
			}
		}
	}

}
