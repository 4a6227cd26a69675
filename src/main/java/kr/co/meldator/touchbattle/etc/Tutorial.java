/*
 * Builds and animates one step of the tutorial overlay. The constructor's type (0 to 22) chooses
 * one of four things: a dialogue window with a character image and a line from stage 0's pre-stage
 * dialogue, a sliding hand, a blinking touch image, or a bobbing shake image. Each onDraw call
 * paints that step and then advances its animation by one frame. All positions and sizes are fixed
 * layout numbers multiplied by the shared _dpiRate from DataSet. The fields alpha, x, y and swi
 * carry the animation state from one onDraw call to the next, and bitmapRecycle releases the
 * loaded bitmaps.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.StringTokenizer;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.stage.Dialogue;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;

/**
 * The same type value drives both the constructor and onDraw. The constructor places and loads
 * images per type, and onDraw's switch on that value decides whether to draw text or move and fade
 * the image. Types outside 0 to 22 match no case in either switch, so img and img_kut stay null
 * and onDraw draws nothing.
 */
public class Tutorial {
	/**
	 * Kept so the constructor can reach resources for the drawables it loads.
	 */
	Context mContext;
	/**
	 * Copied once from the DataSet singleton in the constructor. Every coordinate, step size and
	 * bitmap size in this class is a layout number multiplied by it. At a rate of 1.5 the 690 by
	 * 240 dialogue window becomes 1035 by 360.
	 */
	float _dpiRate;
	/**
	 * One Paint serves both the bitmaps and the dialogue text, so the alpha set at the top of
	 * onDraw also applies to the text. Only dialogue types set a typeface, color and size on it.
	 */
	Paint paint = new Paint();
	DataSet dataset;
	
	// 화면 상의 좌표 위치 (x,y)
	public float x;
	public float y;

	/**
	 * Starts at 240 for every animated type. Dialogue types raise it to 255, and onDraw never
	 * changes it for them. The hand and touch animations keep it within 0 to 240 by clamping at
	 * each end.
	 */
	int alpha = 240;
	
	public boolean dead = false;
	
	// type == 0 : 0번 스테이지 대사 중 첫 문장
	int type;
	
	public boolean kut = false;					// kut : 인물 이미지 출력
	float kutX;
	float kutY;
	Bitmap img_kut;								// 대사창 옆 인물 이미지
	/**
	 * Chooses the dialogue layout. True puts the window at x 110 with the character image to its
	 * right. False puts both at x 0 and builds the character bitmap through Manager.setPosition2.
	 * Non-dialogue types store it but never read it.
	 */
	boolean left;
	
	Bitmap img;									// 대사창 또는 도움말 이미지
	
	String _dialoue = "";						// 0번 스테이지에서 가져온 대사
	/**
	 * Lines of the current sentence after splitting on #, drawn one below another in onDraw. It
	 * stays empty for non-dialogue types.
	 */
	ArrayList<String> _dialoueStr = new ArrayList<String>();
	/**
	 * Only dialogue types set this, and every one of them reads stage 0 from StageStorage.
	 */
	Stage stage;
	
	boolean swi = false;						// 화살표(손) 이미지, 터치 이미지, 쉐이크 이미지의 애니메이션 전환용 flag
	
