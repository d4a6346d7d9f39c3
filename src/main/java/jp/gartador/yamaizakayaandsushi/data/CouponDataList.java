/*
 * Collects coupon records from XML parse callbacks into two lists: templates read from "coupons"
 * elements and issued coupons read from "root" elements. The XMLParser base drives start_param_set
 * when an element opens, set_param for each child tag and end_param_set when it closes, and each
 * callback works on the last entry of the matching list. When an issued coupon closes it gets a
 * copy of the template whose ID equals its coupons_id, an end date derived from the template's
 * month term, and a lost flag from check_term. Templates must therefore be parsed before the
 * coupons that refer to them. Callers then run the remove_* filters and do_coupon_sort, which
 * replace the lists, and read the results through the two getters.
 */
package jp.gartador.yamaizakayaandsushi.data;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import jp.gartador.yamaizakayaandsushi.common.method.CommonMethod;
import jp.gartador.yamaizakayaandsushi.xml.XMLParser;

public class CouponDataList extends XMLParser{
	
	/**
	 * Log tag used by printBase and printData.
	 */
	private String TAG= "CouponDataList";
    /**
     * Set from the "category" tag in set_param; a category text not mapped there leaves a
     * template's type null.
     */
    public enum COUPON_TYPE{
    	COUPON_NORMAL,
		COUPON_PROMOTION,
		COUPON_BIRTH,
    	COUPON_STAMP,
    	COUPON_INSTALL;
	}

	/**
	 * 1 after a "coupons" element opens, 2 after a "root" element opens; end_param_set finishes a
	 * coupon only while it is 2, then resets it to 0.
	 */
	private int type = 0;
	
	private ArrayList<CouponBase> COUPON_BASE_LIST = new ArrayList<>();
	private ArrayList<CouponData> COUPON_DATA_LIST = new ArrayList<>();
	
	/**
	 * Gives the coupon list a fresh empty list, which is needed after clear_param has set it to
	 * null.
	 */
	public void init_param(){
		if(COUPON_DATA_LIST != null)
			if(COUPON_DATA_LIST.size() != 0)
				COUPON_DATA_LIST.clear();
		
		COUPON_DATA_LIST = new ArrayList<>();
	}
	
	/**
	 * Gives the template list a fresh empty list, which is needed after clear_param has set it to
	 * null.
	 */
	public void init_base(){
		if(COUPON_BASE_LIST != null)
			if(COUPON_BASE_LIST.size() != 0)
			{
				COUPON_BASE_LIST.clear();
				COUPON_BASE_LIST = null;
			}
		
		COUPON_BASE_LIST = new ArrayList<>();
	}
	
	/**
	 * Empties and nulls each non-empty list, but leaves an empty list in place; init_base and
	 * init_param must run before parsing or filtering again, or the callbacks and filters
	 * dereference null.
	 */
	public void clear_param(){
		if(COUPON_BASE_LIST != null)
			if(COUPON_BASE_LIST.size() != 0){
				COUPON_BASE_LIST.clear();
				COUPON_BASE_LIST = null;
			}
		
		if(COUPON_DATA_LIST != null)
			if(COUPON_DATA_LIST.size() != 0){
				COUPON_DATA_LIST.clear();
				COUPON_DATA_LIST = null;
			}
	}
	
	@Override
	protected void start_param_set(String element){
		// Any other element name leaves type unchanged and adds no entry.
		if(element.equals("coupons"))
		{
			type = 1;
			CouponBase base = new CouponBase();
			COUPON_BASE_LIST.add(base);
		}else if(element.equals("root"))
		{
			type = 2;
			CouponData base = new CouponData();
			COUPON_DATA_LIST.add(base);
		}
	}
	
