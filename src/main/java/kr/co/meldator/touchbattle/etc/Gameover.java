/*
 * Shows the game-over sequence: a translucent dark overlay, nine animated pieces, and then the
 * failure window with its buttons. Each onDraw draws all pieces, and once the last piece added
 * reports end, _startfail switches on the failure window. An ACTION_UP before that point switches
 * it on early, and from then on touches go only to the window.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;

public class Gameover {

	Context mContext;
	DataSet dataset;
	ArrayList<ALpGameover> overs = new ArrayList<ALpGameover>();
	float _dpiRate;
	public boolean _startfail = false;
	Game_fail gamefail;

	public Gameover(Context context) {
		mContext = context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;

		// Pieces are added from id 8 down to 0, so id 0 is the last one added and the one whose
		// end flag onDraw checks.
		overs.add(new ALpGameover(mContext, 8, 600 * _dpiRate, -750 * _dpiRate, 600 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 7, 550 * _dpiRate, -650 * _dpiRate, 550 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 6, 500 * _dpiRate, -550 * _dpiRate, 500 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 5, 450 * _dpiRate, -450 * _dpiRate, 450 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 4, 390 * _dpiRate, -350 * _dpiRate, 390 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 3, 300 * _dpiRate, -250 * _dpiRate, 300 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 2, 226 * _dpiRate, -150 * _dpiRate, 226 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 1, 153 * _dpiRate, -50 * _dpiRate, 153 * _dpiRate, 180 * _dpiRate));
		overs.add(new ALpGameover(mContext, 0, 90 * _dpiRate, 0, 90 * _dpiRate, 180 * _dpiRate));

		gamefail = new Game_fail(mContext);
	}

	public void onDraw(Canvas canvas) {
		// An alpha of 0x90 over black dims the game beneath without hiding it.
		canvas.drawColor(0x90000000);
		for(ALpGameover tmp : overs) {
			tmp.onDraw(canvas);
		}
		// The flag is set true only here or on a touch and never cleared, so the failure window
		// stays once shown.
		if (overs.get(overs.size() -1).end) _startfail = true;
		if (_startfail) {
			gamefail.onDraw(canvas);
		}
	}

	public void touchEvent(MotionEvent event) {
		if (_startfail) gamefail.touchEvent(event);
		else {
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				_startfail = true;
			}
		}
	}

	public void bitmapRecycle() {
		for(ALpGameover tmp : overs) {
			if (tmp != null) tmp.bitmapRecycle();
		}
		if (gamefail != null) {
			gamefail.bitmapRecycle();
			gamefail = null;
		}
	}
}
