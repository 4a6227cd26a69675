/*
 * Loads the item table from the raw XML resource on a background task into a static id-to-ItemInfo
 * map, then notifies the waiting listeners. Callers call prepareItemInfo first and read entries
 * through getInfo once their listener has fired. Each entry holds an id, a price, a price type, a
 * use type, and a name and description chosen by the device language. The map and the listener
 * list are static, so every caller in the process shares them.
 */
package kr.co.meldator.touchbattle.iteminfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.util.TBSecurity;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemInfo {
	public static enum PRICE_TYPE{
		gold, cash
	};
	
	public static enum USE_TYPE{
		single, battle, equip, inapp
	};
	
	private static HashMap<Integer, ItemInfo> _mapItemInfo;
	/**
	 * Holds the listeners waiting for the load. It is non-null only while the load runs, which is
	 * how a later call tells a running load from a finished one.
	 */
	private static ArrayList<ItemInfoPrepareListener> _pendingListeners;
	private int _id;
	private int price;
	private PRICE_TYPE _priceType;
	private USE_TYPE _useType;
	private String _name;
	private String _info;
	
	public static void prepareItemInfo(final Context context,final ItemInfoPrepareListener listener) {
		
		// Only the first call loads anything. The map is created before the load finishes, so
		// getInfo can return null for every id until the listener fires; a later call (the intro
		// shown again in the same process) is answered when the load finishes, or at once after it.
		if(_mapItemInfo == null){
			_mapItemInfo = new HashMap<Integer, ItemInfo>();
			_pendingListeners = new ArrayList<ItemInfoPrepareListener>();
			_pendingListeners.add(listener);
			
			new AsyncTask<Integer, Integer, Integer>() {
				@Override
				protected Integer doInBackground(Integer... params) {
					try{
					InputStream in = context.getResources().openRawResource(R.raw.iteminfo);
						
					DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document doc = db.parse(in, null);
					
					
					NodeList listItem = doc.getElementsByTagName("item");
					
					String locale;
					String attrName; 
					String attrInfo;
					
					// The language picks the element names: "ko" reads name_k and info_k, "ja"
					// reads name_j and info_j, and any other language, such as "fr", falls back to
					// name_e and info_e.
					locale= context.getResources().getConfiguration().locale.getLanguage();
					
					if(locale.equals("ko")){
						attrName = new String("name_k");
						attrInfo = new String("info_k");
					}
					else if(locale.equals("ja")){
						attrName = new String("name_j");
						attrInfo = new String("info_j");
					}
					else{
						attrName = new String("name_e");
						attrInfo = new String("info_e");
					}
					
					for(int i=0; i<listItem.getLength(); ++i){
						Node itemNode = listItem.item(i);
						
						// Each attribute must be present and parse. A missing attribute, a
						// non-numeric id or price, or a type not spelled exactly as an enum
						// constant throws, and the catch below ends the load, keeping the items
						// already put.
						int id = Integer.parseInt(itemNode.getAttributes().getNamedItem("id").getNodeValue());
						int price = Integer.parseInt(itemNode.getAttributes().getNamedItem("price").getNodeValue());
						PRICE_TYPE priceType = PRICE_TYPE.valueOf(itemNode.getAttributes().getNamedItem("price_type").getNodeValue());
						USE_TYPE useType = USE_TYPE.valueOf(itemNode.getAttributes().getNamedItem("use_type").getNodeValue());
						// Both stay empty if the item has no child element for the chosen
						// language; if several children match, the last one wins.
						String name = new String();
						String info = new String();
						
						for(int k=0; k<itemNode.getChildNodes().getLength(); ++k){
							Node itemInfoNode = itemNode.getChildNodes().item(k);
							
							if(itemInfoNode.getNodeType() == Node.ELEMENT_NODE){
								if(itemInfoNode.getNodeName().equals(attrName)){
									name = itemInfoNode.getTextContent();
								}
								else if(itemInfoNode.getNodeName().equals(attrInfo)){
									info = itemInfoNode.getTextContent();
								}
							}
						}
						
						_mapItemInfo.put(id, new ItemInfo(id, price, priceType,useType,
						name, info));
						}
					}
					catch (Exception e) {
					}
					return null;
				};
				protected void onPostExecute(Integer result) {
					// Runs on the main thread. The list is cleared before the callbacks run, so a
					// prepareItemInfo call made from inside a callback is answered at once instead
					// of being added to the list being iterated.
					ArrayList<ItemInfoPrepareListener> pending = _pendingListeners;
					_pendingListeners = null;
					for(ItemInfoPrepareListener l : pending)
						l.onPrepareItemInfo();
				};
			}.execute(0);
		}
		else if(_pendingListeners != null)
			_pendingListeners.add(listener);
		else
			listener.onPrepareItemInfo();
	}
	
	/**
	 * Returns null both before prepareItemInfo has created the map and for an id that is not in
	 * the table.
	 */
	public static ItemInfo getInfo(int id){
		ItemInfo info;
		try{
			info = _mapItemInfo.get(id);
		}
		catch(NullPointerException e){
			Log.d("test","ItemInfo가 준비되지 않았습니다.(ItemInfo.prepareItemInfo() 호출 후 사용)");
			info = null;
		}
		return info;
	}
	
	private ItemInfo(int id, int price, PRICE_TYPE priceType, USE_TYPE useType, String name, String info) {
		_id = id;
		// The price is stored as TBSecurity.transData returns it, and get_price passes the stored
		// value through transData again with the same entity type before returning it.
		this.price = TBSecurity.transData(price, TBSecurity.ENTITY_TYPE.OTHER);
		_priceType = priceType;
		_useType = useType;
		_name = name;
		_info = info;
	}
	
	public int get_id() {
		return _id;
	}

	public int get_price() {
		return TBSecurity.transData(price, TBSecurity.ENTITY_TYPE.OTHER);
	}

	public PRICE_TYPE get_priceType() {
		return _priceType;
	}
	
	public USE_TYPE get_useType() {
		return _useType;
	}

	public String get_name() {
		return _name;
	}



	public String get_info() {
		return _info;
	}
}