	//終了要素をセット
	@Override
	protected void end_param_set(String element){
		// Only the close of a "root" element does work; every other close just resets type.
		if(element.equals("root"))
		{
			if(type == 2){
				if(COUPON_DATA_LIST.size() <= 0)
					return ;
				// The coupon being closed is the last one added by start_param_set.
				CouponData coupon = COUPON_DATA_LIST.get(COUPON_DATA_LIST.size() -1);
				{
					// Linear search, first matching template wins; the copy does not carry
					// COUPON_CREATED, so the coupon's template copy has a null creation date.
					for(CouponBase _base : COUPON_BASE_LIST){
						if(_base.getCoupon_ID() == coupon.getCoupon_Base_Id()){
							coupon.COUPON_BASE = new CouponBase();
							coupon.COUPON_BASE.type = _base.type;
							coupon.COUPON_BASE.COUPON_STAMP_RANK = _base.COUPON_STAMP_RANK;
							coupon.COUPON_BASE.COUPON_ID = _base.COUPON_ID;
							coupon.COUPON_BASE.COUPON_TERM = _base.COUPON_TERM;
							coupon.COUPON_BASE.COUPON_PUBLISH_USER = _base.COUPON_PUBLISH_USER;
							coupon.COUPON_BASE.COUPON_TITLE = _base.COUPON_TITLE;
							coupon.COUPON_BASE.COUPON_IMAGE_ID = _base.COUPON_IMAGE_ID;
							coupon.COUPON_BASE.COUPON_CONTENT = _base.COUPON_CONTENT;
							coupon.COUPON_BASE.COUPON_REQUIREMENT = _base.COUPON_REQUIREMENT;
							coupon.COUPON_BASE.COUPON_ATTENTION = _base.COUPON_ATTENTION;
							coupon.COUPON_BASE.COUPON_RESERVE_DATE = _base.COUPON_RESERVE_DATE;
							coupon.COUPON_BASE.COUPON_START_DATE = _base.COUPON_START_DATE;
							coupon.COUPON_BASE.COUPON_END_DATE = _base.COUPON_END_DATE;
							break;
						}
					}

					// No template matched: the coupon keeps a null COUPON_BASE and these early
					// returns also skip check_term and the reset of type; remove_not_exist_coupon
					// drops such coupons later.
					if(coupon.COUPON_BASE == null)
						return ;

					if(coupon.COUPON_BASE.COUPON_TERM == null)
						return ;

					// With an empty term no end date is computed, but check_term still runs below.
					if(coupon.COUPON_BASE.COUPON_TERM.isEmpty())
					{

					}else{
						if(!coupon.COUPON_BASE.COUPON_TERM.equals("")){

							if(coupon.COUPON_START_DATE != null)
							{
								// 有効期間（月数）を取得日に加算して終了日とする
								Calendar cal = Calendar.getInstance();
								cal.setTime(coupon.COUPON_START_DATE);
								// The term counts months; a term of "3" on a start in January
								// gives the same day and time in April, and Calendar clamps the
								// day when the target month is shorter. A non-numeric term throws
								// NumberFormatException out of the callback.
								cal.add(Calendar.MONTH, Integer.valueOf(coupon.COUPON_BASE.COUPON_TERM));

								Date dt = cal.getTime();

								coupon.COUPON_END_DATE = dt;
							}
						}
					}
					check_term(coupon);
				}
			}
		}
		type = 0;
	}
	
