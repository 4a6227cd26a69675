package kr.co.meldator.touchbattle.view;
import android.hardware.SensorEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

/**
 * Game surface for an episode stage; holds the player's combat stats that the game thread derives
 * from the database and equipment.
 */
public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	CHARACTER[] _character = CHARACTER.values();
	DBModule dbModule;
	Stage stage;
	int _meHp, _meAtk, _meDef, _DefUp;
	int _Lskill1,_Lskill2;
	int _level;
	/**
	 * Multipliers start at 1.0 so unequipped play applies no rate change; items add to them rather
	 * than replace them.
	 */
	float _Matkrate = 1.0f, _Mdefrate = 1.0f;
	/**
	 * _Matkrate_ori keeps the equipped attack rate so a temporarily changed _Matkrate can be
	 * restored to it.
	 */
	float _Matkrate_ori = 1.0f, _reflect_rate;
	boolean _reflect = false;

	class GameThread extends Thread implements InterfaceScreenToGame, STListener, ACMListener, AMListener, MonsterListener {

		/**
		 * Must run before combat: resets base stats from the character's stored level, then adds
		 * at most one item's bonus, from game slot 0 only.
		 */
		public void setEquipEffect() {
			_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(stage.get_character()).get_level(),_character[stage.get_character()]);
			_meAtk = TBCharacter.getDamage(dbModule.getCharacter(stage.get_character()).get_level(), _character[stage.get_character()]);
			_meDef = TBCharacter.getArmor(dbModule.getCharacter(stage.get_character()).get_level(),_character[stage.get_character()]);
			// _DefUp mirrors _meDef after every defence change, so each case that alters defence
			// reassigns it.
			_DefUp =_meDef;
			_Lskill1 = dbModule.getCharacter(stage.get_character()).get_skill0();
			_Lskill2 = dbModule.getCharacter(stage.get_character()).get_skill1();
			_level = dbModule.getCharacter(stage.get_character()).get_level();
			// apply the bonuses of the item equipped in the first game slot
			if(dbModule.getGameSlot(0).get_slot()!=-1){
				// The slot value indexes a slot record whose item id picks the bonus; ids outside
				// 100 to 120 leave base stats untouched.
				switch(dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item()).get_id()){
				case 100:
					_Matkrate+=0.05f;
					_Matkrate_ori=_Matkrate;
					_meDef+=1;
					_DefUp=_meDef; 
					break;
				case 101:
					_meHp+=15;
					_meAtk+=8;
					break;
				case 102:
					_meHp+=35;
					_meDef+=3;
					_DefUp=_meDef;
					break;
				case 103:
					_Lskill1+=1;
					_Lskill2+=1;
					_meAtk+=13;
					break;
				case 104:
					_meHp+=60;
					_meDef+=1;
					_DefUp=_meDef;
					_Mdefrate+=0.2f;
					break;
				case 105:
					_meHp+=40;
					_meDef+=9;
					_DefUp=_meDef;
					_reflect=true;
					_reflect_rate=0.15f;
					break;
				case 106:
					_Lskill1+=2;
					_Lskill2+=2;
					_meAtk+=16;
					_Matkrate+=0.2f;
					_Matkrate_ori=_Matkrate;
					break;
				case 107:
					_level+=1;
					// Recomputes stats at stored level plus one, replacing the base values set
					// above, then adds this item's flat bonus on top.
					_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);
					_meAtk = TBCharacter.getDamage(dbModule.getCharacter(stage.get_character()).get_level()+1, _character[stage.get_character()]);
					// Unlike case 108, _DefUp is not reassigned here, so it keeps the lower-level
					// armour value.
					_meDef = TBCharacter.getArmor(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);					
					_meAtk +=23;
					break;
				case 108:
					_level+=1;
					_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);
					_meAtk = TBCharacter.getDamage(dbModule.getCharacter(stage.get_character()).get_level()+1, _character[stage.get_character()]);
					_meDef = TBCharacter.getArmor(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);
					_meDef +=11;
					_DefUp = _meDef;
					_reflect=true;
					_reflect_rate=0.2f;
					break;
				case 109:
					_meHp+=130;
					_meDef+=5;
					_DefUp=_meDef;
					break;
				case 110:
					_Lskill1+=2;
					_Lskill2+=2;
					_meHp+=35;
					_meAtk +=7;
					break;
				case 111:
					_Lskill1+=1;
					_Lskill2+=1;
					_meDef+=8;
					_DefUp=_meDef;
					_reflect=true;
					// Reflect items set a fixed rate rather than adding to it, e.g. 0.6 means 60%
					// here.
					_reflect_rate=0.6f;
					break;
				case 112:
					_Lskill1+=1;
					_Lskill2+=1;
					_meAtk+=42;
					break;
				case 113:
					_meDef+=2;
					_DefUp=_meDef;
					break;
				case 114:
					_meAtk+=5;
					break;
				case 115:
					_meDef+=4;
					_DefUp=_meDef;
					break;
				case 116:
					_meAtk+=11;
					break;
				case 117:
					_meDef+=7;
					_DefUp=_meDef;
					break;
				case 118:
					_meAtk+=18;
					break;
				case 119:
					_meDef+=10;
					_DefUp=_meDef;
					break;
				case 120:
					_meAtk+=27;
					break;
				}
			}
			
		}
			
			
	}
}
