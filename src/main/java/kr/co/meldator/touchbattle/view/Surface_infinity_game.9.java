package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback,  SensorEventListener {
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();

	
	ArrayList<Monster> monsters = new ArrayList<Monster>();  
	
	class GameThread extends Thread implements InterfaceScreenToGame, STListener, ACMListener, AMListener, MonsterListener {
		Canvas canvas = null;

		
		/**
		 * 몬스터 애니메이션 생성 메서드 
		 */
		public void monsterAnimation(){
			//-------------------------------------------------------	
			// > 몬스터 애니메이션 및 공격 관리 부분
			//────────────────────────────────────────────────────────
			for (int i =monsters.size()-1 ;i >=0 ; i--) {
				// Iterating from the last index down lets monsters.remove(i) at the end of the
				// body drop a dead monster without skipping the next one.
				Monster mosnter_tmp = monsters.get(i);
				
				mosnter_tmp.animation();
				
				// > 캐릭터와 몬스터 충돌한 경우 처리
				//──────────────────────────────────────
				int tmpX = (int) mosnter_tmp.x;
				// When dataset.left is false the contact point is shifted 120 units right before
				// the hit test; the offset is not multiplied by _dpiRate, unlike the item offsets
				// below.
				if (!dataset.left) {
					tmpX = tmpX +120;
				}
				if(mCharacter.character_rect.contains(tmpX, (int) mosnter_tmp.y)){
					// The switch maps the monster type's ordinal through a lookup table to case
					// numbers 1..7; case 3 is the thief, all others just flag destChr on contact.
					switch($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$MONSTER()[mosnter_tmp.type.ordinal()]) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:
						mosnter_tmp.destChr = true;
						break;
					case 3: // 도둑
						// steal_start guards this block, so a thief empties the item boxes only
						// once, on first contact, even though contact is tested every frame.
						if(!mosnter_tmp.steal_start){
							//> 훔치기 시작  
							mosnter_tmp.Ltime = System.currentTimeMillis();	
							mosnter_tmp.steal_start = true;
							mosnter_tmp.steal_item = true;
							
							// Each occupied box (itemtype != -1) spawns a flying Item from the box
							// toward the thief, records the type in steal_items, clears the box
							// and decrements itemboxNum; empty boxes are skipped, so itemboxNum
							// drops by at most 3.
							if (screen_bottom.itembox1.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox1;
								screen_bottom.itemlist.add(
										new Item(mContext,
												itembox_tmp.itemtype, false, true,
												itembox_tmp.x + (20 * _dpiRate),
												itembox_tmp.y + (20 * _dpiRate),
												mosnter_tmp.x + (70 * _dpiRate),
												mosnter_tmp.y + (70 * _dpiRate)));
								
								// steal_items keeps stolen types in theft order; they are dropped
								// back when the thief dies.
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox1.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							
							if (screen_bottom.itembox2.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox2;
								screen_bottom.itemlist.add(
										new Item(mContext,
												itembox_tmp.itemtype, false, true,
												itembox_tmp.x + (20 * _dpiRate),
												itembox_tmp.y + (20 * _dpiRate),
												mosnter_tmp.x + (70 * _dpiRate),
												mosnter_tmp.y + (70 * _dpiRate)));
								
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox2.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox3.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox3;
								screen_bottom.itemlist.add(
										new Item(mContext,
												itembox_tmp.itemtype, false, true,
												itembox_tmp.x + (20 * _dpiRate),
												itembox_tmp.y + (20 * _dpiRate),
												mosnter_tmp.x + (70 * _dpiRate),
												mosnter_tmp.y + (70 * _dpiRate)));
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox3.setItem(-1);
								screen_bottom.itemboxNum--;
							}

						}
						break;

					default :
						break;
					}
				}
				
				
				

				//> 몬스터 죽었을때 아이템 생성 
				if (mosnter_tmp.dead_start) {
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$MONSTER()[mosnter_tmp.type.ordinal()]) {
					case 3: // 도둑 - 훔친 아이템을 떨어뜨린다
						// Dropped items are laid out in a row 60 * _dpiRate apart, starting at the
						// thief's x; e.g. with _dpiRate 1.5 and two items they land at x and x +
						// 90.
						int position_num = 0;
						// Walking steal_items backward puts the last-stolen item at the thief's
						// own x.
						for (int j = mosnter_tmp.steal_items.size() - 1; j >= 0; j--) {
							Integer tmp = mosnter_tmp.steal_items.get(j);
							//itemlist 생성
							screen_bottom.itemlist.add(
									new Item(mContext, true, tmp, 
									((int) mosnter_tmp.x) + (position_num*60*_dpiRate), (int) mosnter_tmp.y, -1));
							
							position_num++;
						}
						// Clearing after the drop keeps a thief whose dead_start stays set across
						// frames from dropping the same items again.
						mosnter_tmp.steal_items.clear();
						break;
					default:
						break;
					}
					
				}
				
				

				// The monster's bitmaps are recycled before removal; it must not be drawn or
				// touched again after this.
				if (mosnter_tmp.dead) {
					mosnter_tmp.bitmapRecycle();
					monsters.remove(i);
				}			
			}
		}
		
		
		/**
		 * 나의 스킬에 대한 처리 
		 */
		public void me_skill() {
			//> 내스킬 
			if (flag_skilled_me) {
				//────────────────────────────────────────
				//> 스킬 판떨어지는 높이 설정 
				//────────────────────────────────────────
				me_skillkut.skill_start = true; 
				// The skill background is positioned from the facing side and character type every
				// frame while the skill runs.
				effect_skill_bg.setXY(dataset.left, dataset.myCharacter);
				
				 
				//────────────────────────────────────────
				//> 스킬 판이 뒤집어지는 부분
				if (mCharacter.imgNum == 0) {
					// At imgNum 0 the character is stepped forward; the dim overlay and background
					// animation run only after the skill cut has finished moving.
					mCharacter.MoveCharacter();
				} else if (me_skillkut.move_end) {
					// 0xA0000000 is black at alpha 0xA0, darkening the whole frame behind the
					// skill background.
					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();
				}
				//────────────────────────────────────────
				//> 스킬 배경 효과음
				//────────────────────────────────────────
				if (effect_skill_bg.imgNum == 1 && !_skillend) {
					if (dataset.sound) {
						Sound_manager.playSound(SOUND.SKILL_BG);
					}
					_skillend = true; 
				}
				
				
				//────────────────────────────────────────
				//> 스킬 발동하는 부분
				if ((mCharacter.imgNum == 4)) {
					// Cases 1..5 are character types via the ordinal lookup table; skillnum 1
					// selects the moving skill (velocity), 2 the reflecting one. Any other
					// skillnum adds nothing.
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[dataset.myCharacter.ordinal()]) {
					case 1: 
						if(skillnum == 1){
							//불구슬 
							effect_me_skills.add(
									new Effect_skill(mContext, GAME_SKILL.FIRE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),								
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
							Log.d("exp","skill1 :"+_Lskill1+" skill2  : " +_Lskill2);
							Log.d("exp","마법 데미지 :"+ TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter));
							Log.d("exp","마법 총 데미지 :"+ (int)(TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate));
						} else if(skillnum == 2){
							//화벽
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.FIRE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate), 
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 2:
						if(skillnum == 1){
							//라이트볼
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//라이트쉴드 
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 3:
						if(skillnum == 1){
							//마법 검
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.STRIKE, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//쉴드
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 4:
						if(skillnum == 1){
							//화살
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ARROW, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//마틴2
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.MARTIN_2, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 5:
						if(skillnum == 1){
							//아이스볼
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//아이스월
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					default:
						break;
					}
					// This reads index 0, which is the oldest queued skill, not necessarily the
					// one just added; it throws if no skill was added, e.g. when skillnum is
					// neither 1 nor 2.
					Log.d("exp","스킬 공격력 : "+effect_me_skills.get(0).atk);
					// Firing resets the cut, the sound guard and the background end flag and
					// clears flag_skilled_me, so me_skill does nothing on later frames until
					// another cast.
					me_skillkut.init();
					_skillend = false;
					flag_skilled_me = false;
					effect_skill_bg.end = false;
					if (mCharacter != null) 
						mCharacter.onDraw(canvas);
				} else {
					if (mCharacter != null)
						mCharacter.onDraw(canvas); 
				}

				if (me_skillkut != null) {
					me_skillkut.onDraw(canvas);
				}
				// When the background animation ends it is reset and the character moves on; first
				// is cleared on the skill cut.
				if (effect_skill_bg.end) {
					effect_skill_bg.init(); 
					mCharacter.MoveCharacter(); 
					me_skillkut.first = false;
				} else {
					if(me_skillkut.move_end&&effect_skill_bg != null)
						effect_skill_bg.onDraw(canvas);
				}
			}
		} // public void me_skill() {

	} // end GameThread(); 
	
	
	
	int skillnum;
	Effect_skill_bg effect_skill_bg;
	/**
	 * Multiplier applied to every skill damage; 1 leaves base damage unchanged.
	 */
	float _Matkrate = 1f;
	boolean _skillend = false;
	int _Lskill1, _Lskill2;
	float _dpiRate;
	public boolean flag_skilled_me = false;

	kr.co.meldator.touchbattle.character.Character mCharacter; 
	Screen_Skillkut me_skillkut;
	Screen_Bottom screen_bottom;
 

	
	float tmpX;
	int left = 0;
	Context mContext;
	DataSet dataset;
	
}