	/**
	 * Does all loading up front so that onDraw only draws. Dialogue types (0, 3, 6, 8, 10, 13, 17,
	 * 20, 22) read sentences 0 through 8 of stage 0's pre-stage dialogue in that order and build
	 * two bitmaps. The remaining types set a start position and one image. Stage 0's
	 * before-dialogue list needs at least nine entries, because type 22 reads index 8.
	 */
	public Tutorial(Context context, boolean left, int type) {
		mContext = context;
		dataset = DataSet.getInstance();
		this._dpiRate = dataset._dpiRate;
		this.left = left;
		this.type = type;
		switch(type) {
		case 0:
			// Type 0 uses the first sentence. The other dialogue cases repeat this block with only
			// the list index changed, so a layout change must be made in all nine copies.
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(0)).get_sentence();	// 0번 스테이지 대화 중 첫번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			// The text size is multiplied by _dpiRate, like the line spacing in onDraw
			// (30 * _dpiRate), so the text keeps its size relative to the window.
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			// The list is cleared before tokenizing. StringTokenizer drops empty tokens, so
			// "AB##CD#" yields just "AB" and "CD", and an empty sentence yields no lines at all.
			_dialoueStr.clear();
			StringTokenizer token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			// Full opacity for the window, character image and text; the dialogue branches in
			// onDraw never fade it.
			alpha = 255;
			// Left layout example at a rate of 1: the window's top-left is (110, 240), and the
			// character image sits at (580, 240), 470 units further right.
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				// Right-hand layout: the window and the character image share the top-left (0,
				// 240). onDraw then starts the text 230 units in instead of 30.
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			// Dialogue window bitmap, 690 by 240 scaled units, drawn at (x, y) before the
			// character image and the text.
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 1:									// 도움말 움직이는 손 - 좌
			// Hand start for a leftward slide: onDraw moves it from 500 down to 400, fades it out,
			// then restarts it at 500.
			x = 500.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.hand), Bitmap.Config.ARGB_8888,
					(int)(137.0f*_dpiRate), (int)(193.0f*_dpiRate));
			break;
		case 2:
			// Hand start for a rightward slide: onDraw moves it from 400 up to 500, fades it, then
			// restarts it at 400. Types 4 and 18 repeat this setup, and types 5 and 19 repeat type
			// 1's.
			x = 400.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.hand), Bitmap.Config.ARGB_8888,
					(int)(137.0f*_dpiRate), (int)(193.0f*_dpiRate));
			break;
		case 3:
			// Second sentence of stage 0's pre-stage dialogue, with the same layout as type 0.
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(1)).get_sentence();	// 0번 스테이지 대화 중 두번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;	
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 4:
			x = 400.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.hand), Bitmap.Config.ARGB_8888,
					(int)(137.0f*_dpiRate), (int)(193.0f*_dpiRate));
			break;
		case 5:
			x = 500.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.hand), Bitmap.Config.ARGB_8888,
					(int)(137.0f*_dpiRate), (int)(193.0f*_dpiRate));
			break;
		case 6:
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(2)).get_sentence();	// 0번 스테이지 대화 중 세번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 7:									// 도움말 터치 action
			// Top-left at (-200, -200) scaled. With a 106 by 80 image, the whole picture lies
			// above and left of the canvas origin, while onDraw still runs its blink cycle.
			x = -200.0f * _dpiRate;
			y = -200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_touch), Bitmap.Config.ARGB_8888,
					(int)(106.0f*_dpiRate), (int)(80.0f*_dpiRate));
			break;
		case 8:
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(3)).get_sentence();	// 0번 스테이지 대화 중 네번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 9:									// 도움말 터치 action
			x = -200.0f * _dpiRate;
			y = -200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_touch), Bitmap.Config.ARGB_8888,
					(int)(106.0f*_dpiRate), (int)(80.0f*_dpiRate));
			break;
		case 10:
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(4)).get_sentence();	// 0번 스테이지 대화 중 다섯번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 11:								// 도움말 터치 action - 좌
			// Blinking touch marker placed at (90, 390). Type 15 uses the same spot, type 14 uses
			// (0, 390) and type 21 uses (505, 390), all at this size.
			x = 90.0f * _dpiRate;
			y = 390.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_touch), Bitmap.Config.ARGB_8888,
					(int)(106.0f*_dpiRate), (int)(80.0f*_dpiRate));
			break;
		case 12:
			// Shake image of 300 by 112 scaled units. onDraw moves its y between 175 and 225
			// around this start of 200.
			x = 250.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_shake), Bitmap.Config.ARGB_8888,
					(int)(300.0f*_dpiRate), (int)(112.0f*_dpiRate));
			break;
		case 13:
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(5)).get_sentence();	// 0번 스테이지 대화 중 여섯번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 14:								// 도움말 터치 action - 좌
			x = 0.0f;
			y = 390.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_touch), Bitmap.Config.ARGB_8888,
					(int)(106.0f*_dpiRate), (int)(80.0f*_dpiRate));
			break;
		case 15:								// 도움말 터치 action - 좌
			x = 90.0f * _dpiRate;
			y = 390.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_touch), Bitmap.Config.ARGB_8888,
					(int)(106.0f*_dpiRate), (int)(80.0f*_dpiRate));
			break;
		case 16:
			// Same setup as type 12, and onDraw runs the same bob for it.
			x = 250.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_shake), Bitmap.Config.ARGB_8888,
					(int)(300.0f*_dpiRate), (int)(112.0f*_dpiRate));
			break;
		case 17:
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(6)).get_sentence();	// 0번 스테이지 대화 중 일곱번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 18:
			x = 400.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.hand), Bitmap.Config.ARGB_8888,
					(int)(137.0f*_dpiRate), (int)(193.0f*_dpiRate));
			break;
		case 19:
			x = 500.0f * _dpiRate;
			y = 200.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.hand), Bitmap.Config.ARGB_8888,
					(int)(137.0f*_dpiRate), (int)(193.0f*_dpiRate));
			break;
		case 20:
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(7)).get_sentence();	// 0번 스테이지 대화 중 여덟번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		case 21:								// 도움말 터치 action - 우
			// Right-side touch marker; onDraw blinks it the same way as types 7 to 15.
			x = 505.0f * _dpiRate;
			y = 390.0f * _dpiRate;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.tutorial_touch), Bitmap.Config.ARGB_8888,
					(int)(106.0f*_dpiRate), (int)(80.0f*_dpiRate));
			break;
		// Last dialogue type; it reads index 8, the highest index this constructor uses.
		case 22:
			stage = StageStorage.getInstance().getStage(0);
			_dialoue = ((Dialogue) stage.get_dialogueBefore().get(8)).get_sentence();	// 0번 스테이지 대화 중 아홉번째 대사
			paint.setTypeface(Manager.font(context));
			paint.setColor(Color.WHITE);
			paint.setTextSize(28.0f * _dpiRate);
			paint.setAntiAlias(true);
			_dialoueStr.clear();
			token = new StringTokenizer(_dialoue, "#");			// #은 줄바꿈 역할
			while(token.hasMoreTokens()) _dialoueStr.add(new String(token.nextToken()));
			alpha = 255;
			if(left) {
				x = 110.0f * _dpiRate;
				y = 240.0f * _dpiRate;
				kutX = x + 470.0f * _dpiRate;
				kutY = y;
				img_kut = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
				} else {
				x = 0.0f;
				y = 240.0f * _dpiRate;
				kutX = x;
				kutY = y;
				img_kut = Manager.setPosition2(
						mContext.getResources().getDrawable(R.drawable.dialogue_alfred), Bitmap.Config.ARGB_8888,
						(int)(220.0f*_dpiRate), (int)(240.0f*_dpiRate));
			}
			kut = true;
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_dialogue), Bitmap.Config.ARGB_8888,
					(int)(690.0f*_dpiRate), (int)(240.0f*_dpiRate));
			break;
		}
	}
	
	/**
	 * Draws with the current state first and only then advances it, so a change made here shows on
	 * the next call. Drawing order is window, then character image, then text, so the text lands
	 * on top.
	 */
	public void onDraw(Canvas canvas) {
		// Applies the alpha stored by the previous call; the same value is used for both bitmaps
		// and the text.
		paint.setAlpha(alpha);
		// The null checks let unknown types and recycled instances draw nothing instead of
		// failing.
		if(img != null) canvas.drawBitmap(img, x, y, paint);
		if(img_kut != null) canvas.drawBitmap(img_kut, kutX, kutY, paint);
		switch(type) {
		case 0:
			if(left) {
				// Line i's baseline is 130 + 30*i scaled units below the window top. Example at
				// rate 1.5 in the left layout: x is 165 and y is 360, so "AB" goes at (210, 555)
				// and "CD" at (210, 600). The reverse loop order does not change any position.
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					// Right layout: text starts 230 units from x, which is 0 here, so it clears
					// the character image drawn at the same x.
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 1:
			// Leftward hand: it moves 4 units per call, so from 500 it reaches 400 after 25 calls
			// at rate 1. Then alpha falls 12 per call, from 240 to 0 in 20 calls. On the next call
			// the else branch sets swi, and the block below at once resets x to 500 and alpha to
			// 240, restarting the slide.
			if(x > 400.0f*_dpiRate) x -= 4*_dpiRate;
			else if(alpha > 0) alpha -= 12;
			else {
				alpha = 0;
				swi = true;
			}
			// For hand types swi is set and cleared within the same call, so it never carries over
			// to the next frame; it only routes the reset.
			if(swi) {
				swi = false;
				x = 500.0f*_dpiRate;
				alpha = 240;
			}
			break;
		case 2:
			// Rightward hand, the mirror of type 1: it goes from 400 to 500, fades, and then jumps
			// back to 400.
			if(x < 500.0f*_dpiRate) x += 4*_dpiRate;
			else if(alpha > 0) alpha -= 12;
			else {
				alpha = 0;
				swi = true;
			}
			if(swi) {
				swi = false;
				x = 400.0f*_dpiRate;
				alpha = 240;
			}
			break;
		case 3:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 4:
			if(x < 500.0f*_dpiRate) x += 4*_dpiRate;
			else if(alpha > 0) alpha -= 12;
			else {
				alpha = 0;
				swi = true;
			}
			if(swi) {
				swi = false;
				x = 400.0f*_dpiRate;
				alpha = 240;
			}
			break;
		case 5:
			// Same leftward slide and reset as type 1.
			if(x > 400.0f*_dpiRate) x -= 4*_dpiRate;
			else if(alpha > 0) alpha -= 12;
			else {
				alpha = 0;
				swi = true;
			}
			if(swi) {
				swi = false;
				x = 500.0f*_dpiRate;
				alpha = 240;
			}
			break;
		case 6:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 7:
			// Blink: while swi is false, alpha fades out by 10 per call, from 240 to 0 in 24
			// calls. The 25th call clamps it to 0 and flips swi. While swi is true, it fades back
			// in, and the call after it reaches 240 flips swi back, so one full cycle takes 50
			// calls.
			if(swi) {
				if(alpha < 240) alpha += 10;
				else {
					alpha = 240;
					swi = false;
				}
			} else {
				if(alpha > 0) alpha -= 10;
				else {
					alpha = 0;
					swi = true;
				}
			}
			break;
		case 8:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 9:
			if(swi) {
				if(alpha < 240) alpha += 10;
				else {
					alpha = 240;
					swi = false;
				}
			} else {
				if(alpha > 0) alpha -= 10;
				else {
					alpha = 0;
					swi = true;
				}
			}
			break;
		case 10:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 11:
			// Same blink cycle as type 7.
			if(swi) {
				if(alpha < 240) alpha += 10;
				else {
					alpha = 240;
					swi = false;
				}
			} else {
				if(alpha > 0) alpha -= 10;
				else {
					alpha = 0;
					swi = true;
				}
			}
			break;
		case 12:
			// Bob: starting at y 200 with swi false, y drops 5 per call until it reaches 175 after
			// 5 calls, then swi flips. It then rises to 225 over 10 calls and flips back, so y
			// stays within 175 to 225 at rate 1. Alpha is not touched, so the image stays at 240.
			if(swi) {
				y += 5.0f*_dpiRate;
				if(y >= 225.0f*_dpiRate) swi = false;
			} else {
				y -= 5.0f*_dpiRate;
				if(y <= 175.0f*_dpiRate) swi = true;
			}
			break;
		case 13:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 14:
			if(swi) {
				if(alpha < 240) alpha += 10;
				else {
					alpha = 240;
					swi = false;
				}
			} else {
				if(alpha > 0) alpha -= 10;
				else {
					alpha = 0;
					swi = true;
				}
			}
			break;
		case 15:
			if(swi) {
				if(alpha < 240) alpha += 10;
				else {
					alpha = 240;
					swi = false;
				}
			} else {
				if(alpha > 0) alpha -= 10;
				else {
					alpha = 0;
					swi = true;
				}
			}
			break;
		case 16:
			// Same bob as type 12.
			if(swi) {
				y += 5.0f*_dpiRate;
				if(y >= 225.0f*_dpiRate) swi = false;
			} else {
				y -= 5.0f*_dpiRate;
				if(y <= 175.0f*_dpiRate) swi = true;
			}
			break;
		case 17:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 18:
			// Same rightward slide as types 2 and 4.
			if(x < 500.0f*_dpiRate) x += 4*_dpiRate;
			else if(alpha > 0) alpha -= 12;
			else {
				alpha = 0;
				swi = true;
			}
			if(swi) {
				swi = false;
				x = 400.0f*_dpiRate;
				alpha = 240;
			}
			break;
		case 19:
			// Same leftward slide as types 1 and 5.
			if(x > 400.0f*_dpiRate) x -= 4*_dpiRate;
			else if(alpha > 0) alpha -= 12;
			else {
				alpha = 0;
				swi = true;
			}
			if(swi) {
				swi = false;
				x = 500.0f*_dpiRate;
				alpha = 240;
			}
			break;
		case 20:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		case 21:
			// Same blink cycle as type 7, at the right-side position set in the constructor.
			if(swi) {
				if(alpha < 240) alpha += 10;
				else {
					alpha = 240;
					swi = false;
				}
			} else {
				if(alpha > 0) alpha -= 10;
				else {
					alpha = 0;
					swi = true;
				}
			}
			break;
		case 22:
			if(left) {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+30.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			} else {
				for(int i = _dialoueStr.size()-1; i >= 0; i--) {
					canvas.drawText(_dialoueStr.get(i), x+230.0f*_dpiRate, y+130.0f*_dpiRate+i*30*_dpiRate, paint);
				}
			}
			break;
		}
	}
	
	/**
	 * Releases both bitmaps and nulls the fields. Later onDraw calls then skip drawing rather than
	 * touching a recycled bitmap, and a second call to this method does nothing. Call it once this
	 * step is no longer drawn.
	 */
	public void bitmapRecycle() {
		if(img != null) {
			// Recycled first, then nulled on the next line, so that the null checks elsewhere stay
			// accurate.
			img.recycle() ;
			img = null;
		}
		
		if(img_kut != null) {
			img_kut.recycle();
			img_kut = null;
		}
	}
}
