/*
 * Animates an experience bar from a character's stored experience toward that amount plus a stage
 * reward, levelling the character up as the bar fills. The constructor cuts the bar into 80 widths
 * and computes the start index num_exp, the target num_exp_max and the amount exp_get to store.
 * Once exp_start is set, each onDraw calls animation, which moves one slice per frame. When the
 * target is reached, animation stores exp_get. On a full bar it also plays the level-up effect,
 * raises the level, saves it through DBModule, checks achievements and sets the next target from
 * the leftover experience.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityCharacter;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Exp
{
	ArrayList<Level_Up> level_up = new ArrayList<Level_Up>();
	
	Bitmap img,exp;
	/**
	 * Slice i is (i+1)/80 of the bar width; with an 88-pixel bar, slice 0 is 1 pixel wide and
	 * slice 79 is the full 88.
	 */
	Bitmap[] _exp1 = new Bitmap[80];
	
	int num_exp,num_exp_max;
	int loop;
	
	float x,y;
	float exp_max,exp_cur,exp_rate,exp_get,exp_stage;
	int level;
	
	boolean swi=false;
	/**
	 * True while the reward reaches or passes the current level's maximum, so a full bar must be
	 * followed by a level-up.
	 */
	boolean exceed=false;
	
	public boolean exp_start=false;
	public boolean end=false;
	EntityCharacter character;
	
	DataSet dataset = DataSet.getInstance();
	DBModule dbModule = DBModule.getInstance();

	Context mContext;
	float _dpiRate;

	public Exp(Context context, EntityCharacter character, float exp_stage,float x, float y)
	{
		mContext=context;
		_dpiRate=dataset._dpiRate;
		this.character=character;
		this.exp_stage=exp_stage;
		this.x=x;
		this.y=y;

		Log.d("exp", "캐릭터 현재 레벨 :"+character.get_level()+" 경험치"+character.get_exp());
		
		exp_cur = character.get_exp();
		level = character.get_level();

		Log.d("endow", "exp before : " + Debug.getNativeHeapAllocatedSize());


		img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.exp_bar),Bitmap.Config.ARGB_8888,(int)(102*_dpiRate),(int)(24*_dpiRate));
		exp = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.exp_bar1),Bitmap.Config.ARGB_8888,(int)(88*_dpiRate),(int)(15*_dpiRate));
		
		// 80 progressively wider slices of the bar, one per fill step
		for(int i=0,j=1;i<80;i++,j++)
		{
			_exp1[i]=Bitmap.createBitmap(exp, 0, 0, exp.getWidth()*j/80, exp.getHeight());
		}
		exp_max=TBCharacter.getExp(level);
		
		exp_rate = (float)exp_cur/(float)exp_max;
		
		// Index of the starting slice, 0 to 79; for example, 50 of 200 experience gives rate 0.25
		// and num_exp 19.
		num_exp = (int)(79*exp_rate);

		exp_get =(float)(exp_cur+exp_stage)-exp_max;

		Log.d("exp","exp_max "+exp_max);
		Log.d("exp","num_exp "+num_exp);
		// The remaining room decides the case. With 50 of 200 and a reward of 60, 90 remain, so
		// exp_get is 110 and the target is 19 plus (int)23.7, which is 42. Filling the bar exactly
		// stores 0 and targets slice 79. Overflowing keeps exp_get as the surplus, so a reward of
		// 200 leaves 50.
		if(exp_max-exp_cur-exp_stage >0)
		{
			exp_get =(float)(exp_cur+exp_stage);
			num_exp_max = num_exp+(int)(79*(exp_stage/exp_max));
			
			Log.d("exp","num_exp_max "+num_exp_max);
		}
		else if(exp_max-exp_cur-exp_stage ==0)
		{
			exp_get =0;
			num_exp_max=79;
			Log.d("exp","num_exp_max "+num_exp_max);
			exceed=true;
		}
		else
		{
			num_exp_max=79;
			exceed=true;
		}
		
		// From here on, exp holds the current slice, not the full bar image.
		exp=_exp1[num_exp];
		Log.d("endow", "exp after : " + Debug.getNativeHeapAllocatedSize());
	}
	public void onDraw(Canvas canvas)
	{
		if(exp_start)
			animation();
		canvas.drawBitmap(img, x, y, null);
		canvas.drawBitmap(exp, x+7*_dpiRate, y+4*_dpiRate, null);
		// Iterates backwards so that removing a finished Level_Up by index does not skip the next
		// one.
		for(int i=level_up.size()-1;i>=0;i--)
		{
			level_up.get(i).onDraw(canvas);
			if(level_up.get(i).dead)
			{
				level_up.get(i).bitmapRecycle();
				level_up.remove(i);
			}
		}
	}
	/**
	 * For character ids 0 to 4, the achievements are 5+3*id, 6+3*id and 7+3*id for levels 5, 15
	 * and 30. Only the highest threshold reached is checked, and it is granted only when
	 * get_lock() returns false.
	 */
	public void achieveLevel()
	{
		switch(character.get_id())
		{
		case 0:
			if(character.get_level()>=30)
			{
				if(!dbModule.getAchieve(7).get_lock())
				TBAchievement.achievement(7, -1);
			}
			else if(character.get_level()>=15)
			{
				if(!dbModule.getAchieve(6).get_lock())
				TBAchievement.achievement(6, -1);
			}
			else if(character.get_level()>=5)
			{
				if(!dbModule.getAchieve(5).get_lock())
				TBAchievement.achievement(5, -1);
			}
		break;
		case 1:
			if(character.get_level()>=30)
			{
				if(!dbModule.getAchieve(10).get_lock())
				TBAchievement.achievement(10, -1);
			}
			else if(character.get_level()>=15)
			{
				if(!dbModule.getAchieve(9).get_lock())
				TBAchievement.achievement(9, -1);
			}
			else if(character.get_level()>=5)
			{
				if(!dbModule.getAchieve(8).get_lock())
				TBAchievement.achievement(8, -1);
			}
		break;
		case 2:
			if(character.get_level()>=30)
			{
				if(!dbModule.getAchieve(13).get_lock())
				TBAchievement.achievement(13, -1);
			}
			else if(character.get_level()>=15)
			{
				if(!dbModule.getAchieve(12).get_lock())
				TBAchievement.achievement(12, -1);
			}
			else if(character.get_level()>=5)
			{
				if(!dbModule.getAchieve(11).get_lock())
				TBAchievement.achievement(11, -1);
			}
		break;
		case 3:
			if(character.get_level()>=30)
			{
				if(!dbModule.getAchieve(16).get_lock())
				TBAchievement.achievement(16, -1);
			}
			else if(character.get_level()>=15)
			{
				if(!dbModule.getAchieve(15).get_lock())
				TBAchievement.achievement(15, -1);
			}
			else if(character.get_level()>=5)
			{
				if(!dbModule.getAchieve(14).get_lock())
				TBAchievement.achievement(14, -1);
			}
		break;
		case 4:
			if(character.get_level()>=30)
			{
				if(!dbModule.getAchieve(19).get_lock())
				TBAchievement.achievement(19, -1);
			}
			else if(character.get_level()>=15)
			{
				if(!dbModule.getAchieve(18).get_lock())
				TBAchievement.achievement(18, -1);
			}
			else if(character.get_level()>=5)
			{
				if(!dbModule.getAchieve(17).get_lock())
				TBAchievement.achievement(17, -1);
			}
		break;
		}
	}
	/**
	 * Achievement 47 plus the character id, for ids 0 to 4, granted only when get_lock() returns
	 * false.
	 */
	public void achieveSkill2()
	{
		switch(character.get_id())
		{
		case 0:
			if(!dbModule.getAchieve(47).get_lock())
			TBAchievement.achievement(47, -1);
		break;
		case 1:
			if(!dbModule.getAchieve(48).get_lock())
			TBAchievement.achievement(48, -1);
		break;
		case 2:
			if(!dbModule.getAchieve(49).get_lock())
			TBAchievement.achievement(49, -1);
		break;
		case 3:
			if(!dbModule.getAchieve(50).get_lock())
			TBAchievement.achievement(50, -1);
		break;
		case 4:
			if(!dbModule.getAchieve(51).get_lock())
			TBAchievement.achievement(51, -1);
		break;
		}
	}
	public void animation()
	{
		if(!end)
		num_exp++;
		
		// Nothing happens until the bar reaches its target; after end is set, later frames land in
		// this empty branch and change nothing.
		if(num_exp<num_exp_max||end)
		{

		}
		else
		{
			if(!exceed)
				end=true;
			
			// Experience is stored before any level change below, so on overflow the saved value
			// is already the surplus.
			dbModule.storeCharacter(character.set_exp((int)exp_get));
			num_exp=num_exp_max;
			if(num_exp_max==79)
			{
				if(dataset.sound)
				Sound_manager.playSound(SOUND.LEVEL_UP);			

				if(dataset.left)
				level_up.add(new Level_Up(mContext,14*_dpiRate,186*_dpiRate));
				else
				level_up.add(new Level_Up(mContext,676*_dpiRate,186*_dpiRate));
				// A level-up resets the bar to empty and reads the next level's maximum; the skill
				// flag is set only once, from level 10 on.
				if(exceed)
				{
					num_exp=0;
					exp_max=TBCharacter.getExp(++level);
					if(level>=10 && character.get_skill1()==0)
					{
						achieveSkill2();
						character.set_skill1(1);
						dataset.notifyPopupSkillLearn();
					}
					character.set_level(level);
					dbModule.storeCharacter(character);
					achieveLevel();
					
					Log.d("endow", "레벨 : " + character.get_level());

					// The surplus decides the next target: 50 of a 250 maximum gives (int)15.8,
					// which is 15. If the surplus still exceeds the new maximum, it is reduced and
					// another level-up follows.
					if(exp_max-exp_get >0)
					{
						num_exp_max = (int)(79*(exp_get/exp_max));
						exceed=false;
					}
					else if(exp_max-exp_get ==0)
					{
						num_exp_max=79;
						exceed=false;
						Log.d("exp","num_exp_max "+num_exp_max);
					}
					else
					{
						exp_get-=exp_max;
						exceed=true;
					}
				}
			}
		}
		
		// A surplus under 1/79 of the new maximum gives target 0, which ends the animation at
		// once.
		if(num_exp==num_exp_max)
			end=true;

		exp=_exp1[num_exp];
	}
	public void bitmapRecycle()
	{
		if(img!=null)
		{
			img.recycle();
			img=null;
		}
		for(int i=0;i<79;i++)
		{
			if(_exp1[i]!=null)
			{
				_exp1[i].recycle();
				_exp1[i]=null;
			}
		}
	}
}
