package kr.co.meldator.touchbattle;

/**
 * 검색된 touchbattle 기기 한 줄: 목록에 보이는 이름("touchbattle:" 뒤)과 접속할 주소.
 */
public class BluetoothDevice_lis {

	String name;
	String address;

	public BluetoothDevice_lis(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The row's blue_name shows this.
	 */
	@Override
	public String toString() {
		// ArrayAdapter displays this text, so the list shows the name and never the address.
		return name;
	}
}
