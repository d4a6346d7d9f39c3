/*
 * Builds a list of reservation records from parsed XML. start_param_set opens a new ReserveData
 * when a "root" element begins, set_param fills that current record from child values, and
 * end_param_set completes it by joining the held date with the start and end times once the
 * element closes. Each date value is read from fixed year-month-day text, written out again in a
 * pattern chosen by the default locale's language, and passed with that pattern to
 * CommonMethod.create_date to get the stored Date. After parsing, callers can sort the list by
 * date and reduce it to one record per day. init_param must run before parsing, because the list
 * starts as null.
 */
package jp.gartador.yamaizakayaandsushi.data;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import jp.gartador.yamaizakayaandsushi.common.method.CommonMethod;
import jp.gartador.yamaizakayaandsushi.xml.XMLParser;

public class ReserveDataList extends XMLParser{

	private String TAG = "ReserveData";
	/**
	 * One reservation. Its fields are written only by the enclosing parser methods, and each date
	 * field stays null when its tag never arrives.
	 */
	public class ReserveData
	{
		private int RESERVE_ID;
		private Date RESERVE_DATE = null; //登録日（予約日）
		private Date RESERVE_DATE_START = null; //時刻（開始）
		private Date RESERVE_DATE_END = null; //時刻（終了）
		private Date RESERVE_MODIFI = null; //更新日
		private String RESERVE_COMMENT = "";
		private boolean RESERVE_DELETE = false;
		private String RESERVE_TYPE = "";
		
		public int getResreve_ID()
		{
			return RESERVE_ID;
		}
		
		public Date getResreve_Date()
		{
			return RESERVE_DATE;
		}
		
		public Date getReserve_Date_Start()
		{
			return RESERVE_DATE_START;
		}
		
		public Date getReserve_Date_End()
		{
			return RESERVE_DATE_END;
		}
		
		public String getReserve_Comment()
		{
			return RESERVE_COMMENT;
		}
		
		public boolean getReserve_Delete()
		{
			return RESERVE_DELETE;
		}
		public String getReserve_Type()
		{
			return RESERVE_TYPE;
		}
	}
	
	/**
	 * Null until init_param runs. start_param_set appends to it, so parsing cannot start before
	 * init_param.
	 */
	private ArrayList<ReserveData> RESERVE_DATAS = null;
	private ReserveData active_data; //今いるデータ
	
	//set_paramで受け取った日付と時刻を一時保持し、end_param_setでまとめて格納する
	private String tmp_date = "";
	private String tmp_start = "";
	private String tmp_end = "";
	//初期化
	public void init_param()
	{
		//クリア
		if( RESERVE_DATAS != null && RESERVE_DATAS.size() != 0 )
		{
			// Clearing before replacing also empties the old list object, so any list handed out
			// earlier by getReserve_Data is left empty instead of holding stale records.
			RESERVE_DATAS.clear();
		}
		
		RESERVE_DATAS = new ArrayList<ReserveData>();
	}
	
	@Override
	protected void start_param_set(String element)
	{
		// Each "root" element starts a record. set_param writes into active_data, so values need a
		// root start before them to have a record to land in.
		if( element.equals("root") )
		{
			RESERVE_DATAS.add( new ReserveData() );
			active_data	= RESERVE_DATAS.get( RESERVE_DATAS.size()-1 );
			
		}
	}

