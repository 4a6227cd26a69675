/*
 * Derives a Stage's tuning for an endless mode from one level number. The constructor takes the
 * same data as Stage and also keeps the base node delay and reward generator. init(level) then
 * overwrites the background, monster and skill probabilities, node count, damage, delay,
 * difficulty and generator, _itemGen, exp, monster level and reward table. init must run before
 * the stage is read. It can be repeated, because it scales from the kept base values rather than
 * from values already changed. The node generator is fetched from the StageStorage singleton's
 * map, so that storage must be filled first.
 */
package kr.co.meldator.touchbattle.stage;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.util.TBCharacter;
import kr.co.meldator.touchbattle.util.TBEnemy;

class InfiniteStage extends Stage {
	/*
	 * 리그 난이도 맵 level
	 */
	private int _level;
	/**
	 * Base delay kept from construction. initNode overwrites _nodeDelay, so each init must scale
	 * from this unchanged value.
	 */
	private float _orgNodeDelay;
	/**
	 * Base reward table. initEtc clones it with scaled weights instead of changing this one.
	 */
	private ItemGenerator _orgRwrdGenerator;
	InfiniteStage(int id, int background, int character, int enemy, int nodeCount, int nodeDelay, int itemGen,
			int nodeDifficulty, int exp, int bossReward, int skillLev, int monsterLev, float charaterHp, float enemyHp,
			float monsterProb, float skillProb, float nodeDamage, boolean boss, NodeGenerator nodeGenerator,
			ItemGenerator itemGenerator, ItemGenerator rewardGenerator, ArrayList<String> preDialogue,
			ArrayList<Dialogue> dialogueBefore, ArrayList<Dialogue> dialogueAfter) {
		super(id, background, character, enemy, nodeCount, nodeDelay, itemGen, nodeDifficulty, exp, bossReward, skillLev,
			monsterLev, charaterHp, enemyHp, monsterProb, skillProb, nodeDamage, boss, nodeGenerator, itemGenerator,
			rewardGenerator, preDialogue, dialogueBefore, dialogueAfter);
		_orgNodeDelay = nodeDelay;
		_orgRwrdGenerator = rewardGenerator;
	}

	/**
	 * Stores the level first, since every init step reads _level, then recomputes all the
	 * level-dependent fields. Returns this so it can be chained after construction.
	 */
	InfiniteStage init(int level){
		_level = level;
		initBackground();
		initSkill();
		initNode();
		initEtc();
		return this;
	}


	private void initBackground() {
		// Enemies 0–4, the same values initSkill uses as CHARACTER ordinals, get a random
		// background from 0 to 15, each with its own base monster probability. Any other enemy
		// gets a fixed background.
		if (this._enemy < 5) {
			_background = new Random().nextInt(16);
			if ((_background == 6) || (_background == 14)) {
					_monsterProb = 1f;
			} else if ((_background == 0) || (_background == 3) || (_background == 7)
					|| (_background == 13) || (_background == 15)) {
					_monsterProb = 2f;
			} else if ((_background == 1) || (_background == 4)) {
					_monsterProb = 3f;
			} else if ((_background == 2) || (_background == 5)) {

					_monsterProb = 4f;
			} else if (_background == 10) {
					_monsterProb = 5f;
			} else if (_background == 8) {
					_monsterProb = 6f;
			} else if (_background == 11) {
					_monsterProb = 7f;
			} else if ((_background == 9) || (_background == 12)) {
					_monsterProb = 8f;
			} else {
					_monsterProb = 0f;
			}
		} else {
			if (_enemy == 5) {
				_background = 10;
				_monsterProb = 1.6f;

			} else if (_enemy == 6) {
				_background = 8;
				_monsterProb = 3.3f;

			} else if (_enemy == 7) {
				_background = 12;
				_monsterProb = 100f;

			} else if (_enemy == 8) {
				_background = 8;
				_monsterProb = 0f;

			} else if (_enemy == 10) {
				_background = 9;
				_monsterProb = 2.6f;

			} else {
				_background = 0;
				_monsterProb = 0f;

			}

		}
			// A nonzero probability rises by 0.1 per level, for example background 8 at level 20
			// gives 6 + 2 = 8. Zero stays zero, and the result is capped at 100, a value enemy 7
			// already starts at.
			if (_monsterProb > 0) {
				_monsterProb = _monsterProb + _level * 0.1f;
			}

			if (_monsterProb > 100) {
				_monsterProb = 100;
			}
	}

