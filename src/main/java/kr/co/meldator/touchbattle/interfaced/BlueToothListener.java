package kr.co.meldator.touchbattle.interfaced;

/**
 * 블틀 연결 인터페이스
 */
public interface BlueToothListener {
	/**
	 * 디비스 리스트 오픈 ( 전투모드를 종료알림 )
	 */
	public void _onDevicelist();
	
	
	/**
	 * 디비스 리스트 종료
	 */
	public void _offDevicelist();
	
	
	/**
	 * 블루투스 리스트가 좀 업데이트를 시켜줌
	 */
	public void _setRefresh();
	
	
	
}
