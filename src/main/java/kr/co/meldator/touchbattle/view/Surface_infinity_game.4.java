package kr.co.meldator.touchbattle.view;
import android.hardware.SensorEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback,
		SensorEventListener {
	// 히어로 체력,데미지, 레벨, 스킬
	int _meHp;
	int _meAtk;
	int _meDef;
	int _Lskill1, _Lskill2;
	int _level;
	int _DefUp;
	// 장비효과
	boolean _reflect = false;
	float _reflect_rate;
	float _Matkrate = 1f;
	float _Mdefrate = 1f;

	float _Matkrate_ori = 1f;

	DBModule dbModule;
	DataSet dataset;

	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {
		/**
		 * 장비에 따른 기본 스탯 적용
		 * */
		public void setEquipEffect() {
			// Every stat is rebuilt from the stored character level, so calling this again resets
			// HP, attack, defence and skill levels instead of stacking item bonuses on them.
			_meHp = TBCharacter.getMaxHP(dbModule
					.getCharacter(dataset.myCharacter.ordinal()).get_level(),
					dataset.myCharacter);
			_meAtk = TBCharacter.getDamage(
					dbModule.getCharacter(dataset.myCharacter.ordinal())
							.get_level(), dataset.myCharacter);
			_meDef = TBCharacter.getArmor(
					dbModule.getCharacter(dataset.myCharacter.ordinal())
							.get_level(), dataset.myCharacter);
			// _DefUp must follow _meDef, so every case below that changes defence copies the new
			// value into it again.
			_DefUp = _meDef;
			_Lskill1 = dbModule.getCharacter(dataset.myCharacter.ordinal())
					.get_skill0();
			_Lskill2 = dbModule.getCharacter(dataset.myCharacter.ordinal())
					.get_skill1();
			_level = dbModule.getCharacter(dataset.myCharacter.ordinal())
					.get_level();
			// Applies the item in game slot 0 on top of the level-based base stats; a slot value
			// of -1 means nothing is equipped, so the base stats stay as read.
			if (dbModule.getGameSlot(0).get_slot() != -1) {
				switch (dbModule.getItem(
						dbModule.getSlot(
								dbModule.getGameSlot(0).get_slot()).get_item())
						.get_id()) {
				case 100:
					// The rate fields are never reset here and are only added to, so a second call
					// raises them again, e.g. from 1.05 to 1.10 for item 100.
					_Matkrate = _Matkrate + 0.05f;
					// _Matkrate_ori keeps the equipped attack rate so it can be restored once the
					// rate is changed elsewhere.
					_Matkrate_ori = _Matkrate;
					_meDef = _meDef + 1;
					_DefUp = _meDef;
					break;
				case 101:
					_meHp = _meHp + 15;
					_meAtk = _meAtk + 8;
					break;
				case 102:
					_meHp = _meHp + 35;
					_meDef = _meDef + 3;
					_DefUp = _meDef;
					break;
				case 103:
					_Lskill1 = _Lskill1 + 1;
					_Lskill2 = _Lskill2 + 1;
					_meAtk = _meAtk + 13;
					break;
				case 104:
					_meHp = _meHp + 60;
					_meDef = _meDef + 1;
					_DefUp = _meDef;
					_Mdefrate = _Mdefrate + 0.2f;
					break;
				case 105:
					_meHp = _meHp + 40;
					_meDef = _meDef + 9;
					_DefUp = _meDef;
					_reflect = true;
					_reflect_rate = 0.15f;
					break;
				case 106:
					_Lskill1 = _Lskill1 + 2;
					_Lskill2 = _Lskill2 + 2;
					_meAtk = _meAtk + 16;
					_Matkrate = _Matkrate + 0.2f;
					_Matkrate_ori = _Matkrate;
					break;
				case 107:
					// Items 107 and 108 recompute HP, attack and defence at the stored level + 1,
					// replacing the base values read above instead of adding to them.
					_level = _level + 1;
					_meHp = TBCharacter.getMaxHP(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					// This recomputation also overwrites _meAtk, so the +23 bonus is added to the
					// level + 1 attack rather than the base one.
					_meAtk = TBCharacter.getDamage(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meDef = TBCharacter.getArmor(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meAtk = _meAtk + 23;
					break;
				case 108:
					_level = _level + 1;
					_meHp = TBCharacter.getMaxHP(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meAtk = TBCharacter.getDamage(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					// Defence is also recomputed at level + 1 before the +11 is added, and _DefUp
					// is then synced to that total.
					_meDef = TBCharacter.getArmor(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meDef = _meDef + 11;
					_DefUp = _meDef;
					_reflect = true;
					_reflect_rate = 0.2f;
					break;
				case 109:
					_meHp = _meHp + 130;
					_meDef = _meDef + 5;
					_DefUp = _meDef;
					break;
				case 110:
					_Lskill1 = _Lskill1 + 2;
					_Lskill2 = _Lskill2 + 2;
					_meHp = _meHp + 35;
					_meAtk = _meAtk + 7;
					break;
				case 111:
					_Lskill1 = _Lskill1 + 1;
					_Lskill2 = _Lskill2 + 1;
					_meDef = _meDef + 8;
					_DefUp = _meDef;
					_reflect = true;
					// This reflect rate is 0.6, higher than the 0.15 and 0.2 set by items 105 and
					// 108.
					_reflect_rate = 0.6f;
					break;
				case 112:
					_Lskill1 = _Lskill1 + 1;
					_Lskill2 = _Lskill2 + 1;
					_meAtk = _meAtk + 42;
					break;
				case 113:
					_meDef = _meDef + 2;
					_DefUp = _meDef;
					break;

				case 114:
					_meAtk = _meAtk + 5;
					break;
				case 115:
					_meDef = _meDef + 4;
					_DefUp = _meDef;
					break;
				case 116:
					_meAtk = _meAtk + 11;
					break;
				case 117:
					_meDef = _meDef + 7;
					_DefUp = _meDef;
					break;
				case 118:
					_meAtk = _meAtk + 18;
					break;
				case 119:
					_meDef = _meDef + 10;
					_DefUp = _meDef;
					break;
				case 120:
					_meAtk = _meAtk + 27;
					break;
				}
			}
		}
	}

}
