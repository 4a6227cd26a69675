/*
 * Builds and runs the result panel shown after an episode is cleared. The constructor grades the
 * clear into one to three star images, raises the stored stage grade, may unlock the next stage,
 * and creates three counting effects, an experience display and three buttons. Each onDraw first
 * calls animation, which counts combo, miss and gold up in turn; when gold finishes it credits the
 * gold, shows the stars and starts the experience display. Touches reach the buttons only after
 * the experience display reports end, and a full-version screen, while present, takes all touches
 * and draws on top.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityCharacter;
import kr.co.meldator.touchbattle.effect.Effect_reward_count;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.screen.Screen_Fullversion;
import kr.co.meldator.touchbattle.stage.Stage;

public class Reward_episode {
	 
	Context mContext;
	Bitmap.Config config;
	float _dpiRate;
 
	float x;
	float y;
	Bitmap img;
	
	public ArrayList<Game_buttons> buttons = new ArrayList<Game_buttons>();
	
	ArrayList<Reward_star> stars = new ArrayList<Reward_star>();
		
	/**
	 * The three counters are created at the same point; animation decides which one shows which
	 * value.
	 */
	Effect_reward_count effect_combo;
	Effect_reward_count effect_miss;
	Effect_reward_count effect_gold;
	Exp exp;
	
	int combo = 100;
	int miss = 20;
	int gold;
	int num = 0;
	/**
	 * 0==콤보이펙트
	 * 1==미스이펙트
	 * 2==골드이펙트
	 */
	int type = 0;
	
	int reward_star = 0;
	boolean on_star = false;
	
	boolean start_menu = false;
	
	Stage stage;
	DataSet dataset = DataSet.getInstance();
	DBModule dbModule = DBModule.getInstance();
	
	public Screen_Fullversion fullversion;
	public Reward_episode(Context context, Stage stage, int hp, int damage, int combo, int miss, int gold, float x, float y) {
		mContext = context;
		config = Bitmap.Config.ARGB_8888;
		
	
		_dpiRate = dataset._dpiRate;
		
		this.stage = stage;
		
		this.combo = combo;
		this.miss = miss;
		
		this.x = x;
		this.y = y;
		
		// Integer halving, so an odd amount rounds down: 45 gold gives 22.
		this.gold = gold/2;
		
		/**
		 * 스테이지 등급은 1부터 4까지, 기존 등급보다 높을 때만 저장
		 */
		if(damage==0&&miss==0){//무데미지 무미스 클리어면 세개다 금색
			stars.add(new Reward_star(mContext,true, x+87*_dpiRate, y+84*_dpiRate));
			stars.add(new Reward_star(mContext,true, x+154*_dpiRate, y+84*_dpiRate));
			stars.add(new Reward_star(mContext,true, x+221*_dpiRate, y+84*_dpiRate));
			if(dataset.curStage!=-1&&dbModule.getStage(stage.get_id()).get_grade()<4)
				dbModule.storeStage(dbModule.getStage(stage.get_id()).set_grade(4));
		}else if(damage==0){//노데미지만 달성하면 세개다 검정색
			stars.add(new Reward_star(mContext,false, x+87*_dpiRate, y+84*_dpiRate));
			stars.add(new Reward_star(mContext,false, x+154*_dpiRate, y+84*_dpiRate));
			stars.add(new Reward_star(mContext,false, x+221*_dpiRate, y+84*_dpiRate));
			if(dataset.curStage!=-1&&dbModule.getStage(stage.get_id()).get_grade()<3)
				dbModule.storeStage(dbModule.getStage(stage.get_id()).set_grade(3));
		}else if(hp>damage){//클리어하고 생명이 받은 데미지보다 클 때는 두개 검정색
			stars.add(new Reward_star(mContext,false, x+122*_dpiRate, y+84*_dpiRate));
			stars.add(new Reward_star(mContext,false, x+187*_dpiRate, y+84*_dpiRate));
			if(dataset.curStage!=-1&&dbModule.getStage(stage.get_id()).get_grade()<2)
				dbModule.storeStage(dbModule.getStage(stage.get_id()).set_grade(2));
		}else{//클리어만 하면 한개 검정색
			stars.add(new Reward_star(mContext,false, x+154*_dpiRate, y+84*_dpiRate));
			if(dataset.curStage!=-1&&dbModule.getStage(stage.get_id()).get_grade()<1)
				dbModule.storeStage(dbModule.getStage(stage.get_id()).set_grade(1));
		}
		img = Manager.makeBitmap(
				mContext.getResources().getDrawable(R.drawable.reward_episode), config,
				(int)(348*_dpiRate), (int)(370*_dpiRate));
		
		// When curStage is -1 the character comes from dataset.myCharacter instead of the stage
		// record.
		EntityCharacter character;
		
		if(dataset.curStage!=-1){
			character = dbModule.getCharacter(stage.get_character());
		}else{
			character = dbModule.getCharacter(dataset.myCharacter.ordinal());
		}
		
		Log.d("error2", "경험치 : "+stage.get_exp());
		// dataset.left puts the experience display at x 22 or 676 scaled pixels, both at y 360.
		if(dataset.left)
			exp = new Exp(mContext, character, stage.get_exp(), 22*_dpiRate, 360*_dpiRate);
		else
			exp = new Exp(mContext, character, stage.get_exp(), 676*_dpiRate, 360*_dpiRate);
			
		effect_combo = new Effect_reward_count(mContext,(int)x, (int)y);
		effect_miss = new Effect_reward_count(mContext,(int)x, (int)y);
		effect_gold = new Effect_reward_count(mContext,(int)x, (int)y);
		/**
		 * 버튼은 다시 , 홈, 다음으로 3개가 있습니다.
		 */
		buttons.add(new Game_buttons(mContext, BUTTON.RESULT_REPLAY, true, x+38*_dpiRate, y+280*_dpiRate));
		buttons.add(new Game_buttons(mContext, BUTTON.RESULT_HOME, true, x+38*_dpiRate+95*_dpiRate, y+280*_dpiRate));
		buttons.add(new Game_buttons(mContext, BUTTON.RESULT_NEXT, true, x+38*_dpiRate+190*_dpiRate, y+280*_dpiRate));
	
		// Only advances the user's stored stage when the cleared stage is the latest one reached
		// and that stage is not 59, so replaying an older stage changes nothing.
		if(dbModule.getUser().get_stage()==dataset.curStage&&
				dbModule.getUser().get_stage()!=59){
			if(dataset.curStage==30&&!dbModule.getUser().get_lock()){//무료 유저는 30스테이지에서 멈춤
				
			}else{
				dbModule.storeUser(dbModule.getUser().set_stage(dataset.curStage+1));
			}
		}
	}
	
	public void onDraw(Canvas canvas){
		animation();
		
		// Draw order sets layering: panel, buttons, counters, experience, stars once on_star is
		// set, and the full-version screen last so it covers everything.
		canvas.drawBitmap(img, x, y, null);
		
		for(Game_buttons button : buttons){
			button.onDraw(canvas);
		}
		
		effect_combo.onDraw(canvas);
		effect_miss.onDraw(canvas);
		effect_gold.onDraw(canvas);
		exp.onDraw(canvas);
		
		if(on_star)
		for(Reward_star tmp : stars){
			tmp.onDraw(canvas);
		}
		
		if(fullversion!=null)
			fullversion.onDraw(canvas);
	}
	
	/**
	 * Called once per frame from onDraw, so each count advances by 2 per frame and takes
	 * ceil(value/2) frames, at least one even for 0.
	 */
	public void animation(){
		
		if(exp.end){
			start_menu = true;
		}
		
		// Once the full-version screen reports dead it is released and the move that the home or
		// next button would have made is triggered.
		if(fullversion!=null&&fullversion.dead){
			fullversion.bitmapRecycle();
			fullversion = null;
			dataset.notifyMove();
		}
		
		for(Game_buttons button : buttons){
			// Clearing touch_end makes each finished tap act exactly once.
			if(button.touch_end){
				button.touch_end = false;
				switch(button.type){
				case	RESULT_REPLAY:
					
					// Replay only calls moveStore(true) while infinity_level is below 0; otherwise
					// the tap does nothing.
					if(dataset.infinity_level<0)
						dataset.moveStore(true);
						break;
				case RESULT_HOME:
					// The full-version screen replaces the usual move only when get_lock() is
					// false and this is stage 30.
					if(dbModule.getUser().get_lock()||stage.get_id()!=30)
							dataset.notifyMove();
					else{
						//무료버전 풀버전 이동!
						fullversion = new Screen_Fullversion(mContext);
					}
					break;
				case RESULT_NEXT:
					if(dbModule.getUser().get_lock()||stage.get_id()!=30)
						dataset.moveStore(false);
					else{
						//무료버전 풀버전 이동!
						fullversion = new Screen_Fullversion(mContext);
					}
						break;
				}
			}
		}
		
		switch(type){
			case 0 :
				num += 2;
				// Example with combo 5: frames give 2, 4, then 6, which is clamped to 5, shown on
				// effect_combo, and the count restarts at 0 for the next phase.
				if(num>=combo){
					num = combo;
					type++;
					effect_combo.setNum(num, 0);
					num = 0;
				}else{
					effect_gold.setNum(num, 0);
				}
			break;
			case 1 : 
				num += 2;
				if(num>=miss){
					num = miss;
					type++;
					effect_miss.setNum(num, 1);
					num = 0;
				}else{
					effect_gold.setNum(num, 1);
				}
			break;
			case 2 : 
				num += 2;
				if(num>=gold){
					num = gold;
					type++;
					effect_gold.setNum(num, 2);
					num = 0;
					// Gold is credited to the stored user only here, after the gold count reaches
					// its total.
					dbModule.storeUser(dbModule.getUser().increaseGold(gold));
					dataset.gold(dbModule.getUser().get_gold());
					if(dataset.sound){
						Log.d("endow", "리워드 소리");
						Sound_manager.playSound(SOUND.REWARD);
					}
					on_star = true;
					// Starting the experience display here leads to exp.end, which later sets
					// start_menu and enables touches.
					exp.exp_start= true;
				}else{
					effect_gold.setNum(num, 2);
				}
			break;
		}
	}
	
	public void touchEvent(MotionEvent event){
		// Touches before the experience display finishes are dropped.
		if(start_menu){
			//풀버전 화면이 떠 있으면 그쪽으로 터치 전달
			if(fullversion!=null){
				fullversion.touchEvent(event);	
			}else{
				for(Game_buttons button : buttons){
					button.touchEvent(event);
				}
			}
		}
	}
	
	/**
	 * Releases the panel, button and full-version bitmaps; nulling img and fullversion makes a
	 * second call skip them.
	 */
	public void bitmapRecycle(){
		if(img!=null){
			img.recycle();
			img = null;
		}
		for(Game_buttons button : buttons){
			if(button!=null)
				button.bitmapRecycle();
		}
		if(fullversion!=null){
			fullversion.bitmapRecycle();
			fullversion = null;
		}
	}
}