	@Override
	protected void set_param(String element,String Tag,String param){
		
		// Holds the locale-formatted text for the four date tags and stays null for every other
		// tag.
		String date2 = null;
		if(Tag.equals("reserve_date") 
				|| Tag.equals("expiration_date_start")
				|| Tag.equals("expiration_date_end")
				|| Tag.equals("created")){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt = null;
			try {
				// Parse failure is only printed, so dt and date2 stay null and null is what
				// reaches create_date below.
				dt = format.parse(param);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf;
			// The display pattern chosen here by language (ja, th/vi, other) is the same pattern
			// each create_date call below uses in its matching branch, so the text is read back
			// with the pattern it was written in.
			if (Locale.getDefault().getLanguage().equals("ja"))
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
				sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			else
				sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

			if(dt != null)
				date2 = sdf.format(dt);
		}
		if(element.equals("coupons"))
		{
			// A template tag arriving before any "coupons" element opened is ignored.
			if(COUPON_BASE_LIST.size() > 0)
			{
				CouponBase base = COUPON_BASE_LIST.get(COUPON_BASE_LIST.size() -1);
				// An unrecognized category leaves type null, which check_term and the filters
				// treat like normal and promotion coupons.
				if(Tag.equals("category")){
					if(param.equals("normal"))
						base.type = COUPON_TYPE.COUPON_NORMAL;
					else if(param.equals("birthday"))
						base.type = COUPON_TYPE.COUPON_BIRTH;
					else if(param.equals("sales"))
						base.type = COUPON_TYPE.COUPON_PROMOTION;
					else if(param.equals("expiry"))
						base.type = COUPON_TYPE.COUPON_STAMP;
					else if(param.equals("download"))
						base.type = COUPON_TYPE.COUPON_INSTALL;
				}else if(Tag.equals("stamp_rank")){
					if(param == null)
						base.COUPON_STAMP_RANK = "regular";
					else if(param.length() == 0)
						base.COUPON_STAMP_RANK = "regular";
					else if(param.equals(""))
						base.COUPON_STAMP_RANK = "regular";
					else
						base.COUPON_STAMP_RANK = param;
				}else if(Tag.equals("id")){
					// Integer.valueOf throws NumberFormatException on an empty or non-numeric id.
					base.COUPON_ID = Integer.valueOf(param);
				}else if(Tag.equals("reserve_date")){
					if (Locale.getDefault().getLanguage().equals("ja"))
						base.COUPON_RESERVE_DATE = CommonMethod.create_date(date2,"yyyy-MM-dd HH:mm:ss");
					else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
						base.COUPON_RESERVE_DATE = CommonMethod.create_date(date2,"dd-MM-yyyy HH:mm:ss");
					else
						base.COUPON_RESERVE_DATE = CommonMethod.create_date(date2,"MM-dd-yyyy HH:mm:ss");
				}else if(Tag.equals("expiration_date_start")){
					// An empty start leaves COUPON_START_DATE null, so remove_not_enabled_coupon
					// drops the template and check_term marks its coupons lost when no end date is
					// set either.
					if(param.isEmpty()){
						
					}else{
						if(!param.equals("")){
							if (Locale.getDefault().getLanguage().equals("ja"))
								base.COUPON_START_DATE = CommonMethod.create_date(date2,"yyyy-MM-dd HH:mm:ss");
							else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
								base.COUPON_START_DATE = CommonMethod.create_date(date2,"dd-MM-yyyy HH:mm:ss");
							else
								base.COUPON_START_DATE = CommonMethod.create_date(date2,"MM-dd-yyyy HH:mm:ss");
						}

					}
				}else if(Tag.equals("expiration_date_end")){
					// An empty end means no expiry: check_term then judges normal and promotion
					// coupons by their start date alone.
					if(param.isEmpty()){
						base.COUPON_END_DATE = null;
					}else{
						if(!param.equals("")){
							if (Locale.getDefault().getLanguage().equals("ja"))
								base.COUPON_END_DATE = CommonMethod.create_date(date2,"yyyy-MM-dd HH:mm:ss");
							else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
								base.COUPON_END_DATE = CommonMethod.create_date(date2,"dd-MM-yyyy HH:mm:ss");
							else
								base.COUPON_END_DATE = CommonMethod.create_date(date2,"MM-dd-yyyy HH:mm:ss");
						}
					}
				}else if(Tag.equals("expiration_term")){
					// Kept as text; converted to a month count only when a coupon using this
					// template closes.
					base.COUPON_TERM = param;
				}else if(Tag.equals("title")){
					base.COUPON_TITLE = param;
				}else if(Tag.equals("image_id")){
					// A missing or empty image id keeps the default 0.
					if(param != null)
					{
						if(!param.equals("")){
							base.COUPON_IMAGE_ID = Integer.valueOf(param);
						}
					}
				}else if(Tag.equals("content")){
					base.COUPON_CONTENT = param;
				}else if(Tag.equals("requirement")){
					base.COUPON_REQUIREMENT = param;
				}else if(Tag.equals("attention")){
					base.COUPON_ATTENTION = param;
				}else if(Tag.equals("created")){
					if (Locale.getDefault().getLanguage().equals("ja"))
						base.COUPON_CREATED = CommonMethod.create_date(date2,"yyyy-MM-dd HH:mm:ss");
					else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
						base.COUPON_CREATED = CommonMethod.create_date(date2,"dd-MM-yyyy HH:mm:ss");
					else
						base.COUPON_CREATED = CommonMethod.create_date(date2,"MM-dd-yyyy HH:mm:ss");
				}
			}
		}else if(element.equals("root")){
			// A coupon tag arriving before any "root" element opened is ignored.
			if(COUPON_DATA_LIST.size() > 0)
			{
				CouponData coupon = COUPON_DATA_LIST.get(COUPON_DATA_LIST.size() -1);
				// A separate if rather than else-if, which only matters if one tag matched two
				// branches; here the tag names differ.
				if(Tag.equals("id")){
					coupon.COUPON_ID = Integer.valueOf(param);
				}
				if(Tag.equals("coupons_id")){
					coupon.COUPON_BASE_ID = Integer.valueOf(param);
				}else if(Tag.equals("created")){

					// The issue time serves as both the coupon's start, from which the term is
					// counted, and its creation time.
					if (Locale.getDefault().getLanguage().equals("ja")){
						coupon.COUPON_START_DATE = CommonMethod.create_date(date2,"yyyy-MM-dd HH:mm:ss");
						coupon.COUPON_CREATED = CommonMethod.create_date(date2,"yyyy-MM-dd HH:mm:ss");
					}
					else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
						coupon.COUPON_START_DATE = CommonMethod.create_date(date2,"dd-MM-yyyy HH:mm:ss");
						coupon.COUPON_CREATED = CommonMethod.create_date(date2,"dd-MM-yyyy HH:mm:ss");
					}
					else{
						coupon.COUPON_START_DATE = CommonMethod.create_date(date2,"MM-dd-yyyy HH:mm:ss");
						coupon.COUPON_CREATED = CommonMethod.create_date(date2,"MM-dd-yyyy HH:mm:ss");
					}
					// The raw server text is kept because remove_duplicate_coupon compares
					// creation times as strings.
					coupon.DUPLICATE_CREATED = param;
				}else if(Tag.equals("scratched_flag")){
					// Any nonzero flag counts as set, so "2" gives true; a non-numeric flag throws
					// NumberFormatException.
					coupon.COUPON_SCRATCH = (Integer.valueOf(param)==0)?false:true;
				}else if(Tag.equals("used_flag")){
					coupon.COUPON_USED = (Integer.valueOf(param)==0)?false:true;
				}
			}	
		}	
	}

