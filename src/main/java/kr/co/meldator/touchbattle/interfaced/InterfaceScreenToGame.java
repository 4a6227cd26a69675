package kr.co.meldator.touchbattle.interfaced;

/**
 * Actions sent from the screen into the game, such as storm, change, freeze, bomb and time.
 */
public interface InterfaceScreenToGame {
	
	/**
	 * 폭풍처리를 한다.
	 */
	public void sendGugle(int x, int y);
	
	/**
	 * 체인지
	 */
	public void sendChange(boolean boo,int _Index);
	
	/**
	 * 상대방을 얼리자
	 */
	public void sendIce(boolean boo);
	
	/**
	 * 상대방에 폭탄날리자
	 */
	public void sendBomb();
	
	/**
	 * 내시간을 넣어주자
	 */
	public void ontime(boolean boo,int _index);
	
}
