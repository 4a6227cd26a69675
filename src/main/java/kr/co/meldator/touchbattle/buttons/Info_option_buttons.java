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
import kr.co.meldator.touchbattle.enums.INFO_OPTION_BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;

/*
 * 설정 및 이용방법
 * 1. 생성자에서 Info_option_buttons(Context con, INFO_OPTION_BUTTON enum, float x, float y) 
 * 		좌측상단 좌표 x, y 아마도  중앙좌표 추후 설정
 * 
 * 2. type 은 INFO_OPTION_BUTTON 중 선택
 * 		각 버튼에 들어갈 이미지 추가하여야 함.
 * 
 * 3. touch_end flag 검사후 사용
 * 	   사운드는 버튼을 누를때 자동으로 플레이, 후에 플레이시 없는 이미지가 나올경우 추후 처리 필요
 * 
 * 	   flag 검사는 type에 대한 검사가 필요하겠지
 * 
 *     flag 사용후 false로 바꾸기
 */
public class Info_option_buttons {

	public float x,y;
	
	private Bitmap[] img_animation = new Bitmap[2];

	public Bitmap img;
	public Rect button_rect;
	
	public boolean touch_end = false; //터치 이벤트가 들어왔을때 false => true 가 됨. 나중에 처리 된후 다시 false로  바꾸어 주어야 함.
	public INFO_OPTION_BUTTON type;//타입 설정
	public boolean move_up = false;
	public boolean move_down = false;
	public boolean swi = true;
	
	public boolean on_vibration = false;
	
	public Info_option_buttons(Context context,INFO_OPTION_BUTTON type, float _x, float _y) {
		mContext = context;
		this.type = type;
		this.x = _x; this.y = _y;
		
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		
		
		// The switch has no default, so a type it does not list leaves both frames null and
		// img.getWidth() below throws NullPointerException.
		switch(type)//버튼 타입에 따를 이미지 설정 및 생성
		{
			case OPTION:
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_option_0),Bitmap.Config.ARGB_8888, (int)(90*_dpiRate), (int)(100*_dpiRate));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_option_1),Bitmap.Config.ARGB_8888, (int)(90*_dpiRate), (int)(100*_dpiRate));
				break;
			case INFO:
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_info_0),Bitmap.Config.ARGB_8888, (int)(90*_dpiRate), (int)(100*_dpiRate));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_info_1),Bitmap.Config.ARGB_8888, (int)(90*_dpiRate), (int)(100*_dpiRate));
				break;
			case OK:
				img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_option_ok_0),Bitmap.Config.ARGB_8888, (int)(141*_dpiRate), (int)(66*_dpiRate));
				img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_option_ok_1),Bitmap.Config.ARGB_8888, (int)(141*_dpiRate), (int)(66*_dpiRate));
				break;
		}
		
		img = img_animation[0];//버튼의 이미지 설정
		// Hit-testing needs the scaled bitmap size, so the rect can only be built once img is set.
		button_rect = new Rect((int)x, (int)y, (int)x + img.getWidth(), (int)y +  img.getHeight());		
		//초기 버튼 생성시 버튼 눌려있지 않은쪽으로 이미지 설정
		
	}
	
	public void initAnimation()
	{
		touch_end = false;
	}

	public void onDraw(Canvas canvas) {
		
		canvas.drawBitmap(img, x, y, null);
		
	}

	boolean on_touch = false;
	public void touchEvent(MotionEvent event) {
	
		// Touches are ignored only while both move flags are set at once; either flag alone still
		// allows touches.
		if(move_up && move_down)//버튼이 업, 다운이면 터치안됨.
			return;
		
		
		// The rect is rebuilt on every event, so changes to x and y made while the button moves
		// are followed.
		button_rect.set((int)x, (int)y, (int)x + img.getWidth(), (int)y +  img.getHeight());//버튼의 rect 크기 조정
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			int x = (int)event.getX();
			int y = (int)event.getY();


			if(button_rect.contains(x, y)){
				on_touch = true;//버튼이 눌러 졌을때만 true로
				img = img_animation[1];//버튼이 눌렀을때 이미지
				
				if(dataset.sound){
					Sound_manager.playSound(SOUND.OK);//사운드 매니져에서 사운드 실행
				}
				
				if(dataset.vibration)//버튼 눌렀을때만 진동
				{
					// on_vibration allows only one vibration until ACTION_UP clears it.
					if(!on_vibration){
						on_vibration = true;
						Manager.vibrationClick(mContext);
					}
				}
				
				
			}


			break;
		case MotionEvent.ACTION_UP:
			 // These assignments overwrite the ACTION_DOWN locals, which are still in scope, and
			 // not the fields this.x and this.y.
			 x = (int)event.getX();
			 y = (int)event.getY();
			 
			img = img_animation[0];//버튼을 뗐을때 이미지
							
			on_vibration = false;
			
			// touch_end fires only when the press began on the button and the release lands inside
			// it; releasing outside cancels the press.
			if(button_rect.contains(x, y) && on_touch){
				touch_end = true;
			}
			
			on_touch = false;
			
			break;

		}
	}
	
	/*
	 * 사용한 리소스 제거 비필수적이면 null 로 set해야함
	 */
	public void bitmapRecycle(){
		if(img!=null)
		{
			img.recycle();
			img = null;
		}

		// The bound 2 matches the fixed frame array size; img is recycled first, and that same
		// bitmap is skipped here once it has been recycled.
		for(int i=0;i<2;i++)
		{
			if(img_animation[i]!=null)
			{
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}

	}




	DataSet dataset;
	float _dpiRate;
	
	Context mContext;
}