	/**
	 * Bases are sorted newest first, so the one kept for each stamp rank is the most recently
	 * created. Sorting requires COUPON_CREATED to be set on every base. A null or empty rank
	 * (stored as "regular") counts as regular. A rank outside the listed ones is always kept, and non-stamp bases are
	 * always kept.
	 */
	public void remove_duplicate_stamp_coupon(){

		// A list of zero or one template needs no sort.
		if(COUPON_BASE_LIST.size() > 1){
			BaseComparator bvc = new BaseComparator(COUPON_BASE_LIST);
			Collections.sort(COUPON_BASE_LIST, bvc);
		}

		ArrayList<CouponBase> tmp = new ArrayList<>();

		// One flag per rank, set by the first kept template of that rank; later ones are skipped.
		boolean regular = false;
		boolean bronze = false;
		boolean silver = false;
		boolean gold = false;
		boolean platinum = false;

		for(CouponBase coupon : COUPON_BASE_LIST)
		{
			if(coupon.type == COUPON_TYPE.COUPON_STAMP)
			{
				if(coupon.COUPON_STAMP_RANK == null)
				{
					if(regular)
						continue;
					else
						regular = true;
				}else if(coupon.COUPON_STAMP_RANK.equals("") || coupon.COUPON_STAMP_RANK.equals("regular"))
				{
					if(regular)
						continue;
					else
						regular = true;
				}else if(coupon.COUPON_STAMP_RANK.length() == 0)
				{
					if(regular)
						continue;
					else
						regular = true;
				}else{
					if(coupon.COUPON_STAMP_RANK.equals("bronze"))
					{
						if(bronze)
							continue;
						else
							bronze = true;
					}else if(coupon.COUPON_STAMP_RANK.equals("silver"))
					{
						if(silver)
							continue;
						else
							silver = true;
					}else if(coupon.COUPON_STAMP_RANK.equals("gold"))
					{
						if(gold)
							continue;
						else
							gold = true;
					}else if(coupon.COUPON_STAMP_RANK.equals("platinum"))
					{
						if(platinum)
							continue;
						else
							platinum = true;
					}
				}
			}

			// Non-stamp templates and stamp templates of an unlisted rank reach here without a
			// check.
			tmp.add(coupon);
		}

		// Clearing before the swap also empties any list a caller got earlier from
		// getCoupon_Base_List.
		COUPON_BASE_LIST.clear();
		COUPON_BASE_LIST = tmp;
	}
	/**
	 * Keeps only templates that have a start date.
	 */
	public void remove_not_enabled_coupon(){

		ArrayList<CouponBase> tmp = new ArrayList<>();
		for(CouponBase base : COUPON_BASE_LIST)
		{
			if(base.COUPON_START_DATE != null)
				tmp.add(base);
		}

		COUPON_BASE_LIST.clear();
		COUPON_BASE_LIST = tmp;
	}
	/**
	 * Drops a birthday, stamp or install coupon whose raw creation text equals that of the coupon
	 * just before it; only neighbours are compared, so results depend on list order. For created
	 * texts A, A, B the second A is dropped if it is one of those types.
	 */
	public void remove_duplicate_coupon(){

		ArrayList<CouponData> tmp = new ArrayList<>();

		String pre_date = "";

		for(CouponData coupon : COUPON_DATA_LIST)
		{
			if(!pre_date.equals(""))
			{
				if(pre_date.equals(coupon.DUPLICATE_CREATED))
				{
					// Reads COUPON_BASE without a null check, so coupons lacking a template must
					// be removed first with remove_not_exist_coupon.
					if(coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_BIRTH
							|| coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_STAMP
							|| coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_INSTALL){
						// pre_date advances even on a skip, so in a run of three equal creation
						// texts only the first is kept.
						pre_date = coupon.DUPLICATE_CREATED;
						continue;
					}
				}
			}

			pre_date = coupon.DUPLICATE_CREATED;
			tmp.add(coupon);
		}

		COUPON_DATA_LIST.clear();
		COUPON_DATA_LIST = tmp;
	}
	/**
	 * Keeps coupons that have a template copy, are not used and were not marked lost by
	 * check_term.
	 */
	public void remove_not_exist_coupon(){

		ArrayList<CouponData> tmp = new ArrayList<>();
		for(CouponData coupon : COUPON_DATA_LIST)
			if(coupon.COUPON_BASE != null)
				if(!coupon.COUPON_USED)
					if(!coupon.COUPON_LOSE)
						tmp.add(coupon);

		COUPON_DATA_LIST.clear();
		COUPON_DATA_LIST = tmp;
	}
	
