/*
 * Plays a four-frame skill backdrop once and then fades it out. The caller advances it with
 * animation each tick and draws it with onDraw. animation moves one frame every speed ticks and,
 * once past the last frame, sets alhpa_start. From then on, each onDraw lowers the alpha by 80
 * until end becomes true. setXY picks the position from character and side, and init rewinds the
 * effect for reuse.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;

public class Effect_skill_bg {
	Context mContext;
	DataSet dataset;
	GameSingleton gamesingleton;
	float _dpiRate;
	Bitmap.Config config;
	/**
	 * There are five slots, but only the first four are loaded and recycled.
	 */
	private Bitmap[] img_animation = new Bitmap[5];
	public Bitmap img;
	/**
	 * The frame index starts at -1 so that the first advance shows frame 0.
	 */
	public int imgNum=-1;
	public int speed;
	private int loop =0;
	public float x, y;
	public boolean end=false;
	boolean alhpa_start = false;
	Paint paint = new Paint();
	int alhpa=240;
	
	public Effect_skill_bg(Context mContext, CHARACTER type, boolean player, int speed){
		this.mContext = mContext;
		this.speed = speed;
		dataset = DataSet.getInstance();
		gamesingleton = GameSingleton.getInstance();
		_dpiRate = dataset._dpiRate;
		config = Bitmap.Config.ARGB_8888;
		
		// Native heap usage is logged before and after loading to show what the frames cost.
		Log.d("memory", "스킬 배경 메모리 전: "+Debug.getNativeHeapAllocatedSize());
		
		// The frames come from four consecutive drawable ids starting at skill_bg_ch0, each scaled
		// to 460x286 base units.
		for(int i =0; i<4; i++){
			img_animation[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.skill_bg_ch0+i), config, (int)(460*_dpiRate), (int)(286*_dpiRate));
		}
		
		img = img_animation[0];
		setXY(player, type);
		
		Log.d("memory", "스킬 배경 메모리 후: "+Debug.getNativeHeapAllocatedSize());
		
	}
	
	/**
	 * Offsets differ by side, and a character not listed keeps the previous x and y, which are 0
	 * on a new object.
	 */
	public void setXY(boolean player, CHARACTER type){
		if(player){
			switch(type){
			case MIKA:
				x=90*_dpiRate;
				y=30*_dpiRate;
				break;
			case LUMIKA:
			case SLIME:	
			case MANTIS:
			case THIEF:	
			case GHOST:	
			case LIVINGARMOR:	
				x=-220*_dpiRate;
				y=100*_dpiRate;
				break;
			case ALFRED:
				x=0;
				y=-84*_dpiRate;
				break;
			case HAROLD:
				x=-56*_dpiRate;
				y=255*_dpiRate;
				break;
			case MARTIN:
				x=200*_dpiRate;
				y=150*_dpiRate;
				break;
			case KARIN:
				x=134*_dpiRate;
				y=194*_dpiRate;
				break;
			default:
				break;
			}
		}else{
			switch(type){
			case MIKA:
				x=220*_dpiRate;
				y=30*_dpiRate;
				break;
			case LUMIKA:
			case SLIME:	
			case MANTIS:
			case THIEF:	
			case GHOST:	
			case LIVINGARMOR:	
				x=424*_dpiRate;
				y=100*_dpiRate;
				break;
			case ALFRED:
				x=320*_dpiRate;
				y=-80*_dpiRate;
				break;
			case HAROLD:
				x=490*_dpiRate;
				y=260*_dpiRate;
				break;
			case MARTIN:
				x=120*_dpiRate;
				y=150*_dpiRate;
				break;
			case KARIN:
				x=190*_dpiRate;
				y=190*_dpiRate;
				break;
			default:
				break;
			}
		}
	}
	
	public void animation(){
		loop++;
		// speed is a divisor, so it must not be zero. With speed 3, frames 0 to 3 appear on ticks
		// 3, 6, 9 and 12, and the fade starts on tick 15.
		if(loop%speed ==0){
			imgNum++;
			
			if(imgNum > 3){
				imgNum=3;
				alhpa_start = true;
			}
			img = img_animation[imgNum];
		}
	}
	
	public void onDraw(Canvas canvas){
		if(alhpa_start){
			// Starting from 240, the fading draws use alpha 160, 80 and 0, and the fourth fading
			// draw sets end.
			if(alhpa <= 0){
				alhpa = 0;
				end = true;
			}else{
				alhpa-=80;
			}		
			paint.setAlpha(alhpa);
			canvas.drawBitmap(img, x, y, paint);
		}else{
			canvas.drawBitmap(img, x, y, null);
		}
	}
	
	public void init(){
		loop=0;
		// init rewinds to frame 0 rather than -1, so after init the first advance shows frame 1.
		imgNum=0;
		img = img_animation[0];
		alhpa_start=false;
		alhpa=240;
	}
	
	public void bitmapRecycle(){	
		if(img !=null){
			img.recycle();	
			img = null;
		}
		
		for(int i=0; i<4; i++){
			if(img_animation[i] != null){
				img_animation[i].recycle();
				img_animation[i] = null;
			}			
		}
		
	}

}
