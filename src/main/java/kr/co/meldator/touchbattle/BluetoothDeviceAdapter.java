package kr.co.meldator.touchbattle;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 블루투스 기기 목록 어댑터: 각 기기의 이름을 row 레이아웃의 blue_name에 보여준다. The list is
 * Layout_battle's own, so its notifyDataSetChanged shows what was added to or cleared from it.
 */
public class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDevice_lis> {

	public BluetoothDeviceAdapter(Context context, int layout, ArrayList<BluetoothDevice_lis> list) {
		// Each row's blue_name TextView shows the item's toString().
		super(context, layout, R.id.blue_name, list);
	}
}