	//クーポンベース一覧を取得
	public ArrayList<CouponBase> getCoupon_Base_List(){
		
		// Returns the field itself, so the caller sees the current list until a filter replaces
		// it.
		return COUPON_BASE_LIST;
	}

	//クーポン一覧を取得
	public ArrayList<CouponData> getCoupon_Data_List(){

		return COUPON_DATA_LIST;
	}
	
	/**
	 * Orders coupons by ID, highest first: IDs 4, 9, 2 become 9, 4, 2.
	 */
	public void do_coupon_sort(){
		if(COUPON_DATA_LIST.size() <= 1)
			return ;

		CouponComparator bvc = new CouponComparator(COUPON_DATA_LIST);
		Collections.sort(COUPON_DATA_LIST,bvc);
	}

	/**
	 * Sets COUPON_LOSE when the coupon's end time is already past; birthday, stamp and install
	 * coupons use the end date computed from the term, all other types use the template's end
	 * date.
	 */
	private void check_term(CouponData coupon){
		if(coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_BIRTH
				|| coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_STAMP
				|| coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_INSTALL){
			if(coupon.COUPON_END_DATE != null)
			{
				// Equal start and end, as with a term of "0", means no expiry, so such a coupon is
				// never marked lost here.
				if (coupon.COUPON_START_DATE.compareTo(coupon.COUPON_END_DATE) != 0) {
					Date date = new Date();
					long today = date.getTime();
					long comp = coupon.COUPON_END_DATE.getTime();

					//現在の日付より終了時間が早い場合、ロストに設定
					if (comp < today) {
						coupon.COUPON_LOSE = true;
					}
				}
			}
		}else{
			// Compared against the current time in milliseconds; an end exactly now is not yet
			// lost.
			if(coupon.COUPON_BASE.COUPON_END_DATE != null)
			{
				Date date = new Date();
				long today = date.getTime();
				long comp = coupon.COUPON_BASE.COUPON_END_DATE.getTime();

				//現在の日付より終了時間が早い場合、ロストに設定
				if(comp < today){
					coupon.COUPON_LOSE = true;
				}
			}else{
				// A template with neither end nor start date makes the coupon lost.
				if(coupon.COUPON_BASE.COUPON_START_DATE == null){
					coupon.COUPON_LOSE = true;
				}
			}

		}
	}
	/**
	 * Keeps birthday, stamp and install coupons unconditionally and other types only when their
	 * template has a start date; COUPON_BASE must be non-null for every entry.
	 */
	public void remove_illegal_coupon(){

		ArrayList<CouponData> tmp = new ArrayList<>();
		for(CouponData coupon : COUPON_DATA_LIST){
			if(coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_BIRTH
					|| coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_STAMP
					|| coupon.COUPON_BASE.type == COUPON_TYPE.COUPON_INSTALL){
				tmp.add(coupon);
			}else{
				if(coupon.COUPON_BASE.COUPON_START_DATE != null){
					tmp.add(coupon);
				}
			}
		}
		COUPON_DATA_LIST.clear();
		COUPON_DATA_LIST = tmp;
	}

