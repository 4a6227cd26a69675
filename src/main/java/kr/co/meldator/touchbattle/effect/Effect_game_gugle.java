/*
 * Moves one sprite, 100 by 100 design pixels times _dpiRate, from its start point toward a fixed
 * destination chosen by type and by the player's side. The constructor picks the bitmap and
 * destination. Each animation() call asks TBMotion for a step vector and adds it to x and y, and
 * it raises end when the point sits exactly on the destination. onDraw paints the bitmap at the
 * current point. The owner drives animation and onDraw each frame, reads end to drop the sprite,
 * and calls bitmapRecycle once it is no longer drawn.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.util.TBMotion;
import kr.co.meldator.touchbattle.util.TBPoint;
import kr.co.meldator.touchbattle.util.TBVector;

public class Effect_game_gugle {

	Context mContext;
	DataSet dataset;
	GameSingleton gamesingleton;
	Stage stage;
	Bitmap img;
	Bitmap.Config config;
	float _dpiRate;
	float x, y;
	/**
	 * True when the sprite belongs to the left side; most destinations are picked by it.
	 */
	boolean left;
	public int itemtype;

	public float destX, destY;
	public int type;

	public boolean dead = false;
	public boolean end = false;
	public boolean back = false;
	TBVector tbv;

	int degrees = 0;

	public Effect_game_gugle(Context context, float x, float y, int type,
			int itemtype) {
		mContext = context;
		dataset = DataSet.getInstance();
		gamesingleton = GameSingleton.getInstance();
		stage = StageStorage.getInstance().getStage(dataset.curStage);
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;

		this.x = x;
		this.y = y;

		this.itemtype = itemtype;
		this.type = type;

		// Stage id 0 always counts as the left side; any other stage, or no stage at all, takes
		// the side from DataSet.left.
		if (stage != null) {
			if (stage.get_id() == 0)
				left = true;
			else
				left = DataSet.getInstance().left;
		} else
			left = DataSet.getInstance().left;

		// Destinations are design coordinates times _dpiRate, so with _dpiRate 1.5 the target 660
		// becomes 990 px. Types 2 and 3 aim at the side opposite to left, and types 4, 5 and 7
		// ignore the side. A type outside 0 to 9 leaves img null and the destination at 0,0.
		switch (type) {
		case 0:// 생명 연출
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_heart), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			if (left) {
				destX = 30 * _dpiRate;
				destY = 210 * _dpiRate;
			} else {
				destX = 660 * _dpiRate;
				destY = 210 * _dpiRate;
			}
			break;
		case 1:// 마나 연출
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_mana), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			if (left) {
				destX = 30 * _dpiRate;
				destY = 210 * _dpiRate;
			} else {
				destX = 660 * _dpiRate;
				destY = 210 * _dpiRate;
			}

			break;
		case 2:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_enemy), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));

			// 방향은 좌,우가 반대
			if (left) {
				destX = 660 * _dpiRate;
				destY = 210 * _dpiRate;

			} else {
				destX = 30 * _dpiRate;
				destY = 210 * _dpiRate;
			}

			break;
		case 3:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_enemy), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			if (left) {
				destX = 800 * _dpiRate;
				destY = 200 * _dpiRate;
			} else {
				destX = 0;
				destY = 200 * _dpiRate;
			}
			break;
		case 4:
		case 5:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_enemy), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			destX = 350 * _dpiRate;
			if (type == 4)
				destY = 200 * _dpiRate;
			else
				destY = 100 * _dpiRate;
			break;
		case 6:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_enemy), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			if (left) {
				destX = 200 * _dpiRate;
				destY = 0;
			} else {
				destX = 600 * _dpiRate;
				destY = 0;
			}

			break;
		case 7:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_heart), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			destX = 350 * _dpiRate;
			destY = 100 * _dpiRate;
			break;
		case 8:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_enemy), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			if (left) {
				destX = 30 * _dpiRate;
				destY = 210 * _dpiRate;
			} else {
				destX = 612 * _dpiRate;
				destY = 210 * _dpiRate;
			}

			break;
		case 9:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.gugle_heart), config, (int) (100 * _dpiRate),
					(int) (100 * _dpiRate));
			if (left) {
				destX = 30 * _dpiRate;
				destY = 210 * _dpiRate;
			} else {
				destX = 660 * _dpiRate;
				destY = 210 * _dpiRate;
			}
			break;

		}

	}

	public void onDraw(Canvas canvas) {
		// ======================================================================
		// 파티클 그리기
		// ======================================================================
		canvas.drawBitmap(img, x, y, null);
	}

	public void animation() {
		Log.d("endow3", " x : " + x + " y : " + y + " destX : " + destX
				+ " destY : " + destY);
		// Arrival is tested by exact float equality, so end is raised only when the steps land
		// exactly on destX and destY.
		if (x == destX && y == destY) {
			end = true;
		} else {
			// Types 0, 1, 2 and 9 decelerate with a third argument of 60. Types 4, 5, 6 and 8
			// decelerate with 30 while gamesingleton.on_battle is set and with 60 otherwise. Type
			// 3 accelerates with 30 and type 7 with 20.
			switch (type) {
			case 0:
			case 1:
			case 2:
			case 9:
				tbv = TBMotion.linearDeceleration(new TBPoint(x, y),
						new TBPoint(destX, destY), 60);
				break;
			case 3:
				tbv = TBMotion.linearAcceleration(new TBPoint(x, y),
						new TBPoint(destX, destY), 30);
				break;
			case 4:
			case 5:
			case 6:
			case 8:
				if (gamesingleton.on_battle)
					tbv = TBMotion.linearDeceleration(new TBPoint(x, y),
							new TBPoint(destX, destY), 30);
				else
					tbv = TBMotion.linearDeceleration(new TBPoint(x, y),
							new TBPoint(destX, destY), 60);
				break;
			case 7:
				tbv = TBMotion.linearAcceleration(new TBPoint(x, y),
						new TBPoint(destX, destY), 20);
				break;
			}
		}

		x += tbv.get_x();
		y += tbv.get_y();

	}

	/**
	 * Nulls img after recycling, so onDraw must not be called afterwards.
	 */
	public void bitmapRecycle() {
		// 비트맵 해제
		if (img != null) {
			img.recycle();
			img = null;
		}
	}

}
