/*
 * Static helpers shared by the screens. They render a Drawable into a new bitmap of a given size,
 * either plain or mirrored left to right. They fire short vibration pulses, and they move the
 * sound, vibration and position options between SharedPreferences and the shared DataSet. They
 * also compute the angle between two points and cache a single font. dataOption writes straight
 * into DataSet fields, so it must run before anything reads those flags, and dataOptionSave must
 * run after they change for the change to persist.
 */
package kr.co.meldator.touchbattle;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Vibrator;
import android.util.Log;

import kr.co.meldator.touchbattle.enums.GAME_IMGVIEW;

public class Manager {
		private static Vibrator Vibe;
		//////////프리퍼런스 
		private static SharedPreferences m_Preference;
		private static DataSet dataset;
		/////////프리퍼런스 명
		public static final String OPTIONS = "Options";
		public static final String ACCOUNT = "account";
		
		static SQLiteDatabase sd;
		////////////폰트
		static Typeface face;
		
		/**
		 * Stretches the drawable to exactly img_width by img_height in a fresh bitmap; the two log
		 * lines record the native heap size before and after the allocation.
		 */
		public static Bitmap makeBitmap(Drawable img_original, Bitmap.Config config, int img_width, int img_height){
			Log.d("memory2" , "좌우1 변경 전 : " + Debug.getNativeHeapAllocatedSize());

			Bitmap img = Bitmap.createBitmap(img_width, img_height, config);
			Log.d("memory2" , "좌우1 변경 후 : " + Debug.getNativeHeapAllocatedSize());
			Canvas canvas = new Canvas(img);
			img_original.setBounds(0, 0, img_width, img_height);
			img_original.draw(canvas);
			
			return img;
		}
		public static Bitmap setPosition2(Drawable img_original, Bitmap.Config config, int img_width, int img_height){

			Bitmap img = Bitmap.createBitmap(img_width, img_height, config);
			 
			Canvas canvas = new Canvas(img);
			 
			img_original.setBounds(0, 0, img_width, img_height);

	        // Mirrors horizontally around the bitmap's centre, so for width 100 a point at x=10 is
	        // drawn at x=90. The scale has to be set before draw to affect it.
	        canvas.scale(-1, 1, img_width/2, img_height/2);
			img_original.draw(canvas);
			
			return img;
		}
		
		public static void vibrationClick(Context c){
	    	Vibe = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
	  		// Durations are in milliseconds: 20 for a click, 100 for a skill and 500 for a hit.
	  		Vibe.vibrate(20);
		}
		public static void vibrationSkill(Context c){
	    	Vibe = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
	  		Vibe.vibrate(100);
		}
		public static void vibrationHit(Context c){
	    	Vibe = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
	  		Vibe.vibrate(500);
		}
		
		public static void dataOption(Context ctx){
	    	dataset = DataSet.getInstance();
	    	m_Preference = ctx.getSharedPreferences(GAME_IMGVIEW.OPTIONS.toString(), Context.MODE_PRIVATE);
	    	dataset.sound = m_Preference.getBoolean(GAME_IMGVIEW.SOUND.toString(), true);
	    	dataset.vibration = m_Preference.getBoolean(GAME_IMGVIEW.VIBRATION.toString(), true);
	    	// Every missing key defaults to true, so with no saved options, sound, vibration and
	    	// the left position all start on.
	    	dataset.left = m_Preference.getBoolean(GAME_IMGVIEW.POSITION.toString(), true);
	}
	public static void dataOptionSave(Context ctx){
		dataset = DataSet.getInstance();
		m_Preference = ctx.getSharedPreferences(GAME_IMGVIEW.OPTIONS.toString(), Context.MODE_PRIVATE);
		SharedPreferences.Editor preferenceEditor = m_Preference.edit();
		preferenceEditor.putBoolean(GAME_IMGVIEW.SOUND.toString(), dataset.sound);
		preferenceEditor.putBoolean(GAME_IMGVIEW.VIBRATION.toString(), dataset.vibration);
		preferenceEditor.putBoolean(GAME_IMGVIEW.POSITION.toString(), dataset.left);
		// commit writes synchronously and returns whether it succeeded; that result is ignored.
		preferenceEditor.commit();
	}
	public static double getAngle(double x, double y, double x_end, double y_end)
		{
			// 시작위치를 0,0으로 두었을때 상대적인 위치를 구함

			double dx = x_end - x;

			double dy = y_end - y;
			// 두점의 직선을 구한다.

			double rad = Math.atan2(dx, dy);
			// 라디안 각을 360 도법의 각도로 바꾸어 준다.

			double degree = (rad * 180) / Math.PI;
		return degree;
		}

	 public static Typeface font(Context c){
		// The asset font is loaded on the first call and reused afterwards; later calls never
		// touch the Context.
		if(face == null)
			face = Typeface.createFromAsset(c.getAssets(), "navi_font.ttf");
		return face;
	}
}