	//クーポン
	class CouponComparator implements Comparator<CouponData>
	{
		ArrayList<CouponData> base;
		public CouponComparator(ArrayList<CouponData> menus)
		{
			this.base = menus;
		}
		/**
		 * Equal IDs return 0, so Collections.sort, being stable, keeps their order.
		 */
		@Override
		public int compare( CouponData s, CouponData t )
		{
			//ID 降順
			if(t.COUPON_ID > s.COUPON_ID)
				return 1;
			else if(t.COUPON_ID == s.COUPON_ID)
				return 0;
			else
				return -1;
		}
	}

	//クーポン
	class BaseComparator implements Comparator<CouponBase>
	{
		ArrayList<CouponBase> base;
		public BaseComparator(ArrayList<CouponBase> menus)
		{
			this.base = menus;
		}
		/**
		 * Only the sign of the difference is used: if s was created 1000 ms before t the result is
		 * negative, 1 is returned and t sorts first.
		 */
		@Override
		public int compare( CouponBase s, CouponBase t )
		{
			//作成日時 降順
			if(s.COUPON_CREATED.getTime() - t.COUPON_CREATED.getTime() < 0)
				return 1;
			else if(s.COUPON_CREATED.getTime() == t.COUPON_CREATED.getTime())
				return 0;
			else
				return -1;
		}
	}

