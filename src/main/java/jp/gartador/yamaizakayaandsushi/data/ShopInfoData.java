/*
 * Holds one shop's details and also acts as the parser that fills them. Each "shops" element start
 * appends a blank ShopInfoData to SHOP_BRANCH_INFO, and set_param writes values only into the last
 * entry of that list. After parsing, set_main_shop copies the last entry's fields into this object
 * and removes that entry, so the list keeps only the other shops, and sort_param reverses their
 * order. The top-level object and the list entries share the same getters, while each entry's own
 * branch list stays empty.
 */
package jp.gartador.yamaizakayaandsushi.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.ListIterator;

import jp.gartador.yamaizakayaandsushi.xml.XMLParser;

public class ShopInfoData extends XMLParser{

	private String TAG = "ShopInfoData";

	private boolean isBase = false;
	private int SHOP_ID = 0;
	private String SHOP_NAME = "";
	private String SHOP_EXPLAIN = "";
	private String SHOP_POSTAL = "";
	private String SHOP_ADDRESS = "";
	private String SHOP_TELEPHONE = "";
	private String SHOP_OFFICEHOURS = "";
	private String SHOP_HOLIDAY = "";
	private String SHOP_URL = "";
	private String SHOP_MAIL = "";
	private String SHOP_LINE_URL = "";
	private String SHOP_TWITTER_URL = "";
	private String SHOP_FB_URL = "";
	private String SHOP_BLOG_URL = "";
	private String SHOP_IMAGE_ID = ""; // 画像のID
	private String SHOP_IMAGE_TARGET = ""; // 画像のリンク先URL
	private float SHOP_LATITUDE = 0;
	private float	SHOP_LONGITUDE = 0;
	
	/**
	 * Entries created during parsing. The list starts empty, so parsing can begin without
	 * init_param.
	 */
	private ArrayList<ShopInfoData> SHOP_BRANCH_INFO = new ArrayList<ShopInfoData>();
	
	//初期化
	public void init_param()
	{
		//クリア
		if( SHOP_BRANCH_INFO != null && SHOP_BRANCH_INFO.size() != 0 )
		{
			// Clearing first also empties any list handed out earlier by getShop_Branch.
			SHOP_BRANCH_INFO.clear();
		}
		
		SHOP_BRANCH_INFO = new ArrayList<ShopInfoData>();
	}
	
	@Override
	protected void start_param_set(String element)
	{
		// Each "shops" start adds one entry, and that newest entry receives the values that
		// follow.
		if( element.equals("shops") )
		{
			SHOP_BRANCH_INFO.add( new ShopInfoData() );
		}
	}

	/**
	 * Nothing is finished on close, because every value is stored as it arrives.
	 */
	@Override
	protected void end_param_set(String element)
	{
	}

	@Override
	protected void set_param(String element, String TAG, String param)
	{
		// Values outside a "shops" element, or before any entry exists, are dropped.
		if( !element.equals("shops") || SHOP_BRANCH_INFO.size() <= 0 )
		{
			return;
		}
		
		ShopInfoData active_data = SHOP_BRANCH_INFO.get(SHOP_BRANCH_INFO.size()-1);
		
		if( TAG.equals("id") )
		{
			// The id, latitude and longitude values must be numeric text, or valueOf throws
			// NumberFormatException.
			active_data.SHOP_ID = Integer.valueOf(param);
		}
		else if( TAG.equals("shop_name") )
		{
			active_data.SHOP_NAME = param;
		}
		else if( TAG.equals("shop_url") )
		{
			active_data.SHOP_URL = param;
		}
		else if( TAG.equals("shop_zip") )
		{
			active_data.SHOP_POSTAL = param;
		}
		else if( TAG.equals("shop_email") )
		{
			active_data.SHOP_MAIL = param;
		}
		else if( TAG.equals("shop_address") )
		{
			active_data.SHOP_ADDRESS = param;
		}
		else if( TAG.equals("shop_tel") )
		{
			active_data.SHOP_TELEPHONE = param;
		}
		else if( TAG.equals("shop_open_hours") )
		{
			active_data.SHOP_OFFICEHOURS = param;
		}
		else if( TAG.equals("shop_holiday") )
		{
			active_data.SHOP_HOLIDAY = param;
		}
		else if( TAG.equals("shop_blog_url") )
		{
			active_data.SHOP_BLOG_URL = param;
		}
		else if( TAG.equals("shop_line_id") )
		{
			// The shop_line_id value is stored as given in the LINE URL field.
			active_data.SHOP_LINE_URL = param;
		}
		else if( TAG.equals("shop_twitter_url") )
		{
			active_data.SHOP_TWITTER_URL = param;
		}
		else if( TAG.equals("shop_facebook_url") )
		{
			active_data.SHOP_FB_URL = param;
		}
		else if( TAG.equals("shop_explain") )
		{
			active_data.SHOP_EXPLAIN = param;
		}
		else if( TAG.equals("latitude") )
		{
			active_data.SHOP_LATITUDE = Float.valueOf(param);
		}
		else if( TAG.equals("longitude") )
		{
			active_data.SHOP_LONGITUDE = Float.valueOf(param);
		}

		else if( TAG.equals("image_id") )
		{
			active_data.SHOP_IMAGE_ID = param;
		}
		else if( TAG.equals("top_image_link") )
		{
			active_data.SHOP_IMAGE_TARGET = param;
		}
	}
	
