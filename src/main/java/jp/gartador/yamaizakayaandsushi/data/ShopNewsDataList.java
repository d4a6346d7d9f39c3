/*
 * Collects shop news entries from XML and prepares them for display. The parser callbacks
 * start_param_set and set_param create one ShopNewsData per element and fill it from tags under
 * "root"; set_param also sets isFirstNews, which switches adjust_attribute on. The caller then
 * runs the date, filter and sort steps on SHOP_NEWS_LIST, and the getters hand that list out
 * directly. set_reserve_date must run before adjust_favorite, remove_not_publish_news and
 * do_news_sort: it dates only entries still in the main list, the publish filter drops undated
 * entries, and the comparator reads each date without a null check.
 */
package jp.gartador.yamaizakayaandsushi.data;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.gartador.yamaizakayaandsushi.common.method.CommonMethod;
import jp.gartador.yamaizakayaandsushi.xml.XMLParser;

public class ShopNewsDataList extends XMLParser {
	private String TAG = "ShopNewsDataList";

	/**
	 * Set by set_param when any reserve_date value has no dash; while false, adjust_attribute
	 * leaves the list unchanged.
	 */
	private boolean   isFirstNews  = false;
	private ArrayList <ShopNewsData> SHOP_NEWS_LIST          = new ArrayList <ShopNewsData> ();
	private ArrayList <ShopNewsData> SHOP_FAVORITE_NEWS_LIST = new ArrayList <ShopNewsData> ();


	/**
	 * The old lists are cleared before being replaced, so a list a caller got earlier from a
	 * getter is emptied too.
	 */
	public void init_param () {
		if (SHOP_NEWS_LIST != null && SHOP_NEWS_LIST.size() != 0)
			SHOP_NEWS_LIST.clear();
		SHOP_NEWS_LIST          = new ArrayList <ShopNewsData> ();
		if (SHOP_FAVORITE_NEWS_LIST != null && SHOP_FAVORITE_NEWS_LIST.size() != 0)
			SHOP_FAVORITE_NEWS_LIST.clear();
		SHOP_FAVORITE_NEWS_LIST = new ArrayList <ShopNewsData> ();
	}

	@Override
	protected void start_param_set (String parentTag) {
		// Each start appends an empty entry, and set_param always writes into the last one, so
		// tags apply to the most recently started element.
		SHOP_NEWS_LIST.add(new ShopNewsData());
	
	}

	protected void end_param_set (String parentTag) {

	}
	
