/*
 * Shows the stage-select screen: five pages of twelve stage buttons in three rows of four, with
 * grade stars, the tapped stage's background and page arrows. setPage rebuilds the button and star
 * lists for one page from the user's progress in DBModule and the stage data in StageStorage. Each
 * frame, onDraw calls animation, which consumes touch_end flags set during touchEvent to select a
 * stage, confirm it or turn the page. onDraw and full both lock on this object, so a rebuild
 * requested through the FullListener callback never overlaps drawing.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.buttons.Episode_stage_button;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.etc.Stage_star;
import kr.co.meldator.touchbattle.interfaced.FullListener;
import kr.co.meldator.touchbattle.stage.StageStorage;

/**
 * @File Screen_Stageselect.java
 */
public class Screen_Stageselect implements FullListener{
	
	float _dpiRate;
	
	/** Context 관련 변수 */
	Context	mContext;
	DataSet dataset;
	DBModule dbMoudle;
	StageStorage stage_storage;
	
	/** Image 관련 변수 */
	Bitmap	img, font_stage, img_gallery;
	
	Game_buttons left,right;
	ArrayList<Episode_stage_button> stages = new ArrayList<Episode_stage_button>();
	ArrayList<Stage_star> stars = new ArrayList<Stage_star>();
	
	/**
	 * Indexed by a stage's background number to choose the map effect.
	 */
	MAP[] maps = MAP.values();
	
	/**
	 * Background effect for the last selected stage; null until a stage is tapped.
	 */
	Effect_bg map;
	
	/** Data 관련 변수 */
	public boolean on_stage = true;
	/**
	 * Current page, kept within 0 to 4 by the arrow handlers; starts from dataset.curPage.
	 */
	int page = 0;
	
	/**
	 * Stage whose background is loaded. -1 means none, so the first tap on any stage selects it
	 * rather than confirms it.
	 */
	int _setStagebg = -1;
	