	//メイン店舗データの退避
	public void set_main_shop()
	{
		// Takes the entry parsed last, so the order of the XML decides the main shop. At least one
		// entry must exist, or get(-1) throws IndexOutOfBoundsException.
		ShopInfoData active_data = SHOP_BRANCH_INFO.get(SHOP_BRANCH_INFO.size()-1);
		SHOP_ID = active_data.SHOP_ID;
		SHOP_NAME = active_data.SHOP_NAME;
		SHOP_EXPLAIN = active_data.SHOP_EXPLAIN;
		SHOP_POSTAL = active_data.SHOP_POSTAL;
		SHOP_ADDRESS = active_data.SHOP_ADDRESS;
		SHOP_TELEPHONE = active_data.SHOP_TELEPHONE;
		SHOP_OFFICEHOURS = active_data.SHOP_OFFICEHOURS;
		SHOP_HOLIDAY = active_data.SHOP_HOLIDAY;
		SHOP_URL = active_data.SHOP_URL;
		SHOP_MAIL = active_data.SHOP_MAIL;
		SHOP_LINE_URL = active_data.SHOP_LINE_URL;
		SHOP_TWITTER_URL = active_data.SHOP_TWITTER_URL;
		SHOP_FB_URL = active_data.SHOP_FB_URL;
		SHOP_BLOG_URL = active_data.SHOP_BLOG_URL;
		SHOP_IMAGE_ID = active_data.SHOP_IMAGE_ID;
		SHOP_IMAGE_TARGET = active_data.SHOP_IMAGE_TARGET;
		SHOP_LATITUDE = active_data.SHOP_LATITUDE;
		SHOP_LONGITUDE = active_data.SHOP_LONGITUDE;
		// After the removal, SHOP_BRANCH_INFO holds only the other shops. A second call would
		// overwrite these fields with the next last entry and remove that entry as well.
		SHOP_BRANCH_INFO.remove(active_data);
	}
	
	/**
	 * Reverses the list order, so [A, B, C] becomes [C, B, A]. Lists with fewer than two entries
	 * are left untouched.
	 */
	public void sort_param()
	{
		if( SHOP_BRANCH_INFO.size() < 2 )
		{
			return;
		}
		ArrayList<ShopInfoData> tmp = new ArrayList<ShopInfoData>();
		
		int size = SHOP_BRANCH_INFO.size();
		// Starting the iterator at size places its cursor after the last element, so previous()
		// walks backward through the list.
		ListIterator<ShopInfoData> iter = SHOP_BRANCH_INFO.listIterator(size);
		while (iter.hasPrevious()) {
			tmp.add(iter.previous());
		}
		
		// The old list is emptied before it is replaced, so any reference obtained earlier from
		// getShop_Branch no longer sees the shops.
		SHOP_BRANCH_INFO.clear();
		SHOP_BRANCH_INFO = null;
		SHOP_BRANCH_INFO = tmp;
	}
	
	public int getShop_ID()
	{
		return SHOP_ID;
	}
	
	public String getShop_Name()
	{
		return SHOP_NAME;
	}
	
	public String getShop_Explain()
	{
		return SHOP_EXPLAIN;
	}
		
	public String getShop_Postal()
	{
		return SHOP_POSTAL;
	}
	
	public String getShop_Address()
	{
		return SHOP_ADDRESS;
	}
	
	public String getShop_Tlephone()
	{
		return SHOP_TELEPHONE;
	}
	
	public String getShop_OfficeHours()
	{
		return SHOP_OFFICEHOURS;
	}
	
	public String getShop_Holliday()
	{
		return SHOP_HOLIDAY;
	}
	
	public String getShop_Url()
	{
		return SHOP_URL;
	}
	
	public String getShop_Mail()
	{
		return SHOP_MAIL;
	}
	
	public String getShop_Line_Url()
	{
		return SHOP_LINE_URL;
	}
	
	public String getShop_Twitter_Url()
	{
		return SHOP_TWITTER_URL;
	}
	
