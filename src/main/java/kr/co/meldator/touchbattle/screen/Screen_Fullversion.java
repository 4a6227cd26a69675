/*
 * Runs the screen that offers the full version. It loads a background, language-specific text art
 * and two buttons, and each frame onDraw first lets animation act on finished button touches, then
 * paints. A finished touch on full hands this object to the TBIAPActivity purchase call, and a
 * finished touch on back only raises dead. touchEvent forwards events to both buttons.
 * onPurchaseFullversionComplete applies the reward to the saved user. bitmapRecycle nulls the
 * images and buttons, after which the null checks make onDraw and touchEvent do nothing.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityUser;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.inapp.TBIAPActivity;

public class Screen_Fullversion {
	Context mContext;
	public boolean dead = false;
	public boolean purchase = false;
	DataSet dataset;
	Bitmap img,img_str;
	float strX,strY;
	float _dpiRate;
	String strLanguage;
	Game_buttons full,back;
	DBModule dbModule;
	
	
	public Screen_Fullversion(Context mContext) {
		this.mContext = mContext;
		dataset = DataSet.getInstance();
		dbModule = DBModule.getInstance();
		_dpiRate = DataSet.getInstance()._dpiRate;
		// The current BGM is stopped whatever the sound setting; track 5 plays only when
		// dataset.sound is on.
		Sound_manager.stopBGM();
		if(dataset.sound){
			Sound_manager.playGame(mContext, 5);
		}
		strLanguage = DataSet.getInstance().strLanguage;
		// Korean and Japanese get their own text art, size and offset; any other language code
		// falls back to the English image.
		if(strLanguage.equals("ko")){
			img_str = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.ttmb_full_kr),Bitmap.Config.ARGB_8888,(int)(318*_dpiRate),(int)(271*_dpiRate));	
			// The text offsets are multiplied by _dpiRate after this block, like the images and buttons.
			strX=46;
			strY=160;
		}else if(strLanguage.equals("ja")){
			img_str = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.ttmb_full_jp),Bitmap.Config.ARGB_8888,(int)(417*_dpiRate),(int)(270*_dpiRate));	
			strX=10;
			strY=166;
		}else{
			img_str = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.ttmb_full_en),Bitmap.Config.ARGB_8888,(int)(375*_dpiRate),(int)(303*_dpiRate));	
			strX=32;
			strY=144;
		}
		strX*=_dpiRate;
		strY*=_dpiRate;
		// The full-screen background uses RGB_565, which has no alpha channel; it is drawn first
		// at 0,0 so nothing behind it shows.
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.ttmb_full_bg),Bitmap.Config.RGB_565,(int)(800*_dpiRate),(int)(480*_dpiRate));		
		full = new Game_buttons(mContext, BUTTON.FULL_VERSION, true, 650*_dpiRate,380*_dpiRate);
		back = new Game_buttons(mContext, BUTTON.FULL_BACK, true, 0,380*_dpiRate);
	}
	
	public void onDraw(Canvas canvas){
		animation();
		if(img != null){
			canvas.drawBitmap(img, 0,0, null);
		}
		if(img_str != null){
			canvas.drawBitmap(img_str, strX,strY, null);
		}
		if(full != null){
			full.onDraw(canvas);
		}
		if(back != null){
			back.onDraw(canvas);
		}
	}
	
	public void animation(){
		// touch_end is cleared before acting so one release triggers the purchase only once.
		// mContext must be a TBIAPActivity or the cast throws ClassCastException.
		if(full != null && full.touch_end){
			full.touch_end = false;
			((TBIAPActivity) mContext).purchaseFullversion(this);
		}
		if(back != null && back.touch_end){
			back.touch_end = false;
			dead = true;
		}
	}
	
	public void touchEvent(MotionEvent mEvent){
		if(full != null){
			full.touchEvent(mEvent);
		}
		if(back != null){
			back.touchEvent(mEvent);			
		}
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
		if(img_str != null){
			img_str.recycle();
			img_str = null;
		}
		if(full != null){
			full.bitmapRecycle();
			full = null;
		}
		if(back != null){
			back.bitmapRecycle();
			back = null;
		}
	}
	
	public void onPurchaseFullversionComplete(){
		EntityUser user = dbModule.getUser();
        user.increaseGold(20000);
        user.set_lock(true);
        // Stage 31 is set only when stage 30's grade differs from -1; otherwise the stored stage
        // is left as it was.
        if (dbModule.getStage(30).get_grade() != -1) {
			user.set_stage(31);
		}
        // The gold, lock and stage changes are all written in this single storeUser call.
        dbModule.storeUser(user);
        Log.d("endow", "db 저장");
        dataset.notifyFullversion();
        if(dataset.sound){
			Sound_manager.playSound(SOUND.GOOD);
		}
	}
}
