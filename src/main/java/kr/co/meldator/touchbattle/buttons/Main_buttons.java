package kr.co.meldator.touchbattle.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;

/*
 * 설정 및 이용방법
 * 1.생성자에서 Main_buttons(Context con, MAIN_BUTTON enum, float x, float y) 
 * 좌측상단 좌표 x, y 아마도  중앙좌표 추후 설정
 * 
 * 2. type 은 MAIN_BUTTON중 선택
 * 각 버튼에 들어갈 이미지 추가하여야 함.
 * 
 * 3. touch_end flag 검사후 사용
 * 사운드는 버튼을 누를때 자동으로 플레이, 후에 플레이시 없는 이미지가 나올경우 추후 처리 필요
 * 
 * flag 검사는 type에 대한 검사가 필요하겠지
 * 
 * 4. flag 사용후 false로 바꾸기
 */


public class Main_buttons {
	public float x, y; // 버튼의 위치 좌측상단 좌표
	private Bitmap[] img_animation = new Bitmap[2]; // 버튼이미지 0,1
	public Bitmap img;
	// 버튼rect 이미지 버튼이미지 재설정할때 rect좌표를 이미지에 맞게 변경 필수!!
	public Rect button_rect;

	public boolean touch_end = false; // 터치 이벤트가 들어왔을때 false => true 가 됨. 나중에 처리 된후
										// 다시 false로 바꾸어 주어야 함.
	public boolean swi = true;
	public boolean first_touch = true;
	public boolean move_down = false;
	public boolean move_up = false;
	/**
	 * Nothing in this class reads or writes end apart from this initialiser.
	 */
	public boolean end = false;//이녀석은 반드시 false로 설정하여야 한다.

	public MAIN_BUTTON type;// 타입 설정

	public boolean on_vibration = false;

	public Main_buttons(Context context, MAIN_BUTTON type, float x, float y) {
		mContext = context;
		this.type = type;
		this.x = x;
		this.y = y;

		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		
		// Every type uses the same 300x80 size scaled by the ratio; at a ratio of 2.0 that is
		// 600x160 pixels.
		switch (type)// 버튼 타입에 따를 이미지 설정 및 생성
		{
		case STORY:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_story), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_story_1), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			break;
		case BATTLE:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_battle), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_battle_1), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			break;
		case INFINITY:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_infinity), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_infinity_1), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			break;
		case QUIT:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_quit), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main_quit_1), Bitmap.Config.ARGB_8888, (int) (300 * _dpiRate), (int) (80 * _dpiRate));
			break;
		}

		img = img_animation[0];//버튼의 이미지 설정
		// The rect is derived from the scaled bitmap and not the raw size, so hit areas match what
		// onDraw draws.
		button_rect = new Rect((int) x, (int) y, (int) x + img.getWidth(), (int) y + img.getHeight());
		// 초기 버튼 생성시 버튼 눌려있지 않은쪽으로 이미지 설정
	}

	public void initAnimation() {
		touch_end = false;
	}

	public void onDraw(Canvas canvas) {
			canvas.drawBitmap(img, x, y, null);
	}

	boolean on_touch = false;
	/**
	 * Only ACTION_DOWN and ACTION_UP are handled; MOVE and CANCEL are ignored, so after a cancel
	 * the pressed image stays until the next UP.
	 */
	public void touchEvent(MotionEvent event) {
		
		
		if(move_up && move_down)
			return;
		
		// The rect is recomputed on every event because x and y may change while the button
		// slides.
		button_rect.set((int) x, (int) y, (int) x + img.getWidth(), (int) y + img.getHeight());// 버튼의 rect 크기 조정

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// These locals shadow the fields x and y for the rest of the switch, so the rect
			// comparison uses touch coordinates.
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (button_rect.contains(x, y)) {
				on_touch = true;//버튼이 눌러 졌을때만 true로
				img = img_animation[1];//버튼이 눌렀을때 이미지
				
				if(dataset.sound){
					Sound_manager.playSound(SOUND.OK);//사운드 매니져에서 사운드 실행
				}
				
				if(dataset.vibration){
					if(!on_vibration)//버튼 눌렀을때만 진동
					{
						on_vibration = true;
						Manager.vibrationClick(mContext);
					}
				}
				
				
			}

			break;
		case MotionEvent.ACTION_UP:
			// This reuses the ACTION_DOWN locals and leaves the button position unchanged.
			x = (int) event.getX();
			y = (int) event.getY();
			
			img = img_animation[0];//버튼을 뗐을때 이미지
							
			// Clearing on_vibration here allows the next press to vibrate again.
			on_vibration = false;
			
			// on_touch ensures that a press starting outside the button and ending inside does not
			// fire.
			if (button_rect.contains(x, y) && on_touch) {
				touch_end = true;//버튼 안에서 눌렀다 뗐을때만 true로
			}
			
			on_touch = false;
			
			break;

		}
	}

	/**
	 * img aliases a frame and is recycled first; the loop then skips that slot because
	 * Bitmap.recycle() may be called twice. After this call, onDraw and touchEvent would throw
	 * because img is null.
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

	DataSet dataset;
	float _dpiRate;

	Context mContext;
}