	private void initSkill() {
		if (this._enemy < 5) {
			if (_level < 30) {
				// Twice the character's notes-per-mana at the current level, with the level
				// treated as 30 from level 30 upward.
				_skillProb = TBCharacter.getNoteCntPerMana(_level, CHARACTER.values()[this._enemy]) * 2;
			} else {
				_skillProb = TBCharacter.getNoteCntPerMana(30, CHARACTER.values()[this._enemy]) * 2;
			}
		} else {
			if (this._enemy == 5) {
				_skillProb = 36;

			} else if (this._enemy == 6) {
				_skillProb = 26;

			} else if (this._enemy == 7) {
				_skillProb = 42;

			} else if (this._enemy == 8) {
				_skillProb = 18;

			} else if (this._enemy == 10) {
				_skillProb = 80;

			} else {
				_skillProb = 100;

			}

		}

			// Integer division: level 14 gives 56 / 15 = 3, plus 1 = 4. Level 0 gives 1.
			_skillLev = (_level * 4 / 15) + 1;

	}

	private void initNode() {

		// Enemies 0–4 use character tables. Enemies 5, 6, 7, 8 and 10 use TBEnemy indices 0, 2, 3,
		// 4 and 1. Any other enemy keeps the node count and damage it was constructed with.
		switch (this._enemy) {
		case 0:
			_nodeCount = TBCharacter.getMaxHP(_level, CHARACTER.MIKA);
			_nodeDamage = TBCharacter.getDamage(_level, CHARACTER.MIKA);
			break;
		case 1:
			_nodeCount = TBCharacter.getMaxHP(_level, CHARACTER.ALFRED);
			_nodeDamage = TBCharacter.getDamage(_level, CHARACTER.ALFRED);
			break;
		case 2:
			_nodeCount = TBCharacter.getMaxHP(_level, CHARACTER.HAROLD);
			_nodeDamage = TBCharacter.getDamage(_level, CHARACTER.HAROLD);
			break;
		case 3:
			_nodeCount = TBCharacter.getMaxHP(_level, CHARACTER.MARTIN);
			_nodeDamage = TBCharacter.getDamage(_level, CHARACTER.MARTIN);
			break;
		case 4:
			_nodeCount = TBCharacter.getMaxHP(_level, CHARACTER.KARIN);
			_nodeDamage = TBCharacter.getDamage(_level, CHARACTER.KARIN);
			break;
		case 5:
			_nodeCount = TBEnemy.getMaxHP(0, _level);
			_nodeDamage = TBEnemy.getDamage(0, _level);
			break;
		case 6:
			_nodeCount = TBEnemy.getMaxHP(2, _level);
			_nodeDamage = TBEnemy.getDamage(2, _level);
			break;
		case 7:
			_nodeCount = TBEnemy.getMaxHP(3, _level);
			_nodeDamage = TBEnemy.getDamage(3, _level);
			break;
		case 8:
			_nodeCount = TBEnemy.getMaxHP(4, _level);
			_nodeDamage = TBEnemy.getDamage(4, _level);
			break;
		case 10:
			_nodeCount = TBEnemy.getMaxHP(1, _level);
			_nodeDamage = TBEnemy.getDamage(1, _level);
			break;

		default:
			break;
		}

			// Delay shrinks toward half the base as the level grows. With a base of 1000 at level
			// 10, the step is 1000 * 10 / 2 / 20 = 250, giving 750. The arithmetic is in float
			// until the int cast, and level 0 keeps the full base.
			_nodeDelay = (int)(_orgNodeDelay - (_orgNodeDelay * _level / 2 / (_level + 10)));
			// Four plus one per five levels, capped at 8. Level 20 gives exactly 8, and level 25
			// would give 9, which is cut to 8.
			if (_level/5 + 4 > 8)
				_nodeDifficulty = 8;
			else
				_nodeDifficulty = _level/5 + 4;
		/*
		 * 노드 생성기 키: 10000 + 적 * 100 + 레벨 단계
		 */
		int levelStep;
		// Level step is 0–3 in five-level bands and 4 from level 20 on. For example, enemy 6 at
		// level 12 looks up key 10000 + 600 + 2 = 10602.
		if (_level < 20) {
			levelStep = _level / 5;
		} else {
			levelStep = 4;
		}
		_nodeGenerator = StageStorage.getInstance()._mapNodeGenerator.get(10000 + this._enemy * 100 + levelStep);

	}