	@Override
	protected void end_param_set(String element)
	{
		// Times are joined here rather than in set_param because the date and time tags can arrive
		// in any order. By the close of "root", all held strings for this record are known.
		if( element.equals("root") )
		{
			//変数格納
			if( tmp_start != null && !tmp_start.equals("") )
			{
				// The date text, a space and a time such as "18:30:00" are joined to match the
				// fixed parse pattern on the next line.
				String input_date_format = tmp_date + " " + tmp_start;
				SimpleDateFormat orgFormat_tmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date tmpd = null;
				try
				{
					tmpd = orgFormat_tmp.parse(input_date_format);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				
				//実際に使う形式にフォーマット
				SimpleDateFormat orgFormat = null;
				// The display pattern depends on the language alone: "ja" keeps year-month-day,
				// "th" and "vi" use day-month-year, and every other language uses month-day-year.
				// The same pattern is passed to create_date below so the text is read back in the
				// order it was written.
				if( Locale.getDefault().getLanguage().equals("ja") )
				{
					orgFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}
				else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
				{
					orgFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				}
				else
				{
					orgFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				}
				String input_date_format2 = orgFormat.format(tmpd);
				//表示用に日付と時刻をまとめておく
				if( Locale.getDefault().getLanguage().equals("ja") )
				{
					active_data.RESERVE_DATE_START = CommonMethod.create_date( input_date_format2, "yyyy-MM-dd HH:mm:ss" );
				}
				else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
				{
					active_data.RESERVE_DATE_START = CommonMethod.create_date( input_date_format2, "dd-MM-yyyy HH:mm:ss" );
				}
				else
				{
					active_data.RESERVE_DATE_START = CommonMethod.create_date( input_date_format2, "MM-dd-yyyy HH:mm:ss" );
				}
				
				// This is reset so the next record does not pick up this time.
				tmp_start = "";
			}
			// The end time is handled like the start time. Without it, RESERVE_DATE_END stays
			// null, which printAll allows for.
			if( tmp_end != null && !tmp_end.equals("") )
			{
				String input_date_format = tmp_date + " " + tmp_end;
				SimpleDateFormat orgFormat_tmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date tmpd = null;
				try
				{
					tmpd = orgFormat_tmp.parse(input_date_format);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			
				SimpleDateFormat orgFormat = null;
				if( Locale.getDefault().getLanguage().equals("ja") )
				{
					orgFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}
				else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
				{
					orgFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				}
				else
				{
					orgFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				}
				String input_date_format2 = orgFormat.format(tmpd);
				if( Locale.getDefault().getLanguage().equals("ja") )
				{
					active_data.RESERVE_DATE_END = CommonMethod.create_date( input_date_format2, "yyyy-MM-dd HH:mm:ss" );
				}
				else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
				{
					active_data.RESERVE_DATE_END = CommonMethod.create_date( input_date_format2, "dd-MM-yyyy HH:mm:ss" );
				}
				else
				{
					active_data.RESERVE_DATE_END = CommonMethod.create_date( input_date_format2, "MM-dd-yyyy HH:mm:ss" );
				}
				tmp_end = "";
			}
			// This is cleared on every root close, even when neither time was present.
			tmp_date = "";
		}
	}

	@Override
	protected void set_param(String element, String TAG, String param)
	{
		// TAG here is the parameter naming the child value, not the logging field. The id must be
		// numeric text, or Integer.valueOf throws NumberFormatException.
		if( TAG.equals("id") )
		{
			active_data.RESERVE_ID = Integer.valueOf(param);
		}
		else if( TAG.equals("content") )
		{
			active_data.RESERVE_COMMENT = param;
		}
		else if( TAG.equals("author") )
		{
			active_data.RESERVE_TYPE = param;
		}
		else if( TAG.equals("reserve_date") )
		{
			// The raw date text is kept for end_param_set as well as being converted now, so the
			// times can be attached when the record closes.
			tmp_date = param;
			// Input dates come as year-month-day without a time, so RESERVE_DATE holds only the
			// day.
			SimpleDateFormat orgFormat	 	= new SimpleDateFormat("yyyy-MM-dd");
			Date tmpd = null;
			
			try {
				tmpd = orgFormat.parse(tmp_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat orgFormat2 = null;
			if( Locale.getDefault().getLanguage().equals("ja") )
			{
				orgFormat2 = new SimpleDateFormat("yyyy-MM-dd");
			}
			else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
			{
				orgFormat2 = new SimpleDateFormat("dd-MM-yyyy");
			}
			else
			{
				orgFormat2 = new SimpleDateFormat("MM-dd-yyyy");
			}
			//表示したい形式にフォーマットかける
			String input_date_format = orgFormat2.format(tmpd);
			if( Locale.getDefault().getLanguage().equals("ja") )
			{
				active_data.RESERVE_DATE = CommonMethod.create_date( input_date_format, "yyyy-MM-dd" );
			}
			else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
			{
				active_data.RESERVE_DATE = CommonMethod.create_date( input_date_format, "dd-MM-yyyy" );
			}
			else
			{
				active_data.RESERVE_DATE = CommonMethod.create_date( input_date_format, "MM-dd-yyyy" );
			}
		}
		else if( TAG.equals("reserve_time_start") )
		{
			//ここでは未格納にして、end_param_setに処理を任せる
			tmp_start = param;
		}
		else if( TAG.equals("reserve_time_end") )
		{
			//ここでは未格納にして、end_param_setに処理を任せる
			tmp_end = param;
		}
		else if( TAG.equals("modified") )
		{
			// The modification stamp carries its own date and time, so it is converted at once.
			// remove_duplicate compares these values.
			SimpleDateFormat orgFormat_tmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date tmpd = null;
			try {
				tmpd = orgFormat_tmp.parse(param);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			//実際に使う形式にフォーマット
			SimpleDateFormat orgFormat = null;
			if( Locale.getDefault().getLanguage().equals("ja") )
			{
				orgFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
			{
				orgFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			}
			else
			{
				orgFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			}
			String input_date_format2 = orgFormat.format(tmpd);
			//表示用に日付と時刻をまとめておく
			if( Locale.getDefault().getLanguage().equals("ja") )
			{
				active_data.RESERVE_MODIFI = CommonMethod.create_date( input_date_format2, "yyyy-MM-dd HH:mm:ss" );
			}
			else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
			{
				active_data.RESERVE_MODIFI = CommonMethod.create_date( input_date_format2, "dd-MM-yyyy HH:mm:ss" );
			}
			else
			{
				active_data.RESERVE_MODIFI = CommonMethod.create_date( input_date_format2, "MM-dd-yyyy HH:mm:ss" );
			}
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so later sorting or removal changes what callers
	 * already hold.
	 */
	public ArrayList<ReserveData> getReserve_Data()
	{
		return RESERVE_DATAS;
	}
	
	/**
	 * Keeps one record per calendar day, the one with the later modification time. Each record is
	 * compared only with the last kept record before it, so same-day records merge only when they
	 * are adjacent, as they are after do_reserve_sort. Example: same-day A, B and C modified at 5,
	 * 9 and 7 → A loses to B, then C loses to B, leaving only B.
	 */
	public void remove_duplicate()
    {
		// The loop iterates over a copy, so removals from RESERVE_DATAS do not trigger a
		// ConcurrentModificationException.
		ArrayList<ReserveData> tmp = new ArrayList<ReserveData>(RESERVE_DATAS);
		//時刻を無視して同じ日付のものを排除
		ReserveData pre_reserve = null;
		SimpleDateFormat sdf;
        // Day-only text in the locale pattern drops the time, so records on the same day produce
        // equal strings.
        if( Locale.getDefault().getLanguage().equals("ja") )
		{
        	sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		else if( Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi"))
		{
			sdf = new SimpleDateFormat("dd-MM-yyyy");
		}
		else
		{
			sdf = new SimpleDateFormat("MM-dd-yyyy");
		}
		for(ReserveData reserve : tmp)
		{
			if( pre_reserve != null )
			{
				String pre = sdf.format(pre_reserve.RESERVE_DATE);
				String date = sdf.format(reserve.RESERVE_DATE);
				if( pre.equals(date) )
				{
					//更新日時があとの方を残す
					Log.v(TAG,pre_reserve.RESERVE_MODIFI.toLocaleString());
					Log.v(TAG,reserve.RESERVE_MODIFI.toLocaleString());
					// When the modification times are equal, the earlier record is removed and the
					// later one kept.
					if( pre_reserve.RESERVE_MODIFI.getTime() > reserve.RESERVE_MODIFI.getTime() )
					{
						RESERVE_DATAS.remove(reserve);
					}
					else
					{
						RESERVE_DATAS.remove(pre_reserve);
						pre_reserve = reserve;
					}
				}
				else
				{
					// A new day becomes the reference for the records that follow.
					pre_reserve = reserve;
				}
			}
			else
			{
				pre_reserve = reserve;
			}
		}
    }
	
	//日付をベースに並び替え
	public void do_reserve_sort()
    {
    	// Lists of zero or one entry are left as they are.
    	if( RESERVE_DATAS.size() > 1 )
        {
	        ReserveComparator bvc =  new ReserveComparator(RESERVE_DATAS);
			// Collections.sort is stable, so records with equal dates keep their parsed order.
			Collections.sort(RESERVE_DATAS,bvc);
    	}
    }

    //比較クラス
    class ReserveComparator implements Comparator<ReserveData> {

		ArrayList<ReserveData> base;
	   	public ReserveComparator(ArrayList<ReserveData> menus) {
         base = menus;
	   	}

	   	// 比較するメソッドをオーバーライド
	   	@Override
	   	public int compare(ReserveData s, ReserveData t) {
	   		//昇順
	   		if( (s.RESERVE_DATE.getTime() - t.RESERVE_DATE.getTime()) < 0 )
			{
	    		// Ordering is ascending by the millisecond value of RESERVE_DATE, so the earlier
	    		// day comes first.
	    		return -1;// -1の場合は前者が小さい
			}
			else if( s.RESERVE_DATE.getTime() == t.RESERVE_DATE.getTime() )
			{
	    		return 0;
			}
			else
			{
	    		return 1;
			}
		}
    }
	
	/**
	 * Logs each record for debugging. Only the end time is null-checked; the date and the start
	 * time are expected on every record.
	 */
	public void printAll()
	{
		for(ReserveData reserve : RESERVE_DATAS)
		{
			Log.d(TAG, "RESERVE_ID " + reserve.RESERVE_ID);
			Log.d(TAG, "RESERVE_DATE " + reserve.RESERVE_DATE.toString() );
			Log.d(TAG, "RESERVE_DATE_START " + reserve.RESERVE_DATE_START.toString() );
			if( reserve.RESERVE_DATE_END != null )
			{
				Log.d(TAG, "RESERVE_DATE_END " + reserve.RESERVE_DATE_END.toString() );
			}
			Log.d(TAG, "RESERVE_COMMENT " + reserve.RESERVE_COMMENT );
			Log.d(TAG, "RESERVE_COMMENT " + String.valueOf(reserve.RESERVE_DELETE) );
			Log.d(TAG, "RESERVE_COMMENT " + reserve.RESERVE_TYPE );
		}
	}
}
