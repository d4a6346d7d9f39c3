/*
 * Builds a list of timeline entries from XML read by the XMLParser base class, then prepares that
 * list for display. For each "root" element the parser opens, start_param_set appends a fresh
 * TimeLineData and makes it the active entry, and set_param copies each child tag's text into that
 * entry. After parsing, remove_timeline can drop entries, and do_timeline_sort adds an
 * install-date entry and orders the list with that entry first and the rest oldest first.
 * getTimeline_Data hands out the live list held in the field.
 */
package jp.gartador.yamaizakayaandsushi.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import jp.gartador.yamaizakayaandsushi.R;
import jp.gartador.yamaizakayaandsushi.common.method.CommonMethod;
import jp.gartador.yamaizakayaandsushi.xml.XMLParser;

public class TimeLineDataList extends XMLParser{

    private final String TAG ="TimeLineDataList";

    /**
     * One timeline entry. The enclosing class writes its fields directly during parsing and in
     * set_first_timeline, and callers read them through the getters.
     */
    public class TimeLineData{
        private int TIMELINE_ID;
        private String TIMELINE_COMMENT = "";
        /**
         * Null until a reserve_date tag is parsed for this entry.
         */
        private Date TIMELINE_DATE;
        /**
         * Image IDs 00 to 03 come from the tags image1_id to image4_id, in that order;
         * remove_timeline drops any entry whose first image ID is -1.
         */
        private int TIMELINE_IMAGE00_ID;
        private int TIMELINE_IMAGE01_ID;
        private int TIMELINE_IMAGE02_ID;
        private int TIMELINE_IMAGE03_ID;
        private String TIMELINE_TYPE;

        public int getTimeLine_ID(){return  TIMELINE_ID;}
        public String getTimeLine_Comment(){return TIMELINE_COMMENT;}
        public Date getTimeLine_Date(){return TIMELINE_DATE;}
        public int getTimeLine_Image00_ID(){return TIMELINE_IMAGE00_ID;}
        public int getTimeLine_Image01_ID(){return TIMELINE_IMAGE01_ID;}
        public int getTimeLine_Image02_ID(){return TIMELINE_IMAGE02_ID;}
        public int getTimeLine_Image03_ID(){return TIMELINE_IMAGE03_ID;}
        public String getTimeLIne_Type(){return TIMELINE_TYPE;}
    }

    /**
     * init_param and remove_timeline both clear this list and then replace it with a new one, so a
     * reference taken earlier from getTimeline_Data ends up holding an emptied list.
     */
    private ArrayList<TimeLineData> TIMELINE_DATAS;

    /**
     * The entry set_param writes into, always the most recently appended one, so field tags must
     * come after a "root" element has opened.
     */
    private TimeLineData active_data;

    /**
     * Supplies the install text resource and the package's first install time.
     */
    private Context context;

    public TimeLineDataList(Context ctx) {

        TIMELINE_DATAS = new ArrayList<TimeLineData>();
        context = ctx;
    }


    public void init_param(){
        if(TIMELINE_DATAS != null && TIMELINE_DATAS.size() != 0){
            TIMELINE_DATAS.clear();
        }
        TIMELINE_DATAS = new ArrayList<TimeLineData>();
    }


    @Override
    protected void start_param_set(final String name) {

        // Only "root" starts a new entry; any other element name leaves the active entry as it is,
        // so its child tags keep filling the same entry.
        if(name.equals("root")) {

            TIMELINE_DATAS.add(new TimeLineData());

            active_data = TIMELINE_DATAS.get(TIMELINE_DATAS.size() - 1);
        }
    }

    protected void end_param_set(String name) {
    }

