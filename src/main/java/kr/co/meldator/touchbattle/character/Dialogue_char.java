/*
 * Builds one scaled standing image of a speaker for a dialogue scene and places it at a fixed spot
 * on the left or right side. The constructor picks the drawable, size and position from the
 * CHARACTER value and the side. Every number is multiplied by the DataSet dpi rate. onDraw then
 * paints that bitmap each frame until bitmapRecycle frees it.
 */
package kr.co.meldator.touchbattle.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;

public class Dialogue_char {
	Context mContext;
	
	/**
	 * Scaled bitmap built once in the constructor; bitmapRecycle sets it to null.
	 */
	Bitmap img;
	/**
	 * Top-left drawing position in screen pixels, already multiplied by _dpiRate.
	 */
	float x, y;
	DataSet dataset;
	Bitmap.Config config;
	/**
	 * Copied from DataSet once. Every size and position below is given in base units and
	 * multiplied by it, so 176 units at a rate of 1.5 become (int)264 pixels.
	 */
	float _dpiRate;
	
	/**
	 * left chooses the side. Left images come from Manager.makeBitmap and right ones from
	 * Manager.setPosition2, with the same drawable and size either way.
	 */
	public Dialogue_char(Context cxt,boolean left,CHARACTER what)
	{
		mContext = cxt;
		dataset = DataSet.getInstance();
		config = dataset.bitmapConfig2;
		_dpiRate = dataset._dpiRate;
		// In each case the right-side x equals 800 base units minus the image width, so every
		// image ends at the same right edge, e.g. MIKA 624 + 176 = 800. The left-side x is 0
		// except for MARTIN. y differs per figure, e.g. MIKA's image spans 186 to 186 + 170 = 356.
		switch(what)
		{
		case MIKA:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_mika_stand), config, (int)(176f*_dpiRate), (int)(170f*_dpiRate));
				x = 0;
				y = 186f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.character_mika_stand), config, (int)(176f*_dpiRate), (int)(170f*_dpiRate));
				x = 624f*_dpiRate;
				y = 186f*_dpiRate;
			}
			break;
		case ALFRED:
			if(left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_sorcerer_stand), config, (int)(180f*_dpiRate), (int)(206f*_dpiRate));
				x = 0;
				y = 163f*_dpiRate;
			} else{
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.character_sorcerer_stand), config, (int)(180f*_dpiRate), (int)(206f*_dpiRate));
				x = 620f*_dpiRate;
				y = 163f*_dpiRate;
			}
			break;
		case HAROLD:
			if(left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_knight_stand), config, (int)(162f*_dpiRate), (int)(197f*_dpiRate));
				x = 0;
				y = 158f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.character_knight_stand), config, (int)(162f*_dpiRate), (int)(197f*_dpiRate));
				x = 638f*_dpiRate;
				y = 158f*_dpiRate;
			}
			break;
		// MARTIN is inset 22 units on both sides: left x is 22, and right x 660 plus width 118
		// gives 778, which is 22 short of 800.
		case MARTIN:
			if(left)
			{
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_archer_stand), config, (int)(118f*_dpiRate), (int)(186f*_dpiRate));
				x = 22f*_dpiRate;
				y = 170f*_dpiRate;
			}
			else
			{
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.character_archer_stand), config, (int)(118f*_dpiRate), (int)(186f*_dpiRate));
				x = 660f*_dpiRate;
				y = 170f*_dpiRate;
			}
			break;
		case KARIN:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_rival_stand), config, (int)(177f*_dpiRate), (int)(186f*_dpiRate));
				x = 0;
				y = 173f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.character_rival_stand), config, (int)(177f*_dpiRate), (int)(186f*_dpiRate));
				x = 623f*_dpiRate;
				y = 173f*_dpiRate;
			}
			break;
			
		// Monsters follow the same layout. The taller ones start higher, e.g. MANTIS at y 116 with
		// height 250 ends at 366.
		case MANTIS:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_mantis5), config, (int)(230f*_dpiRate), (int)(250f*_dpiRate));
				x = 0;
				y = 116f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_mantis5), config, (int)(230f*_dpiRate), (int)(250f*_dpiRate));
				x = 570f*_dpiRate;
				y = 116f*_dpiRate;
			}
			break;
		case THIEF:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_thief5), config, (int)(167f*_dpiRate), (int)(201f*_dpiRate));
				x = 0;
				y = 170f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_thief5), config, (int)(167f*_dpiRate), (int)(201f*_dpiRate));
				x = 633f*_dpiRate;
				y = 170f*_dpiRate;
			}
			break;
		case GHOST:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_ghost0), config, (int)(200f*_dpiRate), (int)(204f*_dpiRate));
				x = 0;
				y = 180f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_ghost0), config, (int)(200f*_dpiRate), (int)(204f*_dpiRate));
				x = 600f*_dpiRate;
				y = 180f*_dpiRate;
			}
			break;
		case LIVINGARMOR:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_armor0), config, (int)(228f*_dpiRate), (int)(262f*_dpiRate));
				x = 0;
				y = 120f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_armor0), config, (int)(228f*_dpiRate), (int)(262f*_dpiRate));
				x = 572f*_dpiRate;
				y = 120f*_dpiRate;
			}
			break;
		case LUMIKA:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_lumika_stand), config, (int)(131f*_dpiRate), (int)(175f*_dpiRate));
				x = 0;
				y = 170f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.character_lumika_stand), config, (int)(131f*_dpiRate), (int)(175f*_dpiRate));
				x = 669f*_dpiRate;
				y = 170f*_dpiRate;
			}
			break;
		case SLIME:
			if(left){
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_sliking_0), config, (int)(170f*_dpiRate), (int)(196f*_dpiRate));
				x = 0;
				y = 170f*_dpiRate;
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.monster_sliking_0), config, (int)(170f*_dpiRate), (int)(196f*_dpiRate));
				x = 630f*_dpiRate;
				y = 170f*_dpiRate;
			}
			break;
			
		}
	}
	public void onDraw(Canvas canvas)
	{	
		// Drawn with no Paint and no scaling, since sizing was done when the bitmap was built.
		canvas.drawBitmap(img, x, y, null);
	}
	public void bitmapRecycle()
	{
		// Frees the bitmap's pixel memory and drops the reference. The null check makes repeated
		// calls do nothing.
		if(img != null) {img.recycle(); img = null;}
	}
}