	private void initEtc() {

			// Falls from 40 at level 0 toward 10 using integer division. Level 10 gives 40 - 300 /
			// 20 = 25.
			_itemGen = 40 - (_level * 30 / (_level + 10));
			// Square of (2 * level + 2). Level 3 gives 8 * 8 = 64.
			_exp = (_level * 2 + 2)* (_level * 2 + 2);

			// The cast truncates, so level 3 gives 4.
			_monsterLev = (int) (_level * 1.5);
			// Every reward weight is multiplied by 0.91^level, and clone raises any weight below 1
			// to 1. At level 10 the factor is about 0.389.
			_rewardGenerator = _orgRwrdGenerator.clone((float) Math.pow(0.91, _level));
	}

	/**
	 * This and the following overrides only delegate to Stage and change nothing.
	 */
	@Override
	public int getRewardItem() {
			return super.getRewardItem();
	}

	@Override
	public NodeMotion getNodeMotion() {
		return super.getNodeMotion();
	}

	@Override
	public int getNoteItem() {
		return super.getNoteItem();
	}

	@Override
	public boolean is_boss() {
		return super.is_boss();
	}

	@Override
	public int get_id() {
		return super.get_id();
	}

	@Override
	public int get_background() {
		return super.get_background();
	}

	@Override
	public int get_character() {
		return super.get_character();
	}

	@Override
	public int get_enemy() {
		return super.get_enemy();
	}

	@Override
	public int get_nodeCount() {
		return super.get_nodeCount();
	}

	@Override
	public int get_nodeDelay() {
		return super.get_nodeDelay();
	}

	@Override
	public int get_itemGen() {
		return super.get_itemGen();
	}

	@Override
	public int get_nodeDifficulty() {
		return super.get_nodeDifficulty();
	}

	@Override
	public int get_exp() {
		return super.get_exp();
	}

	@Override
	public int get_bossReward() {
		return super.get_bossReward();
	}

	@Override
	public int get_skillLev() {
		return super.get_skillLev();
	}

	@Override
	public int get_monsterLev() {
		return super.get_monsterLev();
	}

	@Override
	public float get_characterHp() {
		return super.get_characterHp();
	}

	@Override
	public float get_enemyHp() {
		return super.get_enemyHp();
	}

	@Override
	public float get_monsterProb() {
		return super.get_monsterProb();
	}

	@Override
	public float get_skillProb() {
		return super.get_skillProb();
	}

	@Override
	public float get_nodeDamage() {
		return super.get_nodeDamage();
	}

	@Override
	public ArrayList<String> get_preDialogue() {
		return super.get_preDialogue();
	}

	@Override
	public ArrayList<Dialogue> get_dialogueBefore() {
		return super.get_dialogueBefore();
	}

	@Override
	public ArrayList<Dialogue> get_dialogueAfter() {
		return super.get_dialogueAfter();
	}
}
