/*
 * Holds one battle stage's settings as loaded: background, character and enemy ids, node count,
 * delay and damage, item and reward settings, HP values, probabilities, and the dialogue lists
 * around the fight. Three generators supply random picks during play: getNodeMotion draws a
 * motion, getNoteItem an item, and getRewardItem a reward. Fields are protected so InfiniteStage
 * can overwrite them per level. The dialogue lists are returned as the same objects, so a caller's
 * changes affect the stage.
 */
package kr.co.meldator.touchbattle.stage;

import java.util.ArrayList;

public class Stage {
    protected int _id;
    protected int _background;
    protected int _character;
    protected int _enemy;
    protected int _nodeCount;
    protected int _nodeDelay;
    protected int _itemGen;
    protected int _nodeDifficulty;
    protected int _exp;
    protected int _bossReward;
    protected int _skillLev;
    protected int _monsterLev;
    protected float _characterHp;
    protected float _enemyHp;
    protected float _monsterProb;
    protected float _skillProb;
    protected float _nodeDamage;
    protected boolean _boss;
    protected NodeGenerator _nodeGenerator;
    protected ItemGenerator _itemGenerator;
    protected ItemGenerator _rewardGenerator;
    private ArrayList<String> _preDialogue;// 대화 ID
    private ArrayList<Dialogue> _dialogueBefore;
    private ArrayList<Dialogue> _dialogueAfter;

    /**
     * Stores every argument as given. Generators and lists are kept by reference, not copied.
     */
    Stage(int id, int background, int character, int enemy, int nodeCount, int nodeDelay, int itemGen,
          int nodeDifficulty, int exp, int bossReward, int skillLev, int monsterLev, float charaterHp, float enemyHp,
          float monsterProb, float skillProb, float nodeDamage, boolean boss, NodeGenerator nodeGenerator,
          ItemGenerator itemGenerator, ItemGenerator rewardGenerator, ArrayList<String> preDialogue,
          ArrayList<Dialogue> dialogueBefore, ArrayList<Dialogue> dialogueAfter) {
        _id = id;
        _background = background;
        _character = character;
        _enemy = enemy;
        _nodeCount = nodeCount;
        _nodeDelay = nodeDelay;
        _itemGen = itemGen;
        _nodeDifficulty = nodeDifficulty;
        _exp = exp;
        _bossReward = bossReward;
        _skillLev = skillLev;
        _monsterLev = monsterLev;
        _characterHp = charaterHp;
        _enemyHp = enemyHp;

        _monsterProb = monsterProb;
        _skillProb = skillProb;
        _nodeDamage = nodeDamage;
        _boss = boss;

        _nodeGenerator = nodeGenerator;
        _itemGenerator = itemGenerator;
        _rewardGenerator = rewardGenerator;

        _preDialogue = preDialogue;
        _dialogueBefore = dialogueBefore;
        _dialogueAfter = dialogueAfter;
    }

    /**
     * Each call makes a fresh weighted random draw, so repeated calls can return different items.
     * It needs a non-null reward generator.
     */
    public int getRewardItem() {
        return _rewardGenerator.getItem();
    }

    /**
     * A fresh weighted draw on every call. The returned motion is the generator's shared object.
     */
    public NodeMotion getNodeMotion() {
        return _nodeGenerator.getNodeMotion();
    }


    /**
     * Draws from _itemGenerator, which is separate from the reward table and is not touched by
     * InfiniteStage.
     */
    public int getNoteItem() {
        return _itemGenerator.getItem();
    }

    public boolean is_boss() {
        return _boss;
    }

    public int get_id() {
        return _id;
    }

    public int get_background() {
        return _background;
    }

    public int get_character() {
        return _character;
    }

    public int get_enemy() {
        return _enemy;
    }

    public int get_nodeCount() {
        return _nodeCount;
    }

    public int get_nodeDelay() {
        return _nodeDelay;
    }

    public int get_itemGen() {
        return _itemGen;
    }

    public int get_nodeDifficulty() {
        return _nodeDifficulty;
    }

    public int get_exp() {
        return _exp;
    }

    public int get_bossReward() {
        return _bossReward;
    }

    public int get_skillLev() {
        return _skillLev;
    }

    public int get_monsterLev() {
        return _monsterLev;
    }

    public float get_characterHp() {
        return _characterHp;
    }

    public float get_enemyHp() {
        return _enemyHp;
    }

    public float get_monsterProb() {
        return _monsterProb;
    }

    public float get_skillProb() {
        return _skillProb;
    }

    public float get_nodeDamage() {
        return _nodeDamage;
    }

    public ArrayList<String> get_preDialogue() {
        return _preDialogue;
    }

    public ArrayList<Dialogue> get_dialogueBefore() {
        return _dialogueBefore;
    }

    public ArrayList<Dialogue> get_dialogueAfter() {
        return _dialogueAfter;
    }
}