	/**
	 * Writes each template field to the debug log.
	 */
	public void printBase(){
		for(CouponBase base : COUPON_BASE_LIST){
			Log.d(TAG,"COUPON_TYPE "+String.valueOf(base.type));
			Log.d(TAG,"COUPON_ID "+String.valueOf(base.COUPON_ID));
			Log.d(TAG,"COUPON_RESERVE_DATE "+String.valueOf(base.COUPON_RESERVE_DATE));
			Log.d(TAG,"COUPON_START_DATE "+String.valueOf(base.COUPON_START_DATE));
			Log.d(TAG,"COUPON_END_DATE "+String.valueOf(base.COUPON_END_DATE));
			Log.d(TAG,"COUPON_TERM "+String.valueOf(base.COUPON_TERM));
			Log.d(TAG,"COUPON_PUBLISH_USER "+String.valueOf(base.COUPON_PUBLISH_USER));
			Log.d(TAG,"COUPON_TITLE "+String.valueOf(base.COUPON_TITLE));
			Log.d(TAG,"COUPON_CONTENT "+String.valueOf(base.COUPON_CONTENT));
			Log.d(TAG,"COUPON_REQUIREMENT "+String.valueOf(base.COUPON_REQUIREMENT));
			Log.d(TAG,"COUPON_ATTENTION "+String.valueOf(base.COUPON_ATTENTION));
		}
	}
	/**
	 * Dereferences each coupon's template copy, so coupons without one must be removed first.
	 */
	public void printData(){
		for(CouponData base : COUPON_DATA_LIST){
			Log.d(TAG,"COUPON_ID "+String.valueOf(base.COUPON_ID));
			Log.d(TAG,"COUPON_BASE_ID "+String.valueOf(base.COUPON_BASE_ID));
			CouponBase _base = base.getCoupon_Base();
			Log.d(TAG,"COUPON_TYPE "+String.valueOf(_base.type));
			Log.d(TAG,"COUPON_ID "+String.valueOf(_base.COUPON_ID));
			Log.d(TAG,"COUPON_RESERVE_DATE "+String.valueOf(_base.COUPON_RESERVE_DATE));
			Log.d(TAG,"COUPON_START_DATE "+String.valueOf(_base.COUPON_START_DATE));
			Log.d(TAG,"COUPON_END_DATE "+String.valueOf(_base.COUPON_END_DATE));
			Log.d(TAG,"COUPON_TERM "+String.valueOf(_base.COUPON_TERM));
			Log.d(TAG,"COUPON_PUBLISH_USER "+String.valueOf(_base.COUPON_PUBLISH_USER));
			Log.d(TAG,"COUPON_TITLE "+String.valueOf(_base.COUPON_TITLE));
			Log.d(TAG,"COUPON_CONTENT "+String.valueOf(_base.COUPON_CONTENT));
			Log.d(TAG,"COUPON_REQUIREMENT "+String.valueOf(_base.COUPON_REQUIREMENT));
			Log.d(TAG,"COUPON_ATTENTION "+String.valueOf(_base.COUPON_ATTENTION));
			Log.d(TAG,"COUPON_START_DATE "+String.valueOf(base.COUPON_START_DATE));
			Log.d(TAG,"COUPON_END_DATE "+String.valueOf(base.COUPON_END_DATE));
			Log.d(TAG,"COUPON_SCRATCH "+String.valueOf(base.COUPON_SCRATCH));
			Log.d(TAG,"COUPON_USED "+String.valueOf(base.COUPON_USED));
		}
	}
	
