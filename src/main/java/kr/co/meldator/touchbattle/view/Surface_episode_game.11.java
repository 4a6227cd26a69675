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
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener{
	CHARACTER[] _character = CHARACTER.values();

	int _Lskill1, _Lskill2;
	

	public boolean flag_skilled_me = false;

	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Monster> monsters = new ArrayList<Monster>();

	float _Matkrate = 1;

	Effect_skill_bg effect_skill_bg;

	boolean _skillend = false;

	boolean user_left;

	boolean flag_loading2 = true;

	int skillnum;

	boolean flag_tutorial = false;
	int num_tutorial = -1;

	Tutorial tutorial;

	Screen_Skillkut me_skillkut;

	Context mContext;
	

	DataSet dataset;
	

	float tmpX;
	Stage stage;
	

	kr.co.meldator.touchbattle.character.Character mCharacter;
	Screen_Bottom screen_bottom;
	

	float _dpiRate;
	

	
	class GameThread extends Thread implements
	InterfaceScreenToGame, STListener, ACMListener,
	AMListener, MonsterListener {
		Canvas canvas = null;


		public void monsterAnimation() {
			// Iterates from the last index down so that monsters.remove(i) further on does not
			// shift any monster still to be visited in this pass.
			for (int i = monsters.size() - 1; i >= 0; i--) {
				Monster mosnter_tmp = monsters.get(i);
				mosnter_tmp.animation();

				if (flag_tutorial && num_tutorial == 9) {
					if (tutorial != null) {
						tutorial.x = mosnter_tmp.x + 10 * _dpiRate;
						tutorial.y = mosnter_tmp.y;
					}
				}

				// Contact is tested at the monster's x, moved right by 120 * _dpiRate when
				// user_left is false, so the test point sits on the side facing the character; at
				// a _dpiRate of 1.5 that offset is 180 pixels.
				int tmpX = (int) mosnter_tmp.x;
				if (!user_left) {
					tmpX += (int) (120 * _dpiRate);
				}
				if (mCharacter.character_rect.contains(tmpX,(int) mosnter_tmp.y)) {
					// The switch goes through a lookup table indexed by ordinal, so the case
					// numbers are table values, not raw ordinals; case 3 is the one that steals
					// items and drops them on death.
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$MONSTER()[mosnter_tmp.type.ordinal()]) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:
						mosnter_tmp.destChr = true;
						break;
					case 3:
						// the thief monster takes every item currently held in the item boxes
						if (!mosnter_tmp.steal_start) {
							mosnter_tmp.Ltime = System.currentTimeMillis();
							mosnter_tmp.steal_start = true;
							mosnter_tmp.steal_item = true;
							// An itemtype of -1 marks an empty box; only filled boxes spawn a
							// flying Item, are added to steal_items and lower itemboxNum, so
							// itemboxNum falls by exactly the number of boxes emptied.
							if (screen_bottom.itembox1.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox1;
								screen_bottom.itemlist.add(new Item(
										mContext,
										itembox_tmp.itemtype,
										false,
										true,
										itembox_tmp.x
												+ 20
												* _dpiRate,
										itembox_tmp.y
												+ 20
												* _dpiRate,
										mosnter_tmp.x
												+ 70
												* _dpiRate,
										mosnter_tmp.y
												+ 70
												* _dpiRate));

								// The item type is recorded before setItem(-1) clears the box,
								// because the clear would otherwise lose the value the thief must
								// drop later.
								mosnter_tmp.steal_items
										.add(itembox_tmp.itemtype);
								screen_bottom.itembox1
										.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox2.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox2;
								screen_bottom.itemlist.add(new Item(
										mContext,
										itembox_tmp.itemtype,
										false,
										true,
										itembox_tmp.x
												+ 20
												* _dpiRate,
										itembox_tmp.y
												+ 20
												* _dpiRate,
										mosnter_tmp.x
												+ 70
												* _dpiRate,
										mosnter_tmp.y
												+ 70
												* _dpiRate));

								mosnter_tmp.steal_items
										.add(itembox_tmp.itemtype);
								screen_bottom.itembox2
										.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox3.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox3;
								screen_bottom.itemlist.add(new Item(
										mContext,
										itembox_tmp.itemtype,
										false,
										true,
										itembox_tmp.x
												+ 20
												* _dpiRate,
										itembox_tmp.y
												+ 20
												* _dpiRate,
										mosnter_tmp.x
												+ 70
												* _dpiRate,
										mosnter_tmp.y
												+ 70
												* _dpiRate));

								mosnter_tmp.steal_items
										.add(itembox_tmp.itemtype);
								screen_bottom.itembox3
										.setItem(-1);
								screen_bottom.itemboxNum--;
							}
						}
						break;
					default:
						break;
					}
				}

				// The drop runs when dead_start is seen, ahead of the dead check, so the items are
				// placed before the monster leaves the list.
				if (mosnter_tmp.dead_start) {
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$MONSTER()[mosnter_tmp.type.ordinal()]) {
					case 3:
						// a dying thief drops the stolen items side by side
						int position_num = 0;
						// Stolen items are dropped in reverse order of theft, each 60 * _dpiRate
						// to the right of the last; three items at a _dpiRate of 1 land at x, x+60
						// and x+120.
						for (int j = mosnter_tmp.steal_items
								.size() - 1; j >= 0; j--) {
							Integer tmp = mosnter_tmp.steal_items
									.get(j);
							screen_bottom.itemlist.add(new Item(mContext, true, tmp.intValue(),((int) mosnter_tmp.x + position_num * 60 * _dpiRate),((int) mosnter_tmp.y), -1));
							position_num++;
						}
						// Clearing steal_items means a thief still flagged dead_start on a later
						// frame drops nothing a second time.
						mosnter_tmp.steal_items.clear();
						break;
					default:
						break;
					}
				}

				if (mosnter_tmp.dead) {
					Log.d("endow", "몬스터 소멸");
					// Bitmaps are recycled before the monster is removed, since once it is out of
					// the list nothing in this loop reaches it again.
					mosnter_tmp.bitmapRecycle();
					monsters.remove(i);

					// Tutorial step 9 follows a monster and ends when that monster dies; the old
					// tutorial's bitmaps are recycled and step 10 is built in its place.
					if (flag_tutorial && num_tutorial == 9) {
						if (tutorial != null) {
							tutorial.bitmapRecycle();
							tutorial = null;
						}
						num_tutorial++;
						tutorial = new Tutorial(mContext, true,
								num_tutorial);
					}
				}

			}

		}

			
		/**
		 * Runs one frame of the player's skill cutscene while flag_skilled_me is set, drawing onto
		 * canvas, which must already be locked for this frame.
		 */
		public void me_skill() {
			if (flag_skilled_me) {
				me_skillkut.skill_start = true;
				effect_skill_bg.setXY(user_left,_character[stage.get_character()]);
				if (mCharacter.imgNum == 0) {
					mCharacter.MoveCharacter();
				} else {

					if (me_skillkut.move_end) {
						// The screen is darkened with a translucent black before the background
						// effect animates, once the skill cut has finished moving in.
						canvas.drawColor(0xA0000000);

						effect_skill_bg.animation();

					}
				}

				// _skillend keeps the background sound to a single play while effect_skill_bg
				// stays on frame 1 across several frames; it is reset once the skill fires.
				if (effect_skill_bg.imgNum == 1 && !_skillend) {
					if (dataset.sound) {
						Sound_manager.playSound(SOUND.SKILL_BG);
					}
					_skillend = true;
				}

				// Character frame 4 is the release frame: the skill effect is created here, then
				// the flags are reset so it fires only once per activation.
				if (mCharacter.imgNum == 4) {

					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage.get_character()].ordinal()]) {
					case 1:
					// Skill 1 gets a move velocity and skill 2 a reflection value; both damages
					// are scaled by _Matkrate and truncated to int, so a damage of 25 at a rate of
					// 1.5 gives 37.
					if (skillnum == 1) {
						effect_me_skills.add(new Effect_skill(mContext,GAME_SKILL.FIRE_BALL, (int) (TBCharacter.getSkillDamage(1,_Lskill1, _character[stage.get_character()]) * _Matkrate),TBCharacter.getSkill1MoveVelocity(_character[stage.get_character()])));

						Log.d("exp", "skill1 :" + _Lskill1+ " skill2  : " + _Lskill2);
						Log.d("exp",
								"마법 데미지 :"
										+ TBCharacter.getSkillDamage(1, _Lskill1,_character[stage.get_character()]));

						Log.d("exp",
								"마법 총 데미지 :"
										+ (int) (TBCharacter.getSkillDamage(1,_Lskill1, _character[stage.get_character()])* _Matkrate));
					} else if (skillnum == 2) {
						effect_me_skills.add(new Effect_skill(
								mContext, GAME_SKILL.FIRE_WALL,
								(int) (TBCharacter.getSkillDamage(
										2, _Lskill2,
										_character[stage
												.get_character()]) * _Matkrate),
								TBCharacter
										.getSkill2Reflection(
												_Lskill2,
												_character[stage
														.get_character()])));

					}

						break;

					case 2:

						if (skillnum == 1) {

						effect_me_skills.add(new Effect_skill(
								mContext, GAME_SKILL.LIGHT_BALL,
								(int) (TBCharacter.getSkillDamage(
										1, _Lskill1,
										_character[stage
												.get_character()]) * _Matkrate),
								TBCharacter
										.getSkill1MoveVelocity(_character[stage
												.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_SHIELD,
											(int) (TBCharacter.getSkillDamage(2, _Lskill2,_character[stage.get_character()]) * _Matkrate),
											TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));

						}

						break;

					case 3:
						if (skillnum == 1) {

							effect_me_skills.add(new Effect_skill(
									mContext, GAME_SKILL.STRIKE,
									(int) (TBCharacter.getSkillDamage(
											1, _Lskill1,
											_character[stage
													.get_character()]) * _Matkrate),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.SHIELD,
									(int) (TBCharacter.getSkillDamage(2,_Lskill2,_character[stage.get_character()]) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));
						}

						break;

					case 4:
						if (skillnum == 1) {

							effect_me_skills.add(new Effect_skill(
									mContext, GAME_SKILL.ARROW,
									(int) (TBCharacter.getSkillDamage(
											1, _Lskill1,
											_character[stage
													.get_character()]) * _Matkrate),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.MARTIN_2,
									(int) (TBCharacter.getSkillDamage(2,_Lskill2,_character[stage.get_character()]) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));
						}

						break;

					case 5:
						if (skillnum == 1) {

							effect_me_skills.add(new Effect_skill(
									mContext, GAME_SKILL.ICE_BALL,
									(int) (TBCharacter.getSkillDamage(
											1, _Lskill1,
											_character[stage
													.get_character()]) * _Matkrate),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_WALL,
									(int) (TBCharacter.getSkillDamage(2,_Lskill2,_character[stage.get_character()]) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));
						}

						break;

					default:

						break;

					}

					// get(0) logs the oldest effect in the list, which need not be the one just
					// added; if the character has no matching case, nothing is added and an empty
					// list makes this call throw.
					Log.d("exp", "스킬 공격력 : "
							+ effect_me_skills
									.get(0).atk);

					me_skillkut.init();

					_skillend = false;
					flag_skilled_me = false;
					effect_skill_bg.end = false;
					if (mCharacter != null
							&& !flag_loading2) {
						mCharacter.onDraw(canvas);
					}

				} else {
					if (mCharacter != null
							&& !flag_loading2) {
						mCharacter.onDraw(canvas);
					}
				}
				if (me_skillkut != null
						&& !flag_loading2) {
					me_skillkut.onDraw(canvas);
				}
				// When the background effect reports its end, it is reset and the character moved
				// again, and first is cleared on the skill cut.
				if (effect_skill_bg.end) {
					effect_skill_bg.init();
					mCharacter.MoveCharacter();
					me_skillkut.first = false;
				} else {
					if (me_skillkut.move_end
							&& effect_skill_bg != null
							&& !flag_loading2) {
						effect_skill_bg.onDraw(canvas);
					}

				}
			}
		}

		
	}




}