    /**
     * The parameter TAG shadows the log tag field and holds the child element name. Unknown names
     * are ignored, and a non-numeric value for id or an image tag makes Integer.valueOf throw
     * NumberFormatException.
     */
    @Override
    protected void set_param(String root, String TAG, String param) {

        // A null tag or value leaves the field at its default of 0, "" for the comment, or null.
        if(TAG == null || param ==  null)return;

        if(TAG.equals("id")){

            active_data.TIMELINE_ID = Integer.valueOf(param);
        }else if (TAG.equals("content")){

            active_data.TIMELINE_COMMENT = param;

        }else if (TAG.equals("author")){

            active_data.TIMELINE_TYPE = param;

        }else if (TAG.equals("reserve_date")){

            // The stored text is year-month-day. It is formatted in the pattern for the device
            // language and then read back by CommonMethod.create_date with the pattern the same
            // test picks, so the two branch chains must stay in step. For example, with th, a
            // yyyy-MM-dd value is written as dd-MM-yyyy and handed to create_date with
            // "dd-MM-yyyy".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = null;
            try {
                dt = sdf.parse(param);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf1;
            if(Locale.getDefault().getLanguage().equals("ja")){
                sdf1  = new SimpleDateFormat("yyyy-MM-dd");
            }else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
                sdf1  = new SimpleDateFormat("dd-MM-yyyy");
            }else{
                sdf1  = new SimpleDateFormat("MM-dd-yyyy");
            }
            String date2 = sdf1.format(dt);

            if(Locale.getDefault().getLanguage().equals("ja")){

                active_data.TIMELINE_DATE  = CommonMethod.create_date(date2,"yyyy-MM-dd");
            }else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")) {
                active_data.TIMELINE_DATE  = CommonMethod.create_date(date2,"dd-MM-yyyy");
            }else{
                active_data.TIMELINE_DATE  = CommonMethod.create_date(date2,"MM-dd-yyyy");
            }

        }else if (TAG.equals("image1_id")){

            active_data.TIMELINE_IMAGE00_ID = Integer.valueOf(param);

        }else if(TAG.equals("image2_id")){

            active_data.TIMELINE_IMAGE01_ID = Integer.valueOf(param);

        }else if(TAG.equals("image3_id")){

            active_data.TIMELINE_IMAGE02_ID = Integer.valueOf(param);

        }else if(TAG.equals("image4_id")){

            active_data.TIMELINE_IMAGE03_ID = Integer.valueOf(param);
        }
    }

    /**
     * 表示しないタイムラインを削除
     */
    public void remove_timeline(){

        // Filters into a new list instead of removing while iterating. The install entry has an ID
        // of 0, so it is kept.
        ArrayList<TimeLineData> tmp = new ArrayList<TimeLineData>();

        for (TimeLineData timeline : TIMELINE_DATAS) {
            if (timeline.TIMELINE_IMAGE00_ID != -1) tmp.add(timeline);
        }

        TIMELINE_DATAS.clear();
        TIMELINE_DATAS = tmp;
    }

    /**
     * 日付でソート
     */
    public void do_timeline_sort(){

        // Makes sure set_first_timeline and the sort always have a list to work on.
        if(TIMELINE_DATAS == null){
            TIMELINE_DATAS = new ArrayList<TimeLineData>();
        }

        // Runs before the sort, so the comparator can place the added install entry first.
        set_first_timeline();

        // A list of zero or one entry is left as it is. Collections.sort is stable, so entries
        // with equal dates keep their parsed order.
        if(TIMELINE_DATAS.size() > 1) {
            TimeLineComparator bvc = new TimeLineComparator(TIMELINE_DATAS);

            Collections.sort(TIMELINE_DATAS, bvc);
        }
    }

    /**
     * Removes at most one entry whose comment matches one of the three fixed install texts. It
     * then appends a new entry dated at the package's first install time, with the install text
     * resource as its comment. isFirst stays false, so the append runs on every call.
     */
    private void set_first_timeline(){
        String title = "";
        if(context != null) {
            title = context.getResources().getString(R.string.timeline_install_txt);
        }
        boolean isFirst =false;
        for(TimeLineData timeline : TIMELINE_DATAS){
            if (timeline.TIMELINE_COMMENT.equals("インストールありがとうございました。タイムラインの使い方についてはこちら")
                    || timeline.TIMELINE_COMMENT.equals("Thank you for installation. Click here for the detail on how to use the Timeline")
                    || timeline.TIMELINE_COMMENT.equals("ขอบคุณสำหรับการติดตั้ง!\n" +
                    "กดที่นี่เพื่อดูวิธีการใช้ไทม์ไลน์")){

                // The break ends the loop right after the removal, so the for-each iterator never
                // advances over the changed list, which would throw
                // ConcurrentModificationException.
                TIMELINE_DATAS.remove(timeline);
                break;
            }
        }

        if(!isFirst){

            PackageInfo packageInfo_self = null;
            try {
                PackageManager packageMgr = context.getPackageManager();
                packageInfo_self =  packageMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // This entry's comment is the same resource text the comparator checks, which lets it
            // sort first.
            TimeLineData timeline = new TimeLineData();
            // ID
            timeline.TIMELINE_ID = 0;
            // 日付(インストール日)
            timeline.TIMELINE_DATE = new Date(packageInfo_self.firstInstallTime);
            // コメント
            timeline.TIMELINE_COMMENT = title;
            // イメージID
            timeline.TIMELINE_IMAGE00_ID = 0;
            timeline.TIMELINE_IMAGE01_ID = 0;
            timeline.TIMELINE_IMAGE02_ID = 0;
            timeline.TIMELINE_IMAGE03_ID = 0;
            // type
            timeline.TIMELINE_TYPE = "user";

            TIMELINE_DATAS.add(timeline);
        }
    }

    /**
     * Orders entries whose comment is the install text ahead of all others, and sorts the rest by
     * ascending date.
     */
    class TimeLineComparator implements Comparator<TimeLineData> {

        ArrayList<TimeLineDataList.TimeLineData> base;

        public TimeLineComparator(ArrayList<TimeLineData> menus) {
            base = menus;
        }

        @Override
        public int compare(TimeLineData a, TimeLineData b) {
            // Stays -1 when a is the install entry and b is not, or when a's date is earlier than
            // b's.
            int ret = -1;
            String title = "";
            if(context != null){
                title = context.getResources().getString(R.string.timeline_install_txt);
            }

            // An entry whose comment equals the install text sorts before any other; the remaining
            // entries go oldest first, and entries of the same date or two install entries are equal.
            if (!a.TIMELINE_COMMENT.equals(title)) {

                if (b.TIMELINE_COMMENT.equals(title)) {

                    ret = 1;
                } else {
                    // For example, if a is dated one day after b, the difference is 86,400,000 ms,
                    // so ret becomes 1 and a sorts after b.
                    long temp = a.TIMELINE_DATE.getTime() - b.TIMELINE_DATE.getTime();
                    if (temp > 0) {

                        ret = 1;
                    } else if (temp == 0) {

                        ret = 0;
                    }
                }
            } else if (b.TIMELINE_COMMENT.equals(title)) {

                ret = 0;
            }
            return ret;
        }
    }

    /**
     * Returns the field itself, so a caller's changes affect this object, and a later replacement
     * of the field is not seen through an earlier reference.
     */
    public ArrayList<TimeLineData> getTimeline_Data(){
        return  TIMELINE_DATAS;
    }

    /**
     * Writes each field of each entry to the debug log, one line per field.
     */
    public void printAll(){
        for(TimeLineData timeline : TIMELINE_DATAS) {
            Log.d(TAG,"TIMELINE_ID " + String.valueOf(timeline.TIMELINE_ID));
            Log.d(TAG,"TIMELINE_COMMENT " + timeline.TIMELINE_COMMENT);
            Log.d(TAG,"TIMELINE_DATE " + timeline.TIMELINE_DATE.toString());
            Log.d(TAG,"TIMELINE_IMAGE00_ID " + String.valueOf(timeline.TIMELINE_IMAGE00_ID));
            Log.d(TAG,"TIMELINE_IMAGE01_ID " + String.valueOf(timeline.TIMELINE_IMAGE01_ID));
            Log.d(TAG,"TIMELINE_IMAGE02_ID " + String.valueOf(timeline.TIMELINE_IMAGE02_ID));
            Log.d(TAG,"TIMELINE_IMAGE03_ID " + String.valueOf(timeline.TIMELINE_IMAGE03_ID));
            Log.d(TAG,"TIMELINE_TYPE " + timeline.TIMELINE_TYPE);
        }
    }
}
