/*
 * Draws a touchable button on a game canvas and reports completed taps to its caller. The
 * constructor loads a released and a pressed bitmap for the given BUTTON type, scales both by the
 * DPI rate, and places them at (x, y). Each frame, callers call onDraw and pass raw MotionEvents
 * to touchEvent. They then read touch_end, which only this class sets and only the caller can
 * clear. While move or move2 is set, moveAnimation and moveAnimation2 shift the position on each
 * call, and bitmapRecycle frees both frames, so it has to be the last call made on the button.
 */
package kr.co.meldator.touchbattle.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;

public class Game_buttons {
	/**
	 * Loads the drawables in the constructor and is passed to the vibration call on press.
	 */
	Context mContext;
	// set bitmap file
	private Bitmap[] img_animation = new Bitmap[2];
	// set type
	public BUTTON type;
	// set position
	public float x, y;
	/**
	 * Keep the position given to the constructor, since the slide animations change only x and y.
	 */
	public float originalX, originalY;
	// set img
	public Bitmap img;
	// set touch rect
	Rect button_rect;
	/**
	 * Set true only by an ACTION_UP inside the button that follows an ACTION_DOWN inside it, and
	 * it stays true until the caller resets it.
	 */
	public boolean touch_end = false;
	/**
	 * Picks which way LEFT and RIGHT slide in moveAnimation; the constructor leaves it true and
	 * stores its host argument in me_host instead.
	 */
	public boolean host = true;
	public boolean move = false;
	public boolean move2 = false;
	/**
	 * Limits the vibration to one per press, because it is cleared again on ACTION_UP.
	 */
	public boolean on_vibration = false;
	public boolean me_host = true;
	DataSet dataSet;

	/**
	 * Records that the current press began inside the button, which ACTION_UP needs before it sets
	 * touch_end.
	 */
	boolean on_touch = false;
	float _dpiRate;
	Bitmap.Config config;

	Paint paint = new Paint();
	/**
	 * Alpha on the 0–255 scale, so 60 draws the CHANGE and PAUSE buttons at about 24% opacity.
	 */
	int arhpa = 60;
	/**
	 * Marks the second leg of a two-leg slide (INVITE, JOIN, and READY in moveAnimation2); nothing
	 * resets it, so a second run starts on the second leg.
	 */
	boolean moveswitch = false;

