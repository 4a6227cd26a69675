package kr.co.meldator.touchbattle.interfaced;

/**
 * 다중 그리기 시스템
 */
public interface InterfaceBattleRoom {
	/**
	 * Lobby View를 초기화
	 */
	public void setRefresh();
	/**
	 * 방출가능한 애들 몇개 인지 출력
	 */
	public void setConnect(int _number);
	/**
	 * start버튼 온
	 */
	public void onStart();
	/**
	 * 게임씬으로 넘어간다.
	 */
	public void goRoom();
	/**
	 * 캐릭터 정보를 수정 상대방 캐릭터 정보를 동기화 시킴.
	 */
	public void change_character(int _index);
	/**
	 * 맵 정보를 변경한다.
	 */
	public void change_map(int _indes);
	/**
	 * 연결이 됬는지 확인한다.
	 */
	public void setConnectLost();
	/**
	 * 서치를 끈다.
	 */
	public void offSeaching();
}