	@Override
	protected void set_param (String parentTag, String tag, String value) {
	    	// Tags that arrive before any start, or whose parent is not "root", are ignored.
	    	if (parentTag.equals("root") && SHOP_NEWS_LIST.size() > 0) {

		    	ShopNewsData news_set = SHOP_NEWS_LIST.get(SHOP_NEWS_LIST.size() - 1);

				if (tag.equals("id")) {
					// Integer.valueOf throws NumberFormatException for an empty or non-numeric
					// value, so ids must be plain decimals.
					news_set.NEWS_ID = Integer.valueOf(value);
				} 
				
				
				else if (tag.equals("title")) {
					news_set.NEWS_TITLE = value;
				} 
				
				else if (tag.equals("delete_flag")) {
					// Only exactly "1" marks an entry deleted; "0", "" or "true" leave it false.
					if (value.equals("1"))
						news_set.NEWS_DELETE = true;
					else
						news_set.NEWS_DELETE = false;
				} 
				
				else if (tag.equals("image_id")) {
					news_set.NEWS_IMG_ID = Integer.valueOf(value);
				} 
                
				else if (tag.equals("favorite_shops_id")) {
					// Duplicate ids in the comma list collapse in the set. A value without a comma
					// gives a one-element set; an empty value names no shop and gives an empty set.
					if (value != null && value.contains(",")) {
					   // split drops trailing empty strings, so "7," gives {7} and "," alone gives
					   // an empty set, but a leading or doubled comma keeps an empty-string id;
					   // ids are not trimmed.
					   String[] list = value.split(",");
					   news_set.NEWS_FAVORITE_IDs = new HashSet<String>(Arrays.asList(list));
				    } else {
						news_set.NEWS_FAVORITE_IDs = new HashSet<String>();
						if (value != null && !value.isEmpty())
							news_set.NEWS_FAVORITE_IDs.add(value);
				    }
				}
				else if (tag.equals("content")) {
					news_set.NEWS_TEXT = value;
				} 

				
				else if (tag.equals("gender")) {
					news_set.NEWS_GENDER = value;
				} 
				
				else if (tag.equals("age")) {
					news_set.NEWS_AGE = value;
				} 
				
				else if (tag.equals("users_property_param1")) {
					news_set.NEWS_USERS_PARAM1 = value;
				} 
				
				else if (tag.equals("users_property_param2")) {
					news_set.NEWS_USERS_PARAM2 = value;
				} 
				
				else if (tag.equals("reserve_year")) {
					news_set.NEWS_RESERVE_YEAR = value;
				} 
				
				else if (tag.equals("reserve_month")) {
					news_set.NEWS_RESERVE_MONTH = value;
				} 
				
				else if (tag.equals("reserve_date")) {
					// A dashed value is reformatted in the device language's order and split into
					// the YEAR, MONTH, DAY and HOUR slots. For th/vi the slots hold day, month and
					// year. For other non-ja languages they hold month, day and year.
					// set_reserve_date rejoins them in the same order, so both methods must choose
					// patterns by the same language test. The split tags fill the slots year first.
					if (value.contains("-")) {
						// The dashed value must match this pattern including seconds.
						SimpleDateFormat date_formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						Date dt = null;
						try {
							dt = date_formatter1.parse(value);
						} catch (ParseException e) {
							e.printStackTrace();
						}

	                    SimpleDateFormat sdf1;
						if (Locale.getDefault().getLanguage().equals("ja"))
	                        sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						else if (Locale.getDefault().getLanguage().equals("th") ||
								  Locale.getDefault().getLanguage().equals("vi"))
	                        sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
						else
							sdf1 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

						// date2 is read back below with the same pattern it was written in.
						String date2 = sdf1.format(dt);

 						SimpleDateFormat sdf;
						Date date;
						if (Locale.getDefault().getLanguage().equals("ja")) {
							sdf = new SimpleDateFormat("yyyy/MM/dd/HH");
							date = CommonMethod.create_date(date2, "yyyy-MM-dd HH:mm:ss");
				        } else if (Locale.getDefault().getLanguage().equals("th") ||
						           Locale.getDefault().getLanguage().equals("vi")) {
							sdf = new SimpleDateFormat("dd/MM/yyyy/HH");
							date = CommonMethod.create_date(date2, "dd-MM-yyyy HH:mm:ss");
						} else {
							sdf = new SimpleDateFormat("MM/dd/yyyy/HH");
							date = CommonMethod.create_date(date2, "MM-dd-yyyy HH:mm:ss");
						}
						// Only the hour reaches a slot, so minutes and seconds are dropped: a
						// reserve time of 10:45 becomes 10:00 once set_reserve_date rebuilds it.
						String date_set =  sdf.format(date) ;

						// The four parts follow the pattern's order, so on a device with neither
						// ja, th nor vi, index 0 holds the month, not the year.
						String[] list2 = date_set.split("/");
						news_set.NEWS_RESERVE_YEAR = list2[0];
						news_set.NEWS_RESERVE_MONTH = list2[1];
						news_set.NEWS_RESERVE_DAY = list2[2];
						news_set.NEWS_RESERVE_HOUR = list2[3];
						// Tells reserve_hour not to overwrite the hour and tells set_reserve_date
						// to read the slots in the language's order.
						news_set.NEWS_RESERVE_DASHED = true;
					} else {
						// A value without a dash is kept as the day exactly as given.
						isFirstNews = true;
						news_set.NEWS_RESERVE_DAY = value;
					} 
				} 
				
				else if (tag.equals("reserve_hour")) {
					// The hour tag sets the hour unless a dashed reserve_date gave one. The created_*
					// tags only fill slots that are still empty, so values set by reserve_date take precedence.
					if (! news_set.NEWS_RESERVE_DASHED) {
						news_set.NEWS_RESERVE_HOUR = value;
	                }
	            } 
							
				else if (tag.equals("created_year")) {
					// Because created_* fill only empty slots, tag order matters: a reserve_year
					// after created_year overwrites it, while a created_year after reserve_year is
					// ignored.
					if (news_set.NEWS_RESERVE_YEAR == null || news_set.NEWS_RESERVE_YEAR.equals("")) {
						news_set.NEWS_RESERVE_YEAR = value;
					}
				}

				else if (tag.equals("created_month")) {
	                if (news_set.NEWS_RESERVE_MONTH == null || news_set.NEWS_RESERVE_MONTH.equals("")) {
	                    news_set.NEWS_RESERVE_MONTH = value;
	                }
	            }

				else if (tag.equals("created_date")) {
				    if (news_set.NEWS_RESERVE_DAY == null || news_set.NEWS_RESERVE_DAY.equals("")) {
						news_set.NEWS_RESERVE_DAY = value;
					}
				}
				 
				else if (tag.equals("created")) {
					news_set.NEWS_CREATED = value;
				}
				
			 	else if (tag.equals("target")) {
					news_set.NEWS_TARGET = value;
				}
				
				else if (tag.equals("target_url")) {
					news_set.NEWS_TARGET_URL = value;
				}
				
		    }		    
	}
	
