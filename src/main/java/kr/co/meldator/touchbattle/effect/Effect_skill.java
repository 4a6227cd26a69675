/*
 * Builds and runs one animated skill effect for the battle screen: a constructor loads the frame
 * bitmaps for a GAME_SKILL, sets the start position from the side the effect belongs to, and sizes
 * a touch rectangle from the first frame. After construction the caller is expected to call
 * animation() once per tick to move the effect, step frames and refresh skill_rect, and onDraw()
 * to paint the current frame. skillAttack() lowers atk for touches inside skill_rect, and onDraw
 * turns the ratio of atk to atk_ori into the drawing alpha, so hits show as a fainter effect.
 * bitmapRecycle() frees every frame and must come after the last animation or draw call, since
 * both read img.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;

public class Effect_skill {
	Context mContext;
	public GAME_SKILL type;

	public Bitmap img;
	/**
	 * Holds up to six frames; each skill fills indices from 0 upward and leaves the rest null, so
	 * the per-type caps on imgNum in animation() are what keep lookups on loaded frames.
	 */
	private Bitmap[] img_animation = new Bitmap[6];

	/**
	 * Starts at -1 so the first frame step in animation() lands on index 0; until then img is the
	 * frame 0 set by the constructor.
	 */
	public int imgNum = -1;
	/**
	 * Counts animation() calls; a frame changes only when this is a multiple of speed, or of 4 for
	 * ARROW and MARTIN_2, so with speed 7 frames change on calls 7, 14, 21 and so on.
	 */
	private int loop = 0;

	public float x, y; // 이펙트 좌표

	public boolean skill_end = false; // 애니메이션 종료 여부

	public boolean left = true; // 스킬이 생성된 위치(true: 왼쪽, false : 오른쪽)

	public boolean enemy_skill = false; // 적의 skill인지 아닌지 판별

	public boolean end = false; // 애니메이션 반복여부

	public Rect skill_rect; // 스킬 이펙트 터치 범위

	public int skill_type; // 이펙트이미지 그리기 타입 (애니매이션 제어)

	public int skill_type2; // 스킬타입 2 (0 : 공격 스킬, 1: 방어스킬)

	public int atk; // 스킬공격력
	/**
	 * Kept as the divisor for the alpha in onDraw; skillAttack changes only atk, so the ratio
	 * atk/atk_ori starts at 1 and falls with each hit.
	 */
	public int atk_ori; // 스킬 최대공격력

	public boolean infinite = false; // true이면 이동하지 않고 제자리에서 재생

	public boolean _invincibility = false; // 서서히 사라지며 그려지는 모드
	/**
	 * Fade-out alpha, lowered by 8 on every onDraw call in fade mode: 240 reaches 0 after 30
	 * draws, and the 31st call sets dead_invinc instead of drawing.
	 */
	int _invin_alpha = 240;
	int _atk_alpha = 240;
	
	Paint paint = new Paint();
	
	/**
	 * Set to true only by onDraw, once the fade-out alpha has run down to zero.
	 */
	public boolean dead_invinc = false;

	/**
	 * Added to or subtracted from x on each animation() call for FIRE_BALL, ICE_BALL, LIGHT_BALL
	 * and STRIKE while infinite is false; it is in pixels per tick, so a value of 5 moves the
	 * effect 150 pixels over 30 ticks.
	 */
	public float motionrate; // 프레임당 이동량

	Bitmap.Config config;
	float _dpiRate; // 디바이스 dpi 값

	/**
	 * Number of animation() calls per frame change for the speed-driven skills; at 7 a three-frame
	 * loop repeats every 21 calls.
	 */
	public int speed ; // 애니메이션 프레임 간격

	DataSet dataset;
	GameSingleton gamesingleton;
	Stage stage;

	/**
	 * Builds a player-side effect: positions and frame sizes are design values multiplied by
	 * _dpiRate, so with _dpiRate 1.5 a right-side FIRE_BALL starts at (810, 315) with 390 by 240
	 * frames. The left branch of each case builds frames with Manager.makeBitmap and the other
	 * branch with Manager.setPosition2.
	 */
	public Effect_skill(Context context, GAME_SKILL type, int atk,
			float motionrate) {

		mContext = context;

		dataset = DataSet.getInstance();
		gamesingleton = GameSingleton.getInstance();

		_dpiRate = dataset._dpiRate;
		config = Bitmap.Config.ARGB_8888;

		stage = StageStorage.getInstance().getStage(dataset.curStage);

		this.type = type;
		this.atk = atk;
		this.atk_ori = atk;
		this.motionrate = motionrate;

		speed = 7; 

		// Stage id 0 always puts the effect on the left; any other stage, or no stage found for
		// curStage, takes the side from dataset.left.
		if (stage != null) {
			if (stage.get_id() == 0)
				left = true;
			else
				left = dataset.left;
		} else {
			left = dataset.left;
		}

		Log.d("exp", "atk : " + atk + "   atk_ori : " + atk_ori);

		// Each case sets skill_type and skill_type2 and fills the frames; ARROW sets no
		// skill_type2 and MARTIN_2 sets no skill_type, so those fields keep their default of 0 for
		// that type.
		switch (type) {
		case FIRE_BALL:

			skill_type = 0;
			skill_type2 = 0;

			if (left) {

				x = 0;
				y = 210 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_fire0), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_fire1), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_fire2), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
			} else {

				x = 540 * _dpiRate;
				y = 210 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_fire0), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_fire1), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_fire2), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
			}

			// The touch rectangle spans the first frame at the start point; for a left FIRE_BALL
			// at _dpiRate 1 it is (0, 210, 260, 370). animation() later moves it along with x.
			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(),
					(int) y
							+ img_animation[0].getHeight());

			break;

		case FIRE_WALL:

			skill_type = 1;
			skill_type2 = 1;

			// Wall and shield skills start at the same x of 330 on both sides and differ only in
			// how the frames are built; the left FIRE_WALL sits 20 units higher than the right
			// one.
			if (left) {

				x = 330 * _dpiRate;
				y = 160 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_firewall0), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_firewall1), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_firewall2), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_firewall3), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));

			} else {

				x = 330 * _dpiRate;
				y = 180 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_firewall0), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_firewall1), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_firewall2), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_firewall3), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));

			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(),
					(int) y
							+ img_animation[0].getHeight());

			break;

			
		case ICE_BALL:

			skill_type = 2;
			skill_type2 = 0;

			if (left) {

				x = 0;
				y = 210 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_ice0), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_ice1), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_ice2), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));

			} else {

				x = 540 * _dpiRate;
				y = 210 * _dpiRate;


				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_ice0), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_ice1), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_ice2), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(),
					(int) y
							+ img_animation[0].getHeight());

			break;

		case ICE_WALL:

			skill_type = 3;
			skill_type2 = 1;

			if (left) {

				x = 330 * _dpiRate;
				y = 180 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_icewall0), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_icewall1), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_icewall2), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_icewall3), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));

			} else {

				x = 330 * _dpiRate;
				y = 180 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_icewall0), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_icewall1), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_icewall2), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_icewall3), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));

			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(),
					(int) y
							+ img_animation[0].getHeight());

			break;

		case LIGHT_BALL:

			skill_type = 4;
			skill_type2 = 0;

			if (left) {

				x = 0;
				y = 210 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning0), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning1), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning2), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning3), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));

			} else {

				x = 540 * _dpiRate;
				y = 210 * _dpiRate;
				
				Log.d("skill", "x : " + x + " y : " + y);
				

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning0), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning1), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning2), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning3), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(), (int) y
					+ img_animation[0].getHeight());

			break;

		case LIGHT_SHIELD:

			skill_type = 5;
			skill_type2 = 1;

			if (left) {

				x = 330 * _dpiRate;
				y = 180 * _dpiRate;

				// Five frames are loaded here, while animation() caps imgNum at 3 for this type,
				// so the shown frames are indices 0 to 3.
				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_light_shield0), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_light_shield1), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_light_shield2), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_light_shield3), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[4] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_light_shield4), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));

			} else {

				x = 330 * _dpiRate;
				y = 180 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_light_shield0), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_light_shield1), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_light_shield2), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_light_shield3), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));
				img_animation[4] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_light_shield4), config,
						(int) (130 * _dpiRate), (int) (250 * _dpiRate));

			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(), (int) y
					+ img_animation[0].getHeight());

			break;

		case STRIKE:

			skill_type = 6;
			skill_type2 = 0;

			if (left) {

				x = 0 ;
				y = 150 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_strike0), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_strike1), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_strike2), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));

			} else {

				x = 540 * _dpiRate;
				y = 150 * _dpiRate;
				
				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_strike0), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_strike1), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_strike2), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				
			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(),
					(int) y
							+ img_animation[0].getHeight());

			break;

		case SHIELD:

			skill_type = 7;
			skill_type2 = 1;

			if (left) {

				x = 330 * _dpiRate;
				y = 160 * _dpiRate;

				// SHIELD frames are built at a fixed 160 by 300 pixels with no _dpiRate scaling,
				// unlike the position, so at _dpiRate 2 a 160 by 300 frame is drawn from (660,
				// 320).
				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_hield0), config, 160,
						300);

				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_hield1), config, 160,
						300);

				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_hield2), config, 160,
						300);

				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_hield3), config, 160,
						300);

				img_animation[4] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_hield4), config, 160,
						300);

				img_animation[5] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_hield5), config, 160,
						300);

			} else {

				x = 330 * _dpiRate;
				y = 160 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_hield0), config, 160, 300);
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_hield1), config, 160, 300);
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_hield2), config, 160, 300);
				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_hield3), config, 160, 300);
				img_animation[4] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_hield4), config, 160, 300);

				img_animation[5] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_hield5), config, 160, 300);
			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(),
					(int) y
							+ img_animation[0].getHeight());

			break;

		case ARROW:

			skill_type = 8;

			if (left) {

				// ARROW starts at the same point on both sides; the long thin frames span 600 by
				// 50 units from there, and the effect never moves in animation().
				x = 110 * _dpiRate;
				y = 290 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot0), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot1), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot2), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot3), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

			} else {

				x = 110 * _dpiRate;
				y = 290 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot0), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot1), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot2), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot3), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));
			}

			skill_rect = new Rect((int) x, (int) y, (int) x
					+ img_animation[0].getWidth(), (int) y
					+ img_animation[0].getHeight());

			break;

		case MARTIN_2:

			skill_type2 = 1;

			if (left) {

				x = 330 * _dpiRate;
				y = 180 * _dpiRate;

				// MARTIN_2 frames are a fixed 218 by 210 pixels with no _dpiRate scaling.
				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_0), config, 218,
						210);

				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_1), config, 218,
						210);

				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_2), config, 218,
						210);

				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_3), config, 218,
						210);

				img_animation[4] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_4), config, 218,
						210);

				img_animation[5] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_5), config, 218,
						210);

				// The touch area is narrower than the frame: 140 pixels wide from the left edge
				// here, and from x+78 to x+218 on the right side, so both cover 140 pixels but at
				// opposite ends of the frame. animation() never updates this rectangle for
				// MARTIN_2, so it stays where it is set here.
				skill_rect = new Rect((int) x,
						(int) y,
						(int) x + 140,
						(int) y + img_animation[0].getHeight());
				
			} else {

				x = 330 * _dpiRate;
				y = 180 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_0), config, 218,
						210);

				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_1), config, 218,
						210);

				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_2), config, 218,
						210);

				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_3), config, 218,
						210);

				img_animation[4] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_4), config, 218,
						210);

				img_animation[5] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_2_martin_5), config, 218,
						210);

				skill_rect = new Rect((int) x + 78,
						(int) y,
						(int) x + 218,
						(int) y + img_animation[0].getHeight());
				
			}

			break;

		}

		// Setting img to frame 0 lets onDraw and size-based code run before the first animation()
		// call.
		img = img_animation[0];
	}

	/**
	 * Builds an effect on the opposite side from the player constructor: stage id 0 always puts it
	 * on the right, and otherwise the side is the inverse of dataset.left. Only FIRE_BALL,
	 * ICE_BALL, LIGHT_BALL, STRIKE and ARROW have cases here, and skill_type2 is not set, so it
	 * stays 0.
	 */
	public Effect_skill(Context context, boolean enemy_skill, GAME_SKILL type,
			int atk, float motionrate) {

		mContext = context;

		dataset = DataSet.getInstance();
		gamesingleton = GameSingleton.getInstance();
		config = Bitmap.Config.ARGB_8888;

		_dpiRate = dataset._dpiRate;

		stage = StageStorage.getInstance().getStage(dataset.curStage);

		this.type = type;

		speed = 7; 
		this.atk = atk;
		this.atk_ori = atk;
		this.motionrate = motionrate;

		this.atk = atk;

		if (stage != null) {
			if (stage.get_id() == 0)
				left = false;
			else
				left = !dataset.left;
		} else {
			left = !dataset.left;
		}

		Log.d("exp", "atk : " + atk + "   atk_ori : " + atk_ori);

		switch (type) {
		case FIRE_BALL:

			skill_type = 0;

			if (left) {

				// Outside battle, a left FIRE_BALL starts 50 units in instead of at 0; the other
				// cases in this constructor use the same position in both branches.
				if (gamesingleton.on_battle) {
					x = 0;
					y = 210 * _dpiRate;
				} else {
					x = 50 * _dpiRate;
					y = 210 * _dpiRate;
				}

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_fire0), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_fire1), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_fire2), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
			
			} else {

				if (gamesingleton.on_battle) {
					x = 540 * _dpiRate;
					y = 210 * _dpiRate;

				} else {
					x = 540 * _dpiRate;
					y = 210 * _dpiRate;

				}

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_fire0), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_fire1), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_fire2), config,
						(int) (260 * _dpiRate), (int) (160 * _dpiRate));
			}

			break;

			
		case ICE_BALL:

			skill_type = 2;

			if (left) {

				if (gamesingleton.on_battle) {
					x = 0;
					y = 210 * _dpiRate;
				} else {
					x = 000 * _dpiRate;
					y = 210 * _dpiRate;
				}

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_ice0), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_ice1), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_ice2), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));

			} else {

				if (gamesingleton.on_battle) {
					x = 540 * _dpiRate;
					y = 210 * _dpiRate;
				} else {
					x = 540 * _dpiRate;
					y = 210 * _dpiRate;
				}

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_ice0), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_ice1), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_ice2), config,
						(int) (220 * _dpiRate), (int) (160 * _dpiRate));
			}

			break;


		case LIGHT_BALL:

			skill_type = 4;

			if (left) {

				if (gamesingleton.on_battle) {
					x = 0;
					y = 210 * _dpiRate;
				} else {
					x = 000 * _dpiRate;
					y = 210 * _dpiRate;
				}

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning0), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning1), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning2), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_lightning3), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));

			} else {

				if (gamesingleton.on_battle) {
					x = 540 * _dpiRate;
					y = 210 * _dpiRate;
				} else {
					x = 540 * _dpiRate;
					y = 210 * _dpiRate;
				}

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning0), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning1), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning2), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_lightning3), config,
						(int) (130 * _dpiRate), (int) (160 * _dpiRate));
			}

			break;

		case STRIKE:

			skill_type = 6;

			if (left) {

				if (gamesingleton.on_battle) {
					x = 0;
					y = 150 * _dpiRate;
				} else {
					x = 0 * _dpiRate;
					y = 150 * _dpiRate;
				}

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_strike0), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_strike1), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_strike2), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));

			} else {

				if (gamesingleton.on_battle) {
					x = 540 * _dpiRate;
					y = 150 * _dpiRate;
				} else {
					x = 540 * _dpiRate;
					y = 150 * _dpiRate;
				}
				
				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_strike0), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_strike1), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_strike2), config,
						(int) (170 * _dpiRate), (int) (330 * _dpiRate));
				
			}

			break;


		case ARROW:

			skill_type = 8;

			if (left) {

				x = 110 * _dpiRate;
				y = 290 * _dpiRate;

				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot0), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot1), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot2), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[3] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.skill_shot3), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

			} else {

				x = 110 * _dpiRate;
				y = 290 * _dpiRate;

				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot0), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot1), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot2), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));

				img_animation[3] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.skill_shot3), config,
						(int) (600 * _dpiRate), (int) (50 * _dpiRate));
			}

			break;

		}
		
		// Unlike the player constructor, the rectangle is built once after the switch from frame 0
		// of whichever case ran.
		img = img_animation[0];

		skill_rect = new Rect((int) x, (int) y, (int) x + img.getWidth(),
				(int) y + img.getHeight());
	}

	/**
	 * Paints img at (x, y) in one of two modes: a fade that lowers alpha by 8 per call until it
	 * flags dead_invinc, or a normal mode whose alpha follows the remaining atk.
	 */
	public void onDraw(Canvas canvas) {

		if (_invincibility) { // 서서히 사라지며 그리기
			
			// Once alpha is at or below zero nothing is drawn and only the flag is set, so a
			// caller that keeps calling onDraw sees an invisible effect.
			if (_invin_alpha <= 0)	{
				
				dead_invinc = true;
				
			}else	{
				
				_invin_alpha -= 8;
				
				paint.setAlpha(_invin_alpha);
				
				canvas.drawBitmap(img, x, y, paint);
				
			}
			
			
		} else	{
			
			
			// Alpha is the share of atk left times 210: atk 10 of 10 gives 210, 5 of 10 gives 105,
			// and 1 of 10 gives 21, which the next line raises to the floor of 30. The floor also
			// catches atk values of zero or below, so a spent effect still shows faintly.
			int alphas = (int) (((float)atk / (float)atk_ori * 210));
			if(alphas <= 30) alphas = 30;
			
			// This log line runs on every normal-mode draw, so it is written once per frame for
			// each live effect.
			Log.d("exp", "atk  :  " + atk + " atk_ori :" + atk_ori + "    알파 값 : " + alphas);
			
			paint.setAlpha(alphas);
			
			canvas.drawBitmap(img, x, y, paint);
			
		}
		
	}

	/**
	 * Advances one tick: loop is bumped first so the frame checks below see the new count, then
	 * each type moves and steps frames its own way, and last the touch rectangle is moved to the
	 * new position and frame size.
	 */
	public void animation() {

		loop++;

		switch (type) {			
		
		case FIRE_BALL:

			// With infinite set the ball stays in place but still cycles frames; otherwise it
			// moves right when spawned on the left and left when spawned on the right.
			if(!infinite)	{
				if (left)
					x += motionrate;
				else
					x -= motionrate;
			}

			// Frames cycle 0, 1, 2, 0: from imgNum -1 and speed 7, loop 7 shows 0, 14 shows 1, 21
			// shows 2 and 28 wraps to 0.
			if (loop % speed == 0) {

				imgNum = imgNum + 1;

				if (imgNum > 2)
					imgNum = 0;

				img = img_animation[imgNum];

			}
			
			
			break;		

		// FIRE_WALL does not move; its frames run 0, 1, 2, 3 once and then loop between 2 and 3,
		// because a step past 3 wraps back to 2.
		case FIRE_WALL:

			if (loop % speed == 0) {

				imgNum = imgNum + 1;

				if (imgNum > 3)
					imgNum = 2;

				img = img_animation[imgNum];

			}

			break;

			
		case ICE_BALL:

			if(!infinite)	{
				if (left)
					x += motionrate;
				else
					x -= motionrate;
			}

			if (loop % speed == 0) {

				imgNum = imgNum + 1;

				if (imgNum > 2)
					imgNum = 0;

				img = img_animation[imgNum];

			}
			
			
			break;

			
		case ICE_WALL:

			// This check compares x with 150 unscaled while the frame check below uses 150 times
			// _dpiRate. With the constructor's start x of 330 times _dpiRate, for _dpiRate above
			// about 0.45 neither holds, so the wall stays put and its frames step 0 to 3 and then
			// hold on 3.
			if (x < 150) {

				x += 2;

			}

			if (loop % speed == 0) {

				if (x < 150 * _dpiRate)
					imgNum = 0;
				else
					imgNum = imgNum + 1;

				// Clamping at 3 holds the wall on its last frame instead of looping.
				if (imgNum > 3)
					imgNum = 3;

				img = img_animation[imgNum];

			}

			break;
			
			
		case LIGHT_BALL:

			if(!infinite)	{
				if (left)
					x += motionrate;
				else
					x -= motionrate;
			}

			if (loop % speed == 0) {

				imgNum = imgNum + 1;

				if (imgNum > 3)
					imgNum = 0;

				img = img_animation[imgNum];

			}
			
			
			break;

			
		case LIGHT_SHIELD:

			// Same movement and frame rules as ICE_WALL, with frames held on index 3.
			if (x < 150) {

				x += 2;

			}

			if (loop % speed == 0) {

				if (x < 150 * _dpiRate)
					imgNum = 0;
				else
					imgNum = imgNum + 1;

				if (imgNum > 3)
					imgNum = 3;

				img = img_animation[imgNum];

			}

			break;

			
		case STRIKE:

			if(!infinite)	{
				if (left)
					x += motionrate;
				else
					x -= motionrate;
			}

			if (loop % speed == 0) {

				imgNum = imgNum + 1;

				if (imgNum > 2)
					imgNum = 0;

				img = img_animation[imgNum];

			}
			
			break;
			
		case SHIELD:

			// Same pattern as the other walls but nudged 4 pixels at a time, with six frames held
			// on index 5.
			if (x < 150) {

				x += 4;

			}

			if (loop % speed == 0) {

				if (x < 150 * _dpiRate)
					imgNum = 0;
				else
					imgNum = imgNum + 1;

				if (imgNum > 5)
					imgNum = 5;

				img = img_animation[imgNum];

			}

			break;
		case ARROW:

			// ARROW steps every 4 calls regardless of speed and plays once: loop 4, 8, 12 and 16
			// show frames 0 to 3, and on loop 20 the step past 3 is clamped back to 3 and
			// skill_end is set.
			if (loop % 4 == 0) {

				imgNum = imgNum + 1;

				if (imgNum > 3) {
					imgNum = 3;
					skill_end = true;
				}

				img = img_animation[imgNum];

			}

			break;

		case MARTIN_2:

			// Also steps every 4 calls; without end the frames run 0 to 3 and hold on 3.
			if (loop % 4 == 0) {

				imgNum = imgNum + 1;

				// Setting end from outside plays frames 4 and 5 once: the next steps show 4 and 5,
				// then the step past 5 returns to 3 and clears end, so the extra frames run again
				// only when end is set again.
				if (end) {

					if (imgNum > 5) {
						imgNum = 3;
						end = false;
					}

				} else {

					if (imgNum > 3) {
						imgNum = 3;
					}

				}

				img = img_animation[imgNum];

			}

			break;

		}

		// The rectangle follows x, y and the current frame size for every type except MARTIN_2,
		// whose fixed narrower rectangle from the constructor would otherwise be replaced by the
		// full frame.
		if (!(type == GAME_SKILL.MARTIN_2))
			skill_rect.set((int) x, (int) y, (int) x + img.getWidth(),
					(int) y
							+ img.getHeight());
	}

	/**
	 * Each call with a point inside skill_rect lowers atk by one, with no lower bound; with
	 * atk_ori 10, five hits leave atk 5 and onDraw then uses alpha 105. The parameters shadow the
	 * effect's own x and y fields.
	 */
	public void skillAttack(int x, int y) {

		if (skill_rect.contains(x, y)) {

			atk--;

		}

	}

	/**
	 * Frees the bitmaps and nulls the references, so animation() and onDraw must not run
	 * afterwards. img always refers to one of the frames in img_animation, so that frame is
	 * reached through both references here.
	 */
	public void bitmapRecycle() {

		if (img != null) {
			img.recycle();
			img = null;
		}

		// Walks all six slots because the frame count differs by skill; slots that were never
		// filled are null and are skipped.
		for (int i = 0; i < 6; i++) {

			if (img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}

		}

	}

}