	public String getShop_FB_Url()
	{
		return SHOP_FB_URL;
	}
	
	public String getShop_Blog_Url()
	{
		return SHOP_BLOG_URL;
	}
	
	public String getShop_Image_Id()
	{
		return SHOP_IMAGE_ID;
	}
	
	public String getShop_Image_Target()
	{
		return SHOP_IMAGE_TARGET;
	}
	
	public float getShop_Latitude()
	{
		return SHOP_LATITUDE;
	}
	
	public float getShop_Longitude()
	{
		return SHOP_LONGITUDE;
	}
	
	/**
	 * Returns the live list. After sort_param or init_param, callers must fetch it again.
	 */
	public ArrayList<ShopInfoData> getShop_Branch()
	{
		return SHOP_BRANCH_INFO;
	}
	
	/**
	 * Debug dump of the main shop's fields and then each remaining branch. SHOP_ID is not logged.
	 */
	public void printAll()
	{
		Log.d(TAG, "SHOP_NAME " + SHOP_NAME );
		Log.d(TAG, "SHOP_EXPLAIN " + SHOP_EXPLAIN );
		Log.d(TAG, "SHOP_POSTAL " + SHOP_POSTAL );
		Log.d(TAG, "SHOP_ADDRESS " + SHOP_ADDRESS );
		Log.d(TAG, "SHOP_TELEPHONE " + SHOP_TELEPHONE );
		Log.d(TAG, "SHOP_OFFICEHOURS " + SHOP_OFFICEHOURS );
		Log.d(TAG, "SHOP_HOLIDAY " + SHOP_HOLIDAY );
		Log.d(TAG, "SHOP_URL " + SHOP_URL );
		Log.d(TAG, "SHOP_MAIL " + SHOP_MAIL );
		Log.d(TAG, "SHOP_LINE_URL " + SHOP_LINE_URL );
		Log.d(TAG, "SHOP_TWITTER_URL " + SHOP_TWITTER_URL );
		Log.d(TAG, "SHOP_FB_URL " + SHOP_FB_URL );
		Log.d(TAG, "SHOP_BLOG_URL " + SHOP_BLOG_URL );
		Log.d(TAG, "SHOP_IMAGE_ID " + SHOP_IMAGE_ID );
		Log.d(TAG, "SHOP_IMAGE_TARGET " + SHOP_IMAGE_TARGET );
		Log.d(TAG, "SHOP_LATITUDE " + String.valueOf(SHOP_LATITUDE) );
		Log.d(TAG, "SHOP_LONGITUDE " + String.valueOf(SHOP_LONGITUDE) );
		for(ShopInfoData branch : SHOP_BRANCH_INFO)
		{
			Log.d(TAG, "BRANCH_SHOP_NAME " + branch.SHOP_NAME );
			Log.d(TAG, "BRANCH_SHOP_EXPLAIN " + branch.SHOP_EXPLAIN );
			Log.d(TAG, "BRANCH_SHOP_POSTAL " + branch.SHOP_POSTAL );
			Log.d(TAG, "BRANCH_SHOP_ADDRESS " + branch.SHOP_ADDRESS );
			Log.d(TAG, "BRANCH_SHOP_TELEPHONE " + branch.SHOP_TELEPHONE );
			Log.d(TAG, "BRANCH_SHOP_OFFICEHOURS " + branch.SHOP_OFFICEHOURS );
			Log.d(TAG, "BRANCH_SHOP_HOLIDAY " + branch.SHOP_HOLIDAY );
			Log.d(TAG, "BRANCH_SHOP_URL " + branch.SHOP_URL );
			Log.d(TAG, "BRANCH_SHOP_MAIL " + branch.SHOP_MAIL );
			Log.d(TAG, "BRANCH_SHOP_LINE_URL " + branch.SHOP_LINE_URL );
			Log.d(TAG, "BRANCH_SHOP_TWITTER_URL " + branch.SHOP_TWITTER_URL );
			Log.d(TAG, "BRANCH_SHOP_FB_URL " + branch.SHOP_FB_URL );
			Log.d(TAG, "BRANCH_SHOP_BLOG_URL " + branch.SHOP_BLOG_URL );
			Log.d(TAG, "BRANCH_SHOP_IMAGE_ID " + branch.SHOP_IMAGE_ID );
			Log.d(TAG, "BRANCH_SHOP_IMAGE_TARGET " + branch.SHOP_IMAGE_TARGET );
			Log.d(TAG, "BRANCH_SHOP_LATITUDE " + String.valueOf(branch.SHOP_LATITUDE) );
			Log.d(TAG, "BRANCH_SHOP_LONGITUDE " + String.valueOf(branch.SHOP_LONGITUDE) );
		}
	}
}