	public Screen_Stageselect(Context context) {
		mContext = context;
		dataset = DataSet.getInstance();
		dbMoudle = DBModule.getInstance();
		stage_storage = StageStorage.getInstance();
		
		_dpiRate = dataset._dpiRate;
		
		// Registers for the full() callback, which rebuilds the current page.
		dataset.putFullListener(this);
		
		// 기본 이미지 생성
		img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.bg_forest_3), Config.RGB_565, (int)(800 * _dpiRate), (int)(480* _dpiRate));
		
		font_stage = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.flag_stage), Config.ARGB_8888, (int)(369*_dpiRate), (int)(99*_dpiRate));
		// This scaled bitmap is recycled and replaced by setPage a few lines below.
		img_gallery = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.stage_gallery1), Config.ARGB_8888, (int)(150*_dpiRate), (int)(26*_dpiRate));
		
		page = dataset.curPage;
		
		setPage(page);
		achieveStage();
		
		left = new Game_buttons(mContext, BUTTON.LEFT2, true, 45*_dpiRate, 165*_dpiRate);
		right = new Game_buttons(mContext, BUTTON.RIGHT2, true, 665*_dpiRate, 165*_dpiRate);
	}
	
	/**
	 * Counts stages 0 to 59 graded 4 or higher and grants at most one achievement, highest tier
	 * first. With 45 such stages, 35 is granted if its lock flag is false; otherwise 34 and then
	 * 33 are tried.
	 */
	public void achieveStage()
	{
		// 등급 4 이상인 스테이지 카운트
		int _count = 0;
		for(int i =0;i<60;i++)
			if(dbMoudle.getStage(i).get_grade() >= 4)
				_count++;
		
		if(_count >= 60 && !dbMoudle.getAchieve(37).get_lock())
			TBAchievement.achievement(37,-1);
		else if (_count >= 50 && !dbMoudle.getAchieve(36).get_lock())
			TBAchievement.achievement(36,-1);
		else if (_count >= 40 && !dbMoudle.getAchieve(35).get_lock())
			TBAchievement.achievement(35,-1);
		else if (_count >= 30 && !dbMoudle.getAchieve(34).get_lock())
			TBAchievement.achievement(34,-1);
		else if (_count >= 10 && !dbMoudle.getAchieve(33).get_lock())
			TBAchievement.achievement(33,-1);
	}
	
	/**
	 * Recycles and drops the previous page's buttons, stars and gallery label before building the
	 * new ones, so that old bitmaps are not kept.
	 */
	public void setPage(int num)
	{
		for(Episode_stage_button tmp : stages)
			tmp.bitmapRecycle();
		stages.clear();
		
		for(Stage_star tmp : stars)
			tmp.bitmapRecycle();
		stars.clear();
		
		if(img_gallery != null){
			img_gallery.recycle();
			img_gallery = null;
		}
		
		// The resource id is offset from stage_gallery1 by the page number, so page 2 loads
		// stage_gallery1 + 2.
		img_gallery = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.stage_gallery1+num);

		
		// 해당 페이지에서 그릴 스테이지 첫 위치와 끝 위치를 저장
		int start = num*12+0;
		int end = num*12+12;
		
		for(int i = start;i<end;i++)
		{
			
			// Stages up to the user's saved stage become playable buttons carrying their boss
			// flag, plus a star at the same spot when graded above 0. Later stages become locked
			// buttons with stage -1.
			if(i <= dbMoudle.getUser().get_stage())
			{
				// Offset within the page picks the row (y 120, 230 or 340) and column. At scale 1,
				// stage 17 on page 1 is in row 2, column 1, at x 172+118 = 290.
				if(i < start+4)
				{
					stages.add(new Episode_stage_button(mContext, i, stage_storage.getStage(i).is_boss(), 172*_dpiRate+(i-start)*118*_dpiRate, 120*_dpiRate));
					if(dbMoudle.getStage(i).get_grade() > 0)
						stars.add(new Stage_star(mContext, dbMoudle.getStage(i).get_grade(), 172*_dpiRate+(i-start)*118*_dpiRate, 120*_dpiRate));
				}
				else if(i < start+8)
				{
					stages.add(new Episode_stage_button(mContext, i, stage_storage.getStage(i).is_boss(), 172*_dpiRate+(i-start-4)*118*_dpiRate, 230*_dpiRate));
					if(dbMoudle.getStage(i).get_grade() > 0)
						stars.add(new Stage_star(mContext, dbMoudle.getStage(i).get_grade(), 172*_dpiRate+(i-start-4)*118*_dpiRate, 230*_dpiRate));
				}
				else
				{
					stages.add(new Episode_stage_button(mContext, i, stage_storage.getStage(i).is_boss(), 172*_dpiRate+(i-start-8)*118*_dpiRate, 340*_dpiRate));
					if(dbMoudle.getStage(i).get_grade() > 0)
						stars.add(new Stage_star(mContext, dbMoudle.getStage(i).get_grade(), 172*_dpiRate+(i-start-8)*118*_dpiRate, 340*_dpiRate));
				}
			}
			else
			{
				if(i < start+4)
					stages.add(new Episode_stage_button(mContext, -1, false, 172*_dpiRate+(i-start)*118*_dpiRate, 120*_dpiRate));
				else if(i < start+8)
					stages.add(new Episode_stage_button(mContext, -1, false, 172*_dpiRate+(i-start-4)*118*_dpiRate, 230*_dpiRate));
				else
					stages.add(new Episode_stage_button(mContext, -1, false, 172*_dpiRate+(i-start-8)*118*_dpiRate, 340*_dpiRate));
			}
		}
	}

	public void onDraw(Canvas canvas)
	{
		synchronized (this) {
			animation();
			
			canvas.drawBitmap(img, 0, 0, null);
			
			if(map != null)
				map.onDraw(canvas);
			
			canvas.drawBitmap(font_stage, 215*_dpiRate, 8*_dpiRate, null);
			
			canvas.drawBitmap(img_gallery, 325*_dpiRate, 454*_dpiRate, null);
			
			for(Episode_stage_button stage : stages)
				stage.onDraw(canvas);
			
			for(Stage_star tmp : stars)
				tmp.onDraw(canvas);
			
			// The first page shows only a right arrow and the last page only a left one;
			// touchEvent routes touches the same way.
			if(page == 0)
				right.onDraw(canvas);
			else if(page == 4)
				left.onDraw(canvas);
			else
			{
				left.onDraw(canvas);
				right.onDraw(canvas);
			}
		}
	}
	
	public void setMap(MAP type)
	{
		if(map != null)
		{
			map.bitmapRecycle();
			map = null;
		}
		
		map = new Effect_bg(mContext, type, 0,0);
	}

	public void animation()
	{
		for(Episode_stage_button stage : stages)
		{
			if(stage.touch_end)
			{
				stage.touch_end = false;
				
				// Locked buttons carry stage -1, so their taps are ignored.
				if(stage.stage != -1)
				{
					// Tapping the stage whose background is already shown confirms it through
					// notifyMove. Tapping a different stage only records it as curStage and swaps
					// the background.
					if(_setStagebg == stage.stage)
						dataset.notifyMove();
					else
					{
						_setStagebg = stage.stage;
						dataset.curStage = stage.stage;
						
						Log.d("error2", "오류 : "+stage_storage.getStage(stage.stage).get_background());
						
						int map_bg = stage_storage.getStage(stage.stage).get_background();
						// get_background indexes MAP.values(), so it must lie within the enum's
						// range.
						setMap(maps[map_bg]);
					}
				}
			}
		}
		
		if(left.touch_end)
		{
			page--;
			// Page is clamped to 0..4, and setPage runs even when the page was already at an edge.
			if(page < 0) page = 0;
			
			setPage(page);
			left.touch_end = false;
		}
		
		if(right.touch_end)
		{
			page++;
			if(page > 4) page = 4;
			
			setPage(page);
			right.touch_end = false;
		}
	}
	
	public void touchEvent(MotionEvent event)
	{
		for(Episode_stage_button stage : stages)
			stage.touchEvent(event);
		
		if(page == 0)
			right.touchEvent(event);
		else if(page == 4)
			left.touchEvent(event);
		else
		{
			left.touchEvent(event);
			right.touchEvent(event);
		}
	}
	
	/**
	 * Releases every bitmap this screen owns, including those held by the arrows, the map effect,
	 * the buttons and the stars; nothing can be drawn afterwards.
	 */
	public void bitmapRecycle()
	{
		if(img != null){
			img.recycle();
			img = null;
		}
		
		if(img_gallery != null){
			img_gallery.recycle();
			img_gallery = null;
		}
		
		if(font_stage != null){
			font_stage.recycle();
			font_stage = null;
		}
		
		if(left != null)
		{
			left.bitmapRecycle();
			left = null;
		}
		
		if(right != null)
		{
			right.bitmapRecycle();
			right = null;
		}
		
		if(map != null)
		{
			map.bitmapRecycle();
			map = null;
		}
		
		for(Episode_stage_button stage : stages)
			if(stage != null)
				stage.bitmapRecycle();
		
		for(Stage_star tmp : stars)
			if(tmp != null)
				tmp.bitmapRecycle();
	}

	/**
	 * Invoked through the listener registered in the constructor. The lock keeps the list rebuild
	 * from running while onDraw iterates those lists.
	 */
	@Override
	public void full() {
		synchronized (this) {
			setPage(page);
		}
	}
}