	/**
	 * Frame sizes are design pixels times _dpiRate, truncated to int; for example, LEFT at a rate
	 * of 1.5 gives 90x150. A BUTTON value with no case here leaves img null, and the rectangle
	 * setup below then throws.
	 */
	public Game_buttons(Context context, BUTTON _type, boolean _host,
			float _x, float _y) {

		mContext = context;

		dataSet = DataSet.getInstance();
		_dpiRate = dataSet._dpiRate;
		config = Bitmap.Config.ARGB_8888;

		type = _type;
		me_host = _host;
		
		
		x = _x;
		y = _y;
		originalX = x;
		originalY = y;
		switch (type) {
		case LEFT:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_left0), config, (int)(60*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_left1), config, (int)(60*_dpiRate), (int)(100*_dpiRate));
			break;
		case RIGHT:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_right0), config, (int)(60*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_right1), config, (int)(60*_dpiRate), (int)(100*_dpiRate));
			break;
		case LEFT2:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_left2_0), config, (int)(90*_dpiRate), (int)(150*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_left2_1), config, (int)(90*_dpiRate), (int)(150*_dpiRate));
			break;
		case RIGHT2:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_right2_0), config, (int)(90*_dpiRate), (int)(150*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_right2_1), config, (int)(90*_dpiRate), (int)(150*_dpiRate));
			break;

		case START:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_start), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_start1), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			break;
		case READY:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_ready), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_ready1), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			break;
		case INVITE:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_invite), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_invite1), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
		
			break;
		case JOIN:
			img_animation[0] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_join), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.button_join1), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			break;
		case GAMERESUME:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_resume_off), config, (int)(180*_dpiRate), (int)(52*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_resume_on), config, (int)(180*_dpiRate), (int)(52*_dpiRate));
		
			break;
		case GAMEREPLAY:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_replay_off), config, (int)(180*_dpiRate), (int)(52*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_replay_on), config, (int)(180*_dpiRate), (int)(52*_dpiRate));
			break;
		case GAMEMENU:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_menu_off), config, (int)(180*_dpiRate), (int)(52*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_menu_on), config, (int)(180*_dpiRate), (int)(52*_dpiRate));
		
			break;
		case RESULT_REPLAY:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_restart_0), config, (int)(95*_dpiRate), (int)(70*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_restart_1), config, (int)(95*_dpiRate), (int)(70*_dpiRate));
			
			break;
		case RESULT_HOME:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_home_0), config, (int)(95*_dpiRate), (int)(70*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_home_1), config, (int)(95*_dpiRate), (int)(70*_dpiRate));
			break;
		case RESULT_NEXT:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_next_0), config, (int)(95*_dpiRate), (int)(70*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_next_1), config, (int)(95*_dpiRate), (int)(70*_dpiRate));
			break;
		case CHANGE:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_change0), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_change1), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
			break;
		case PAUSE:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_pause0), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_pause1), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
			break;
		case CREATE:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_create_0), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_create_1), config, (int)(216*_dpiRate), (int)(100*_dpiRate));
			break;
			
		case REFRESH:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_refresh_0), config, (int)(82*_dpiRate), (int)(55*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.button_refresh_1), config, (int)(82*_dpiRate), (int)(55*_dpiRate));
			break;
		case FULL_VERSION:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.ttmb_full_button_0), config, (int)(146*_dpiRate), (int)(99*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.ttmb_full_button_1), config, (int)(146*_dpiRate), (int)(99*_dpiRate));
			break;
			
			
		case FULL_BACK:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.fullversion_back_0), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.fullversion_back_1), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
			
			break;
		}
		// Starts on the released frame and sizes the hit rectangle from it.
		img = img_animation[0];
		button_rect = new Rect((int) x, (int) y, (int) x + img.getWidth(),
				(int) y + img.getHeight());

	}

	/**
	 * CHANGE and PAUSE are drawn with the translucent paint, and every other type is drawn fully
	 * opaque with a null paint.
	 */
	public void onDraw(Canvas canvas) {
		if (type == BUTTON.CHANGE) {
			paint.setAlpha(arhpa);
			canvas.drawBitmap(img, x, y, paint);
		} else if (type == BUTTON.PAUSE) {
			paint.setAlpha(arhpa);
			canvas.drawBitmap(img, x, y, paint);
		} else {
			canvas.drawBitmap(img, x, y, null);
		}

	}

	public void touchEvent(MotionEvent event) {
		// Rebuilt on every event so that the hit area follows any movement made by the animation
		// methods.
		button_rect.set((int) x, (int) y, (int) x + img.getWidth(),
				(int) y + img.getHeight());
		// getAction() keeps the pointer-index bits, so only single-pointer DOWN and UP match here.
		// ACTION_MOVE is ignored, so sliding off the button keeps the pressed frame until the
		// finger lifts.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x_ = (int) event.getX();
			int y_ = (int) event.getY();
			if (button_rect.contains(x_, y_)) {
				// 터치가 시작되다.
				on_touch = true;

				img = img_animation[1];

				// The listed in-game and result buttons play GAME_OK, other types play OK, and
				// either plays only when sound is enabled in DataSet.
				switch (type) {
				case GAMERESUME:
				case GAMEREPLAY:
				case GAMEMENU:
				case RESULT_REPLAY:
				case RESULT_HOME:
				case RESULT_NEXT:
				case CHANGE:
				case PAUSE:
				case FULL_VERSION:
				case FULL_BACK:
					if (dataSet.sound)
						Sound_manager.playSound(kr.co.meldator.touchbattle.enums.SOUND.GAME_OK);
					break;
				default:
					if (dataSet.sound)
						Sound_manager.playSound(kr.co.meldator.touchbattle.enums.SOUND.OK);

				}

				if (dataSet.vibration == true && on_vibration == false) {
					on_vibration = true;					
					Manager.vibrationClick(mContext);
				}

			}

			break;
		case MotionEvent.ACTION_UP:
			
			
			// On UP, the released frame comes back wherever the finger lifts, but a tap counts
			// only if the finger lifts inside the rectangle.
			int x2 = (int) event.getX();
			int y2 = (int) event.getY();
			img = img_animation[0];
			on_vibration = false;
			if (button_rect.contains(x2, y2)) {
				// rect안에서 터치가 있었다!
				if (on_touch == true) {
					// 터치가 끝났다!!!
					touch_end = true;
				}
			}
			// Cleared after every UP so that the next press has to start inside the button again.
			on_touch = false;
			break;
		}
	}

	// 빠른 룸 기능 애니메이션
	public void moveAnimation() {
		// Moves the button 5*_dpiRate per call until it passes a target and move turns off. For
		// example, at a rate of 1, a host LEFT button at x=100 reaches 25 after 15 calls and
		// stops, overshooting the 27 target by up to one step.
		if (move) {
			switch (type) {
			case LEFT:
				if (host) {
					x -= (5*_dpiRate);
					if (x <= (27*_dpiRate)) {
						move = false;
					}
				} else {
					x += (5*_dpiRate);
					if (x >= (482*_dpiRate)) {
						move = false;
					}
				}
				break;
			case RIGHT:
				if (host) {
					x -= (5*_dpiRate);
					if (x <= (257*_dpiRate)) {
						move = false;
					}
				} else {
					x += (5*_dpiRate);
					if (x >= (712*_dpiRate)) {
						move = false;
					}
				}
				break;
			case START:
				y -= (5*_dpiRate);
				if (y <= (380*_dpiRate)) {
					move = false;
				}
				break;
			case READY:
				y -= (5*_dpiRate);
				if (y <= (380*_dpiRate)) {
					move = false;
				}
				break;
			// Slides right until x reaches 100*_dpiRate, then slides left at twice the speed until
			// it is off-screen past -204*_dpiRate.
			case INVITE:
				if (moveswitch == false) {
					x += (5*_dpiRate);
					if (x >= (100*_dpiRate)) {
						moveswitch = true;
					}
				} else {
					x -= (10*_dpiRate);
					if (x <= (-204*_dpiRate)) {
						move = false;
					}
				}
				break;
			case JOIN:
				if (moveswitch == false) {
					// This outbound step is a fixed 5 pixels and is not scaled by _dpiRate, unlike
					// the other steps.
					x -= 5;
					if (x <= (496*_dpiRate)) {
						moveswitch = true;
					}
				} else {
					// Returns right at 10*_dpiRate per call until x reaches 1004*_dpiRate.
					x += (10*_dpiRate);
					if (x >= (1004*_dpiRate)) {
						move = false;
					}
				}
				break;
			}

		}
	}

	// 겜 재시작 후 애긔아션 ---------------------------
	public void moveAnimation2() {
		// READY rises 5*_dpiRate per call until y drops below 330*_dpiRate. It then falls
		// 10*_dpiRate per call until y reaches 480*_dpiRate, and there move2 turns off.
		if (move2) {
			switch (type) {

			case READY:
				if (moveswitch == false) {
					y -= (5*_dpiRate);
					if (y < (330*_dpiRate)) {
						moveswitch = true;
					}
				} else {
					y += (10*_dpiRate);
					if (y >= (480*_dpiRate)) {
						move2 = false;
					}
				}
				break;
			}

		}
	}

	/**
	 * img always refers to one of the two frames, so the array loop below covers that bitmap as
	 * well. Once this runs, onDraw and touchEvent fail on the null img.
	 */
	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
		for (int i = 0; i < 2; i++) {
			if (img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}
	}


}
