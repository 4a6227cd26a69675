/*
 * Loads a small set of bitmap frames for one GAME_IMGVIEW type, each scaled by the shared DataSet
 * dpi rate, and exposes one chosen frame through the public img field to be drawn at x, y. The
 * constructor fills img_animation, setbitmap chooses between frames 0 and 1 for a two-state icon,
 * setGallery chooses any index, and bitmapRecycle frees them all. img stays null until setbitmap
 * or setGallery runs, so callers need one of them before img is used.
 */
package kr.co.meldator.touchbattle.buttons;

import android.content.Context;
import android.graphics.Bitmap;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.GAME_IMGVIEW;

/*
 * 설정 및 이용방법
 * 1.생성자에서 Game_imgview(Context con, IMGVIEW enum, float x, float y) 
 * 좌측상단 좌표 x, y 아마도  중앙좌표 추후 설정
 * 
 * 2. type 은 IMGVIEW 중 선택
 * 각 버튼에 들어갈 이미지 추가하여야 함.
 * 
 * 3. setbitmap(boolean) in game_imgview
 */
public class Game_imgview {
	
	public float x, y;
	public Bitmap img;

	/**
	 * Holds two frames for most types and five for STORE_GALLERY; it stays null for any type that
	 * the switch does not list.
	 */
	Bitmap[] img_animation;
	public boolean on = false;
	public Game_imgview(Context context,GAME_IMGVIEW type,float x,float y){
		mContext = context;
		dataset = DataSet.getInstance();
		this.x = x;	this.y = y;
		
		// The rate scales the fixed design sizes below, so with a rate of 1.5 an ON frame is
		// (int)(89*1.5)=133 by (int)(60*1.5)=90 pixels.
		_dpiRate = dataset._dpiRate;
		
		switch(type)
		{
			case ON:
				// Both frames of a type are built at the same size, so swapping frames never
				// changes the drawn area.
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_on0),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_on1),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				break;
			case OFF:
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_off0),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_off1),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				break;
			case LEFT:
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_left0),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_left1),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				break;
			case RIGHT:
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_right0),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.option_right1),Bitmap.Config.ARGB_8888, (int)(_dpiRate*89), (int)(_dpiRate*60));
				break;
				
			case SOUND:
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.sound_on),Bitmap.Config.ARGB_8888, (int)(_dpiRate*60), (int)(_dpiRate*59));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.sound_off),Bitmap.Config.ARGB_8888, (int)(_dpiRate*60), (int)(_dpiRate*59));
				break;
			case VIBRATION:
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vibration_on),Bitmap.Config.ARGB_8888, (int)(_dpiRate*60), (int)(_dpiRate*60));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vibration_off),Bitmap.Config.ARGB_8888, (int)(_dpiRate*60), (int)(_dpiRate*60));
				break;
			case POSITION:
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.icon_left),Bitmap.Config.ARGB_8888, (int)(_dpiRate*60), (int)(_dpiRate*60));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.icon_right),Bitmap.Config.ARGB_8888, (int)(_dpiRate*60), (int)(_dpiRate*60));
				break;
			case STORE_GALLERY:
				// Only this type accepts setGallery indexes 2 to 4; the other types have two
				// frames, and a larger index throws ArrayIndexOutOfBoundsException.
				img_animation = new Bitmap[5];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.stage_gallery1),Bitmap.Config.ARGB_8888, (int)(133*_dpiRate), (int)(23*_dpiRate));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.stage_gallery2),Bitmap.Config.ARGB_8888, (int)(133*_dpiRate), (int)(23*_dpiRate));
				img_animation[2] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.stage_gallery3),Bitmap.Config.ARGB_8888, (int)(133*_dpiRate), (int)(23*_dpiRate));
				img_animation[3] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.stage_gallery4),Bitmap.Config.ARGB_8888, (int)(133*_dpiRate), (int)(23*_dpiRate));
				img_animation[4] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.stage_gallery5),Bitmap.Config.ARGB_8888, (int)(133*_dpiRate), (int)(23*_dpiRate));
				break;
				
			case INVEN_GALLERY:
				img_animation = new Bitmap[2];
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.inven_gallery1),Bitmap.Config.ARGB_8888, (int)(48*_dpiRate), (int)(23*_dpiRate));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.inven_gallery2),Bitmap.Config.ARGB_8888, (int)(48*_dpiRate), (int)(23*_dpiRate));
				
				break;
		}
	}
	
	
	/**
	 * img receives the frame reference itself, so recycling img also affects the frame stored in
	 * the array.
	 */
	public void setGallery(int i)
	{
		img = img_animation[i];
	}
	/*
	 * true=on
	 * false=off
	 */
	public void setbitmap(boolean b){
		// true selects frame 0 and false selects frame 1, which suits every two-frame type.
		if(b){
			img = img_animation[0];
			on = true;
		}else{
			img = img_animation[1];
		}
	}
	

	/**
	 * Because img points to one of the frames, this first step recycles that frame through img
	 * before the loop reaches its slot.
	 */
	public void bitmapRecycle(){
		if(img!=null)
		{
			img.recycle();
			img = null;
		}

		// Using the array length covers both the two-frame and five-frame types; after the loop
		// every slot is null, so a later setbitmap or setGallery would set img to null.
		for(int i=0;i<img_animation.length;i++)
		{
			if(img_animation[i]!=null)
			{
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}

	}
	
	
	/**
	 * The context is only read in the constructor to load drawables, and the rate is copied once
	 * from the DataSet singleton there.
	 */
	Context mContext;
	DataSet dataset;
	float _dpiRate;
}