	/**
	 * Fields are private but the outer class writes them directly during parsing; the string
	 * fields start empty, so their getters return "" until set_param stores a value.
	 */
	public class CouponBase{
		
		private COUPON_TYPE type;
		private String COUPON_STAMP_RANK = "";
		private int COUPON_ID;
		private Date COUPON_RESERVE_DATE;
		private Date COUPON_START_DATE;
		private Date COUPON_END_DATE;
		private String COUPON_TERM = "";
		private String COUPON_PUBLISH_USER = "";
		private String COUPON_TITLE = "";
		private int COUPON_IMAGE_ID = 0;
		private String COUPON_CONTENT = "";
		private String COUPON_REQUIREMENT = "";
		private String COUPON_ATTENTION = "";
		/**
		 * Read only by BaseComparator; no getter exposes it.
		 */
		private Date COUPON_CREATED;		
		
		public COUPON_TYPE getCoupon_Type(){
			return type;
		}
		public String getCoupon_Stamp_Rank(){
			return COUPON_STAMP_RANK;
		}
		public int getCoupon_ID(){
			return COUPON_ID;
		}
		public Date getCoupon_Reserve_Date(){
			return COUPON_RESERVE_DATE;
		}
		public Date getCoupon_Start_Date(){
			return COUPON_START_DATE;
		}
		public Date getCoupon_End_Date(){
			return COUPON_END_DATE;
		}
		public String getCoupon_Term(){
			return COUPON_TERM;
		}
		public String getCoupon_Publish_User(){
			return COUPON_PUBLISH_USER;
		}
		public String getCoupon_Title(){
			return COUPON_TITLE;
		}
		public int getCoupon_Image_Id(){
			return COUPON_IMAGE_ID;
		}
		public String getCoupon_Content(){
			return COUPON_CONTENT;
		}
		public String getCoupon_Requirement(){
			return COUPON_REQUIREMENT;
		}
		public String getCoupon_Attention(){
			return COUPON_ATTENTION;
		}
	}
	
	/**
	 * Fields are private but the outer class writes them directly during parsing.
	 */
	public class CouponData{
		
		private int COUPON_ID;
		private int COUPON_BASE_ID;
		/**
		 * Per-coupon copy of the matching template made at close; null when no template matched.
		 */
		private CouponBase COUPON_BASE;
		
		/**
		 * Taken from the coupon's "created" tag.
		 */
		private Date COUPON_START_DATE;
		/**
		 * Start plus the template's term in months; null when the term is empty or no start was
		 * set.
		 */
		private Date COUPON_END_DATE;
		private Date COUPON_CREATED;
		private boolean COUPON_SCRATCH;
		private boolean COUPON_USED;
		/**
		 * Raw "created" text, compared by remove_duplicate_coupon.
		 */
		private String DUPLICATE_CREATED;

		/**
		 * Set only by check_term and read by remove_not_exist_coupon.
		 */
		private boolean COUPON_LOSE;
		
		public int getCoupon_Id(){
			return COUPON_ID;
		}
		public int getCoupon_Base_Id(){
			return COUPON_BASE_ID;
		}
		public CouponBase getCoupon_Base(){
			return COUPON_BASE;
		}
		public Date getCoupon_Start_Date(){
			return COUPON_START_DATE;
		}
		public Date getCoupon_End_Date(){
			return COUPON_END_DATE;
		}
		public Date getCoupon_Created(){
			return COUPON_CREATED;
		}
		public boolean getCoupon_Scratch(){
			return COUPON_SCRATCH;
		}
		public boolean getCoupon_Used(){
			return COUPON_USED;
		}

		public boolean getCoupon_Lose(){
			return COUPON_LOSE;
		}
	}
	
}
