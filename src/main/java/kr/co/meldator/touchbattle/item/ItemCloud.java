/*
 * Shows a pulsing cloud image with a countdown. The constructor scales one bitmap into four sizes
 * and repeats two of them to form a six-step grow-and-shrink cycle. Each onDraw call advances that
 * animation, lowers time and paints the current frame, and bitmapRecycle frees the images.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class ItemCloud {
	
	Context mContext;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
	
	
	public boolean dead = false;
	public float x, y;
	public float rad;
	public Bitmap item_img;
	
	private Bitmap[] item_img_ani= new Bitmap[6];
	private int loop = 0;
	private int imgNum = 0;
	
	/**
	 * Lowered by one on each onDraw call; nothing in this class acts when it reaches 0.
	 */
	public int time = 240;
	
	public ItemCloud(Context context, float _x, float _y) {
		this.mContext = context;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		
		this.x = _x;
		this.y = _y;
		
		item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_cloud), config
				, (int) (166*_dpiRate), (int) (152*_dpiRate));
		
		// Each frame is 3 px wider and taller than the one before, e.g. 166, 169, 172 and 175 px
		// wide at a rate of 1.
		for(int i = 0; i<= 3; i++){
			item_img_ani[i] =  Bitmap.createScaledBitmap(item_img,
                    item_img.getWidth() + 3*i, item_img.getHeight() + 3*i, false);
        }
        item_img_ani[4] = item_img_ani[2];
        item_img_ani[5] = item_img_ani[1];
        item_img = item_img_ani[0];
		animation();
	}
	
	public void onDraw(Canvas canvas){
		// The animation advances inside onDraw, so frame speed follows how often the cloud is
		// drawn.
		animation();
		time--;
		canvas.drawBitmap(item_img, this.x, this.y, null);
	}
	
	public void animation(){

			loop++;
			if(loop%3 == 0 ){
				imgNum++;
				
				if(imgNum > 5){
					
					imgNum = 0;
				}
				item_img = item_img_ani[imgNum];
				
			}
	}
	
	/**
	 * 이미지 삭제
	 */
	public void bitmapRecycle(){
		if(item_img != null) {
			item_img.recycle();
			item_img = null;
		}
		for(int i =0; i< 6; i++){

			if(item_img_ani[i]!= null) {
				item_img_ani[i].recycle();
				item_img_ani[i] = null;
			}
			
		}
	}

	
}
