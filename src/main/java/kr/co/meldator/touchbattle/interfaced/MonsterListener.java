package kr.co.meldator.touchbattle.interfaced;

/**
 * 몬스터가 플레이어의 체력을 갉아내리기 위한 인터페이스
 */
public interface MonsterListener {
	/**
	 * 게임의 체력을 갉아내린다.
	 */
	public void atk_monster(int _value);
}