	/**
	 * user_attr needs at least four entries: gender, age, param1, param2. An empty news field
	 * places no restriction; a non-empty one must equal the user's value exactly. Example: news
	 * gender "2" with user gender "1" drops the entry, while news gender "" keeps it if the other
	 * three pass.
	 */
	public void adjust_attribute (String[] user_attr) {
	    if (isFirstNews) {
            ArrayList <ShopNewsData> tmp = new ArrayList <ShopNewsData> ();
            for (ShopNewsData news : SHOP_NEWS_LIST) {
                if (! news.NEWS_GENDER.isEmpty() && ! news.NEWS_GENDER.equals(user_attr[0])) {
                    continue;
                }
                if (! news.NEWS_AGE.isEmpty() && ! news.NEWS_AGE.equals(user_attr[1])) {
                    continue;
                }
                if (! news.NEWS_USERS_PARAM1.isEmpty() && ! news.NEWS_USERS_PARAM1.equals(user_attr[2])) {
                    continue;
                }
                if (! news.NEWS_USERS_PARAM2.isEmpty() && ! news.NEWS_USERS_PARAM2.equals(user_attr[3])) {
                    continue;
                }
                tmp.add(news);
            }
            // Clearing first empties the list object that getNewsListData handed out earlier; the
            // filtered list then takes its place. The other filters do the same.
            SHOP_NEWS_LIST.clear();
            SHOP_NEWS_LIST = tmp;

        }


	}

	/**
	 * Entries with a null or empty favorite set stay in the main list. The rest are appended to
	 * the favorite list after any it already holds.
	 */
	public void adjust_favorite(){
		ArrayList <ShopNewsData> tmp = new ArrayList <ShopNewsData> ();
		for (ShopNewsData news : SHOP_NEWS_LIST) {
			if (news.NEWS_FAVORITE_IDs == null || news.NEWS_FAVORITE_IDs.size() == 0) {
                tmp.add(news);
            } else {
				SHOP_FAVORITE_NEWS_LIST.add(news);
            }
		}
		SHOP_NEWS_LIST.clear();
		SHOP_NEWS_LIST = tmp;
	}

