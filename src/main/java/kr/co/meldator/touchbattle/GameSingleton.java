/*
 * Links the multiplayer battle screens through one lazily created shared object that also carries
 * match state such as host, character choices, map and the enemy's values. It has three listener
 * slots: room events go to InterfaceBattleRoom, outgoing match events to InterfaceMultiGameStart,
 * and incoming ones to InterfaceMultiTouchBattleView. Each forwarding method calls its slot
 * directly, so the matching put method must run first or the call throws a NullPointerException.
 * The send and put prefixes do not pick the slot: sendWin and sendLose go to the view, while
 * createNote goes to the outgoing side.
 */
package kr.co.meldator.touchbattle;

import android.util.Log;

import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiGameStart;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;

public class GameSingleton {
	private static GameSingleton instance = null;
	public int num = 0;
	/**
	 * Starts true, so a fresh or released instance treats this device as host until code sets it
	 * otherwise.
	 */
	public boolean host = true;

	public boolean on_battle = false;
	public boolean on_create = false, out_battle = false;

	public CHARACTER myCharacter = CHARACTER.MIKA;
	/**
	 * Both characters default to MIKA, unlike DataSet, whose enemy defaults to ALFRED.
	 */
	public CHARACTER enemyCharacter = CHARACTER.MIKA;

	private GameSingleton() {
	}

	/**
	 * Follows the same lazy pattern as DataSet: it is built on the first call, dropped by release,
	 * then rebuilt with defaults and empty listener slots.
	 */
	public static GameSingleton getInstance() {
		if (instance == null) {
			Log.v("test", "instance create");
			instance = new GameSingleton();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	InterfaceBattleRoom interfacebattleroom;
	InterfaceMultiGameStart interfacemultigamestart;
	InterfaceMultiGameStart test;
	InterfaceMultiTouchBattleView interfacetouchbattleview;

	public void putInterfaceBattleRoom(InterfaceBattleRoom ibr) {
		this.interfacebattleroom = ibr;
	}

	public void putInterfaceMultiGameStart(InterfaceMultiGameStart isl) {
		this.interfacemultigamestart = isl;
	}

	public void putInterfaceMultiTouchBattleView(
			InterfaceMultiTouchBattleView imb) {
		this.interfacetouchbattleview = imb;
	}

	public void setConnectLost() {
		interfacebattleroom.setConnectLost();
	}

	public void setConnect(int character) {
		interfacebattleroom.setConnect(character);
	}

	public void change_character(int num) {
		interfacebattleroom.change_character(num);
	}

	public void change_map(int num) {
		interfacebattleroom.change_map(num);
	}

	public void onStart() {
		this.interfacebattleroom.onStart();
	}

	public void setRefresh() {
		interfacebattleroom.setRefresh();
	}

	public void goRoom() {
		interfacebattleroom.goRoom();
	}

	public void offSeaching() {
		interfacebattleroom.offSeaching();
	}

	/**
	 * Forwards this player's life to onLifeChanged on the outgoing side.
	 */
	public void myLifeChangede(int life) {
		this.interfacemultigamestart.onLifeChanged(life);
	}

	public void sendNote(int atk) {
		this.interfacemultigamestart.onNote(atk);
	}

	public void sendItem(int item) {
		this.interfacemultigamestart.onItem(item);
	}

	public void sendMeState(int state, boolean end) {
		this.interfacemultigamestart.onState(state, end);
	}

	public void sendSkillEffect() {
		this.interfacemultigamestart.onSkillEffect();
	}

	public void sendGameStart() {
		this.interfacemultigamestart.gameStart();
	}

	public void createNote(int node, int count) {
		this.interfacemultigamestart.createNote(node, count);
	}

	public void createMonster(int atk) {
		this.interfacemultigamestart.createMonster(atk);
	}

	/**
	 * Plain public fields; nothing in this class reads or writes them.
	 */
	public int _enemyHp, _enemyAtk;

	public void putCreateNote(int node, int count) {
		this.interfacetouchbattleview.putCreateNote(node, count);
	}

	public void putCreateMonster(int atk) {
		this.interfacetouchbattleview.putCreateMonster(atk);
	}

	/**
	 * Passes the value through unchanged to putLifeChanged on the view.
	 */
	public void enemyLifeChanged(int life) {
		int temp = life;
		this.interfacetouchbattleview.putLifeChanged(temp);

	}

	public void putGameStart() {
		this.interfacetouchbattleview.putGameStart();
	}

	public void putState(int state, boolean end) {
		this.interfacetouchbattleview.putState(state, end);
	}

	public void putSkillEffect() {
		this.interfacetouchbattleview.putSkillEffect();
	}

	public void putItem(int item) {
		this.interfacetouchbattleview.putItem(item);
	}

	public void putNote(int num) {
		this.interfacetouchbattleview.putNote(num);
	}

	public void sendWin() {
		this.interfacetouchbattleview.putWin();
	}

	public void sendLose() {
		this.interfacetouchbattleview.putLose();
	}

	public void putPause() {
		this.interfacetouchbattleview.putPause();
	}

	public void putNotPause() {
		this.interfacetouchbattleview.putNotPause();
	}

	public void putEnd() {
		this.interfacetouchbattleview.putEnd();
	}

	public void putSkill(GAME_SKILL skill, int atk) {
		this.interfacetouchbattleview.putSkill(skill, atk);
	}

	/**
	 * This class never reads or writes these fields itself.
	 */
	public int map;
	public int enemy_state;
	public int enemy_ready;
}
