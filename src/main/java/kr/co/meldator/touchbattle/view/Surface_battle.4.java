package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.ItemCloud;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.NodeMotion;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_battle extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {
	public boolean tHreadStart = false;
	ArrayList<Note> mNote = new ArrayList<Note>();
	ArrayList<Note> attackNote = new ArrayList<Note>();
	Screen_State screen_me, screen_enemy;
	Screen_Bottom screen_bottom;
	ArrayList<Effect> effect = new ArrayList<Effect>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	Effect_combo effect_combo;
	int _meDef;
	Random rnd;
	int combonum = 0;
	boolean _reflect = false;
	float _reflect_rate;
	int item_num;
	kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter;
	Context mContext;
	float rate = 1.0f;
	
	Stage _stage;
	boolean _invincibility = false;
	int left=0;
	// 최대 콤보
	int maxCombo;
	GameSingleton gamesingleton;
	DataSet dataset;
	DBModule dbModule;
	float _dpiRate;
//	monster
	int monster_delay;
	
	// 노트 생성 간격을 위한 타이머
	int noteCountTime;
	float tmpX, tmpY;
	
	public class GameThread extends Thread implements
			InterfaceMultiTouchBattleView, InterfaceScreenToGame, AMListener,
			BAttleListener, InterfaceBattleRoom, MonsterListener {
		/**
		 * While tHreadStart is false, this only flags every note, item, cloud, skill effect and
		 * monster as finished, then returns without spawning anything.
		 */
		public void MakeNode() {
			if (tHreadStart == false) {
				for (Note tmp : mNote) {
					tmp.dead = true;
				}
				for (Note tmp : attackNote) {
					tmp.dead = true;
				}
				for (Item tmp : screen_bottom.itemlist) {
					tmp.dead = true;
				}
				for (Effect_game_gugle tmp : screen_bottom.guglelist){
					tmp.dead = true;
				}
				for (ItemChanged tmp : screen_bottom.itemchangedlist){
					tmp.end_time =0;				
				}
				for (ItemCloud tmp : screen_bottom.itemcloudlist) {
					tmp.dead = true;
				}
				for (Effect_skill tmp : effect_me_skills) {
					tmp.skill_end = true;
				}
				for (Effect_skill tmp : effect_enemy_skills) {
					tmp.skill_end = true;
				}
				for(Monster tmp:monsters){
					tmp.dead =true;
				}
				return;
			}
			// Only the host counts the timers and spawns notes and monsters. It reports each note
			// through createNote so that the other side can mirror it.
			if (gamesingleton.host) {
				noteCountTime++;
				monster_delay++;
				// Every 120 calls, one roll against the stage's monster probability is made, and
				// the counter resets whether or not a monster appears.
				if(monster_delay >= 120){

					if(Math.random()*100 <  _stage.get_monsterProb()){
						
						monsterAppear();
						Log.d("endow4","몬스터 생성");
					}
					
					monster_delay=0;
				}
				
				
				Log.d("error2","noteCountTime :"+noteCountTime);
				Log.d("error2","_stage.get_nodeDelay() :"+_stage.get_nodeDelay() + "screen_enemy.hp : "
						+ screen_enemy.hp);
				// A note spawns once noteCountTime reaches the stage's node delay. Boss stages
				// always use node number 0. Other stages pick from 0 up to get_nodeDifficulty() -
				// 1, which must be positive for nextInt.
				if (noteCountTime >= _stage.get_nodeDelay()) {
					noteCountTime = 0;
					// 노트 모션 받아오는 객체
					// 스테이지 마다 어떤 모션의 노드가 얼마나 생성되는지 조정할 수 있음.
					NodeMotion motion = _stage.getNodeMotion();
					int nodeNum;
					if(!_stage.is_boss()){
						nodeNum = rnd.nextInt(_stage.get_nodeDifficulty());
					}else{
						nodeNum = 0;
					}
					
					gamesingleton.createNote(motion.get_id(),nodeNum);
					
					// The spawn and target points are mirrored by side. With left set, the note
					// travels from x=670 to x=0. Otherwise it travels from x=50 to x=800. All
					// values are scaled by _dpiRate.
					if(dataset.left){
						mNote.add(new Note(mContext,gamesingleton.enemyCharacter,
								nodeNum,_stage.is_boss(),
								gamesingleton._enemyAtk,motion, 670 * _dpiRate,
								250 * _dpiRate, 0, 250 * _dpiRate,rate));
					}else{
						//		 노드 배열에 추가
					mNote.add(new Note(mContext,gamesingleton.enemyCharacter,
							nodeNum,_stage.is_boss(),
							gamesingleton._enemyAtk,motion, 50 * _dpiRate,
							250 * _dpiRate, 800 * _dpiRate, 250 * _dpiRate,rate));
					}
					Log.d("skill","노드 만들어짐.");
					eCharacter.speed = 5;
					eCharacter
							.SatateCharacter(kr.co.meldator.touchbattle.enums.MOTION.ATTACK);
					eCharacter.imgNum = 0;
				}
			}
		}

		public void MoveNode() {
			eCharacter.MoveCharacter();
			effectAnmaiton();
			monsterAnimation();
			// For img_type 2, the animation advances only on frame 4 and returns to STAND on frame
			// 5.
			if (mCharacter.img_type == 2) {
				if (mCharacter.imgNum == 4)
					mCharacter.MoveCharacter();
				else if (mCharacter.imgNum == 5) {
					mCharacter.SatateCharacter(MOTION.STAND);
					mCharacter.setInit();
				}
			} else
				mCharacter.MoveCharacter();
			// Walks the list from the end so that remove(i) does not shift the notes that have not
			// been visited yet. Each branch removes at most one note, and that note is i.
			for (int i = mNote.size() - 1; i >= 0; i--) {
				Note Btmp = mNote.get(i);
				
				// A tapped note counts toward the combo, the gauge and item generation before it
				// is released.
				if (mNote.get(i).match_dead) {
					Log.d("skill","노드 맞춤....");
					mCharacter.speed = 5;
					mCharacter.imgNum = 0;
					mCharacter.SatateCharacter(MOTION.ATTACK);
					if (dataset.sound)
						Sound_manager.playSound(SOUND.HIT_1);
					MakeEffect(mNote.get(i).x, mNote.get(i).y);
				
					item_num++;

					// On every get_itemGen()-th counted note an item drops. Boss stages drop it at
					// a random point with x from 50 to 749 and y from 170 to 339, scaled by
					// _dpiRate. Other stages drop it at the first note in the list, not at the
					// tapped one.
					if (item_num % _stage.get_itemGen() == 0
							&& item_num != 0) {
						if(_stage.is_boss()){
							int _itemX = rnd.nextInt((int)(700 * _dpiRate))+(int)(50*_dpiRate);
							int _itemY = rnd.nextInt((int)(170 * _dpiRate))+(int)(170*_dpiRate);
							
							screen_bottom.itemList(_stage.getNoteItem(), _itemX, _itemY);
					
						}else{
						screen_bottom.itemList(_stage.getNoteItem(),
								mNote.get(0).x, mNote.get(0).y);
						}
					}

					combonum++;
					if (maxCombo < combonum)
						maxCombo = combonum;
					achieveCombo(combonum);
					effect_combo.setNum(ASSESSMENT.PERFECT, combonum);
					screen_bottom.gageNumPlus(1);

					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).skill_dead) {
					if (dataset.vibration)
						Manager.vibrationSkill(mContext);
					// item_num is incremented twice on this path, so a skill kill advances item
					// generation by two.
					item_num++;
					switch (gamesingleton.enemyCharacter) {
					case PRIVATE:
					case KIT:
					case SABERTOOTH:
						effect_hits.add(new Effect_hit(mContext,
								gamesingleton.enemyCharacter,
								Btmp.x, Btmp.y, 5));
						break;
					case ALFRED:
					case ALICE:
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.ALFRED, Btmp.x,
										Btmp.y, 5));
						break;
					default:
						break;
					}
					item_num++;
					// This index is taken after two increments, so a multiple of get_itemGen() can
					// be skipped when the count steps over it.
					if (item_num % _stage.get_itemGen() == 0
							&& item_num != 0) {
						if(_stage.is_boss()){
							int _itemX = rnd.nextInt((int)(700 * _dpiRate))+(int)(50*_dpiRate);
							int _itemY = rnd.nextInt((int)(170 * _dpiRate))+(int)(170*_dpiRate);
							
							screen_bottom.itemList(_stage.getNoteItem(), _itemX, _itemY);
					
						}else{
						
						screen_bottom.itemList(_stage.getNoteItem(),
								mNote.get(0).x, mNote.get(0).y);
						
						}					
					}

					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead) {
					Log.d("error"," 끝남..");
					MakeEffect(mNote.get(i).x, mNote.get(i).y);
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead_invinc) {
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else {
					Btmp.moveAnimation();
					
					tmpX = Btmp.x + 40 * _dpiRate;
					tmpY = Btmp.y + 40 * _dpiRate;
					
					// The note's centre is offset by 40 * _dpiRate. A note whose centre passes x <
					// 50 * _dpiRate is dropped without damage.
					if(tmpX < 50* _dpiRate){
						mNote.get(i).bitmapRecycle();
						mNote.remove(i);
					}else{
					if (mCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {
						
						Log.d("exp","x : "+tmpX+" y : "+tmpY);

						/** 피격 관련 함수 **/
						if (_invincibility == false) {
							if (dataset.sound)
								Sound_manager
										.playSound(SOUND.HIT_2);

							if(_stage.get_enemy()<5){
							switch (gamesingleton.enemyCharacter) {
							case PRIVATE:
							case KIT:
							case SABERTOOTH:
								effect_hits.add(new Effect_hit(mContext,
                                    gamesingleton.enemyCharacter,
										Btmp.x, Btmp.y, 5));			
								break;
							case ALFRED:
							case ALICE:
								// ALFRED and ALICE hits are drawn at a fixed point on the player's
								// side instead of at the note.
								if(dataset.left){
									effect_hits.add(new Effect_hit(mContext,
											gamesingleton.enemyCharacter,
											50 * _dpiRate , 200 * _dpiRate, 5));			
									break;
								}else{
									effect_hits.add(new Effect_hit(mContext,
											gamesingleton.enemyCharacter,
											650 * _dpiRate , 200 * _dpiRate, 5));			
									break;
									}
								
							default:
								break;
							}
							}else{
								effect_hits.add(new Effect_hit(mContext,
										CHARACTER.ALFRED, Btmp.x, Btmp.y, 5));
							}
							// Any hit taken while not invincible resets the combo, including one
							// fully blocked by defence.
							combonum  = 0;
							
							if (dataset.vibration)
								Manager.vibrationHit(mContext);

							// Notes flagged as skilled are never reflected, so a reflected note
							// cannot bounce back again.
							if (_reflect && !Btmp.skilled) {
								float ref = mNote.get(i).atk
										* _reflect_rate;
								
								Log.d("exp","데미지 반사 : "+ref);
							
								// A reflected value below 1 is used as a probability: a reflect
								// note with attack 1 is sent with chance ref. From 1 up, the value
								// is truncated to an int attack.
								if(ref < 1) {
									double prob = Math.random();
									
									if(prob < ref)
										attackNote.add(new Note(mContext,
											gamesingleton.enemyCharacter,
											false,dataset.left,_stage
													.get_nodeDifficulty(),
											(int)tmpX, 1, 5));
								} else {
									attackNote.add(new Note(mContext,
											gamesingleton.enemyCharacter,
											false,dataset.left,_stage
													.get_nodeDifficulty(),
											(int)tmpX, (int) ref, 5));
								}
								
							}

							int damage = mNote.get(i)
									.atk - _meDef;

						// 방어력이 공격력 이상이면 그 차이에 따른 확률로 hp 1 감소
						if(damage<=0)
						{
							
							damage = Math.abs(damage);
							// Maps the excess defence d to a block chance of d*99/(d+99)+1
							// percent, which rises towards 100 but never reaches it. Example: d=0
							// gives 1, d=99 gives 50, d=990 gives 91.
							damage = (damage*99/(damage+99))+1;
									
							// The hit still costs exactly 1 hp when the random roll lands above
							// the block chance, so a higher defence never makes the player fully
							// immune.
							if( Math.random()*100 >  damage)
							{
								screen_me.hp -= 1;
								gamesingleton.myLifeChangede(screen_me.hp);
								Log.d("skill","적에게 보낸 hp : " + screen_me.hp);
							}
						}
						else
						{
							screen_me.hp -= damage;
							gamesingleton.myLifeChangede(screen_me.hp);
							Log.d("skill","적에게 보낸 hp : " + screen_me.hp);
							
						}

							screen_me.hit = true;
							screen_me.setHp(screen_me.hp);

							mNote.get(i).dead = true;
							item_num++;

							// Unlike the other two item checks, this one omits the item_num != 0
							// guard. That guard is redundant because item_num was just
							// incremented.
							if (item_num % _stage.get_itemGen() == 0) {
								if(_stage.is_boss()){
									int _itemX = rnd.nextInt((int)(700 * _dpiRate))+(int)(50*_dpiRate);
									int _itemY = rnd.nextInt((int)(170 * _dpiRate))+(int)(170*_dpiRate);
									
									screen_bottom.itemList(_stage.getNoteItem(), _itemX, _itemY);
							
								}else{
								screen_bottom.itemList(_stage.getNoteItem(),
										mNote.get(0).x, mNote.get(0).y);
								}
							}
							mNote.get(i).bitmapRecycle();
							mNote.remove(i);

							// The MISS motion plays only if the player survives and is neither
							// frozen nor stunned, so it does not override those states.
							if (screen_me.hp > 0 && mCharacter.frozend == false && mCharacter.stuned == false) {
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter
										.SatateCharacter(MOTION.MISS);
							}

						} else
							mNote.get(i)._invincibility = true;

					}
					}
				}
			}

			for (int i = attackNote.size() - 1; i >= 0; i--) {
				attackNote.get(i).moveAnimation();

				// A reflect note is checked 30 * _dpiRate up and left of its position. Touching
				// the enemy marks it, and once it reaches dead_invinc its attack is sent to the
				// opponent.
				tmpX = attackNote.get(i).x - 30 * _dpiRate;
				tmpY = attackNote.get(i).y - 30 * _dpiRate;

				if (eCharacter.character_rect.contains((int) tmpX,
						(int) tmpY)) {
					attackNote.get(i)._invincibility = true;
				}

				if (attackNote.get(i).dead_invinc) {
					gamesingleton.sendNote(attackNote.get(i).atk);
					attackNote.get(i).bitmapRecycle();
					attackNote.remove(i);
				}
			}

			for (int i = effect.size() - 1; i >= 0; i--) {

				if (effect.get(i).dead) {
					effect.get(i).bitmapRecycle();
					effect.remove(i);
				}
			}

		

		}

		/**
		 * Combo achievements fire only on the exact counts 300, 200 and 100, and only while the
		 * stored achievement is not yet unlocked.
		 */
		public void achieveCombo(int com) {
			if (com == 300 && !dbModule.getAchieve(40).get_lock())
				kr.co.meldator.touchbattle.achievement.TBAchievement
						.achievement(40, -1);
			else if (com == 200 && !dbModule.getAchieve(39).get_lock())
				kr.co.meldator.touchbattle.achievement.TBAchievement
						.achievement(39, -1);
			else if (com == 100 && !dbModule.getAchieve(38).get_lock())
				kr.co.meldator.touchbattle.achievement.TBAchievement
						.achievement(38, -1);
		}

	}

	
}