	public void remove_not_publish_news() {
		ArrayList <ShopNewsData> tmp = new ArrayList <ShopNewsData> ();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		Date today = calendar.getTime();

		for (ShopNewsData news : SHOP_NEWS_LIST) {
			// An entry is kept when its reserve time is now or earlier. One whose date is still
			// null, because set_reserve_date found an empty slot or was not run, is dropped.
			if (news.NEWS_RESERVE_DATE != null && today.getTime() >= news.NEWS_RESERVE_DATE.getTime()) {
				tmp.add(news);
			}
		}
		SHOP_NEWS_LIST.clear();
		SHOP_NEWS_LIST = tmp;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ShopNewsData> getNewsListData(){
		return SHOP_NEWS_LIST;
	}
	public ArrayList<ShopNewsData> getNewsFavoriteListData(){
		return SHOP_FAVORITE_NEWS_LIST;
	}


	/**
	 * Entries are created only through start_param_set, and the outer class writes the private
	 * fields directly. The "" defaults let adjust_attribute call isEmpty on filter fields whose
	 * tags never arrived.
	 */
	public class ShopNewsData {
		private int     NEWS_ID;
		
		private boolean NEWS_VISIBLE;
		
		private boolean NEWS_DELETE;

		private Set <String> NEWS_FAVORITE_IDs;

		
		private int     NEWS_IMG_ID;
		
		private String  NEWS_CREATED;
		
		private String  NEWS_TITLE;
		
		private String  NEWS_TEXT;
		
		private String NEWS_EXPLAIN;
		

		private String  NEWS_TARGET = "";
		
		private String  NEWS_TARGET_URL = "";
		
		private String  NEWS_GENDER = "";
		
		private String  NEWS_AGE = "";
		
		private String  NEWS_USERS_PARAM1 = "";
		
		private String  NEWS_USERS_PARAM2 = "";
		
		private String  NEWS_PUBLISH_DATE;
		
		private String  NEWS_RESERVE_YEAR;
		
		private String  NEWS_RESERVE_MONTH;
		
		private String  NEWS_RESERVE_DAY;
		
		/**
		 * The "00" default lets entries with no reserve_hour tag still pass the four-slot check in
		 * set_reserve_date.
		 */
		private String  NEWS_RESERVE_HOUR = "00";
		
		private Date   NEWS_RESERVE_DATE;

		/**
		 * True only when reserve_date carried a dash and set_param split it into the slots.
		 */
		private boolean NEWS_RESERVE_DASHED;

		public int getNews_ID(){
			return NEWS_ID;
		}
		
		public boolean getNews_Visible(){
			return NEWS_VISIBLE;
		}

		public boolean getNews_Delete(){
			return NEWS_DELETE;
		}

		public int getNews_Img_ID(){
			return NEWS_IMG_ID;
		}

        public Set<String> getNews_Favorite_ID(){
            return NEWS_FAVORITE_IDs;
        }
		
		public String getNews_Title(){
			return NEWS_TITLE;
		}
		
		public String getNews_Text(){
			return NEWS_TEXT;
		}
		
		public String getNews_Explain(){
			return NEWS_EXPLAIN;
		}
		
		public String getNews_Target(){
			return NEWS_TARGET;
		}
		
		public String getNews_Target_Url(){
			return NEWS_TARGET_URL;
		}
		
		public String getNews_Gender(){
			return NEWS_GENDER;
		}
		
		public String getNews_Age(){
			return NEWS_AGE;
		}
		
		public String getNews_Users_Param1(){
			return NEWS_USERS_PARAM1;
		}
		
		public String getNews_Users_Param2(){
			return NEWS_USERS_PARAM2;
		}
		
		public String getNews_Publish_Date(){
			return NEWS_PUBLISH_DATE;
		}
		
		public String getNews_Reserve_Year(){
			return NEWS_RESERVE_YEAR;
		}
		
		public String getNews_Reserve_Month(){
			return NEWS_RESERVE_MONTH;
		}
		
		public String getNews_Reserve_Day(){
			return NEWS_RESERVE_DAY;
		}
		
		public String getNews_Reserve_Hour(){
			return NEWS_RESERVE_HOUR;
		}
	}
	
	/**
	 * Sorts by reserve date with the latest first; equal times put the higher id first. Example: s
	 * with id 5 and t with id 8 at the same time gives 8 - 5 = 3, so t comes first.
	 */
	class NewsComparator implements Comparator <ShopNewsData> {
		ArrayList <ShopNewsData> base;
		public NewsComparator (
				ArrayList <ShopNewsData> menus) {
			this.base    = menus;
		}

		@Override
		public int compare(ShopNewsData s, ShopNewsData t) {

			if (s.NEWS_RESERVE_DATE.getTime() == t.NEWS_RESERVE_DATE.getTime()) {
				return t.NEWS_ID - s.NEWS_ID;
			} else if (s.NEWS_RESERVE_DATE.getTime() - t.NEWS_RESERVE_DATE.getTime() < 0) {
				return 1;
			}
			return -1;
		}
	}
	
	/**
	 * Dates an entry only when all four slots are non-empty; otherwise its NEWS_RESERVE_DATE keeps
	 * its previous value, null for a fresh entry.
	 */
	public void set_reserve_date () {
		
		for (ShopNewsData news : SHOP_NEWS_LIST) {
			if (news.NEWS_RESERVE_YEAR != null && ! news.NEWS_RESERVE_YEAR.equals("") &&
				news.NEWS_RESERVE_MONTH != null && ! news.NEWS_RESERVE_MONTH.equals("") &&
				news.NEWS_RESERVE_DAY != null && ! news.NEWS_RESERVE_DAY.equals("") &&
			    news.NEWS_RESERVE_HOUR != null && !news.NEWS_RESERVE_HOUR.equals("") ) {
				// Minutes and seconds are always zero; with hour "09" the time part reads
				// "09:00:00".
				String date = news.NEWS_RESERVE_YEAR + "/" + news.NEWS_RESERVE_MONTH + "/" + news.NEWS_RESERVE_DAY + " " + news.NEWS_RESERVE_HOUR + ":00:00";

				if (date == null || date.equals("")) {
					if (news.NEWS_CREATED != null && !date.equals("")) {
						if (Locale.getDefault().getLanguage().equals("ja"))
							news.NEWS_RESERVE_DATE = CommonMethod.create_date (news.NEWS_CREATED, "yyyy/MM/dd HH:mm:ss");
						else if (Locale.getDefault().getLanguage().equals("th") ||
								 Locale.getDefault().getLanguage().equals("vi") )
							news.NEWS_RESERVE_DATE = CommonMethod.create_date (news.NEWS_CREATED, "dd/MM/yyyy HH:mm:ss");
						else
							news.NEWS_RESERVE_DATE = CommonMethod.create_date (news.NEWS_CREATED, "MM/dd/yyyy HH:mm:ss");
					}
					continue;
				}

				// The pattern must match the slot order written in set_param for the same device
				// language; the split tags fill the slots year first in every language.
				if (Locale.getDefault().getLanguage().equals("ja") || ! news.NEWS_RESERVE_DASHED)
					news.NEWS_RESERVE_DATE = CommonMethod.create_date (date, "yyyy/MM/dd HH:mm:ss");
				else if (Locale.getDefault().getLanguage().equals("th") ||
						 Locale.getDefault().getLanguage().equals("vi") )
					news.NEWS_RESERVE_DATE = CommonMethod.create_date (date, "dd/MM/yyyy HH:mm:ss");
				else
					news.NEWS_RESERVE_DATE = CommonMethod.create_date (date, "MM/dd/yyyy HH:mm:ss");
			}
		}
	}

	/**
	 * Lists of zero or one entry are left as they are.
	 */
	public void do_news_sort() {
		if (SHOP_NEWS_LIST.size() > 1) {
			NewsComparator comparator = new NewsComparator (SHOP_NEWS_LIST);
			Collections.sort(SHOP_NEWS_LIST, comparator);
		}
		if (SHOP_FAVORITE_NEWS_LIST.size() > 1) {
			NewsComparator comparator = new NewsComparator(SHOP_FAVORITE_NEWS_LIST);
			Collections.sort(SHOP_FAVORITE_NEWS_LIST, comparator);
		}
	}
	
	/**
	 * Logs only the main list, not the favorite list, and skips the filter and favorite fields.
	 */
	public void printAll () {		
		for (ShopNewsData menu : SHOP_NEWS_LIST) {
			Log.d(TAG, "NEWS_ID "                 + String.valueOf(menu.NEWS_ID));
			Log.d(TAG, "NEWS_VISIBLE "            + String.valueOf(menu.NEWS_VISIBLE));
			Log.d(TAG, "NEWS_IMG_ID "             + String.valueOf(menu.NEWS_IMG_ID));
			Log.d(TAG, "NEWS_TITLE "              + menu.NEWS_TITLE);
			Log.d(TAG, "NEWS_TEXT "               + menu.NEWS_TEXT);
			Log.d(TAG, "NEWS_EXPLAIN "            + menu.NEWS_EXPLAIN);
			Log.d(TAG, "NEWS_TARGET "             + menu.NEWS_TARGET);
			Log.d(TAG, "NEWS_TARGET_URL "         + menu.NEWS_TARGET_URL);
			Log.d(TAG, "NEWS_PUBLISH_DATE "       + menu.NEWS_PUBLISH_DATE);
			Log.d(TAG, "NEWS_RESERVE_YEAR "       + menu.NEWS_RESERVE_YEAR);
			Log.d(TAG, "NEWS_RESERVE_MONTH "      + menu.NEWS_RESERVE_MONTH);
			Log.d(TAG, "NEWS_RESERVE_DAY "        + menu.NEWS_RESERVE_DAY);
		}
	}
}
