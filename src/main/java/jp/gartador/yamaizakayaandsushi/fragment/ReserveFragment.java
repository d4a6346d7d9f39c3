/*
 * Shows a form for adding, editing or clearing one reservation on a given day, and hands the
 * result to the host as an event bundle. onCreate takes the day and an id from the fragment
 * arguments. For an id other than -1, it finds the matching entry in the activity's shared
 * reservation list. onCreateView builds the screen once through do_layout, which places each
 * widget in a frame at scaled top margins and calls set_reserve_start and set_reserve_end to seed
 * the time fields. Time pickers overwrite update_start and update_end, and the add button reads
 * these together with the title text when it builds its bundle.
 */
package jp.gartador.yamaizakayaandsushi.fragment;

import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.gartador.yamaizakayaandsushi.R;
import jp.gartador.yamaizakayaandsushi.RootActivityImpl;
import jp.gartador.yamaizakayaandsushi.common.fragment.AbstractCommonFragment;
import jp.gartador.yamaizakayaandsushi.common.method.CommonMethod;
import jp.gartador.yamaizakayaandsushi.data.ReserveDataList;
import jp.gartador.yamaizakayaandsushi.utils.ScreenPreference;

public class ReserveFragment extends AbstractCommonFragment {
	
	/**
	 * Host activity, assigned in onCreateView when the view is built. Later code uses it for image
	 * scales, file locations, navigation, footer and screen reporting.
	 */
	RootActivityImpl root;
	Resources resource;

	RelativeLayout root_view;
	/**
	 * Set when the add button starts a submission, so further taps are ignored. It returns to
	 * false only when the title or the start time is missing, so after an event has been sent the
	 * button stays inert for this instance.
	 */
	boolean isAdd = false;
	
	TextView date_text;
	ImageView calendar_bg;
	ImageView today_on,selected_on;
	
	/**
	 * Day the reservation belongs to, taken from the RESERVE_DATE argument. The picker and
	 * default-start code join it with a time and parse the result as yyyy/MM/dd HH:mm:ss, so it
	 * must be in yyyy/MM/dd form.
	 */
	String reserve_date;
	/**
	 * -1 marks a new reservation. Any other value is looked up in the shared list in onCreate and
	 * makes the remove button appear.
	 */
	int reserve_id;
	
	/**
	 * Entry matching reserve_id, or null for a new reservation or when no entry has that id.
	 */
	ReserveDataList.ReserveData reserve = null;
	/**
	 * Chosen start, built from strings that always end in :00 seconds. The add button refuses to
	 * send while it is null.
	 */
	Date update_start = null;
	/**
	 * Chosen end. It stays null unless the edited entry has an end date or the end picker is used,
	 * and RESERVE_END is sent only when it is set.
	 */
	Date update_end = null;
	
	TextView reserve_start,reserve_end;
	EditText title_txt;
	
	Calendar cal;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        TAG = "ReserveFragment";
        isAdd = false; 
        // Arguments must be set before the fragment is created, because the bundle is read without
        // a null check.
        Bundle bundle = getArguments();
        reserve_date = bundle.getString("RESERVE_DATE");
        reserve_id = bundle.getInt("RESERVE_ID");
        //修正・削除
        if (reserve_id != -1) {
	        // Linear search by id in which the first match wins. If nothing matches, reserve stays
	        // null and the start field is seeded as for a new entry, but the remove button still
	        // appears because reserve_id is not -1.
	        for(ReserveDataList.ReserveData _reserve : RootActivityImpl.reserve_list.getReserve_Data()) {
	        	if (_reserve.getResreve_ID() == reserve_id) {
	        		reserve = _reserve;
	        		break;
	        	}
	        }
        }
        
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built on a fresh creation, and on re-creation from saved state when this
		// instance has none yet; otherwise the root_view field is returned as it is.
		if (savedInstanceState == null || root_view == null) {
			root_view = (RelativeLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.fragment_reserve, null);
			root = (RootActivityImpl) getActivity();
			resource = getActivity().getResources();
			
			// The wood background is decoded from a bitmap file under the common image directory
			// reported by ScreenPreference, not from app resources.
			File bg_wood = new File(ScreenPreference.getInstance(root.getApplicationContext()).getURLCommon_Common() + "common/bg_wood.png");
			Bitmap bm = BitmapFactory.decodeFile(bg_wood.getAbsolutePath());
			Drawable d = new BitmapDrawable(getResources(),bm);
			// setBackground exists only from Jelly Bean on, so older systems use
			// setBackgroundDrawable. The same split recurs for each widget below that drops its
			// background.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				root_view.setBackgroundDrawable(d);
			} else {
				root_view.setBackground(d);
			}
			
			// Must come after root and resource are assigned, since do_layout reads both
			// throughout.
			do_layout();
		}
		return root_view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// root is assigned in onCreateView only when it builds the view, hence the null check.
		if (root!=null) {
			root.move_end();
			
			// Navigation gets a back action on the left and none on the right, and the footer is
			// reset and hidden while this form is shown.
			if (root.fragment_navigation!=null) {
				root.fragment_navigation.set_left(NavigationFragment.BACK);
				root.fragment_navigation.set_left_action(NavigationFragment.BACK);
				root.fragment_navigation.set_right(NavigationFragment.NONE);
				root.fragment_navigation.set_right_action(NavigationFragment.NONE);
			}
			
			if (root.fragment_footer!=null) {
				root.fragment_footer.reset_state();
				root.show_footer(false);
			}
			
			root.send_ga_screen(getActivity().getString(R.string.ga_reserve));
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops the child views and the cached root. Because onCreateView checks root_view for
		// null, a later call builds the form again.
		if (root_view != null) {
			root_view.removeAllViews();
			root_view = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Builds the whole form by hand inside the reserve_frame FrameLayout of the scroll view. Each
	 * child is pinned to the top and placed by a top margin in design units, multiplied by
	 * WINDOW_SCALE times IMAGE_SCALE. For example, with a product of 0.5 the second image sits 227
	 * pixels down (455 × 0.5, truncated) and each 86-unit row is 43 pixels tall. Children are
	 * added in drawing order, so the transparent buttons added later lie over the earlier text
	 * rows.
	 */
	private void do_layout() {
		
		ScrollView scroll = (ScrollView) root_view.findViewById(R.id.scrollView1);
		FrameLayout layout = (FrameLayout) scroll.findViewById(R.id.reserve_frame);

		//キャッチ画像
		File add_event_pic = new File(ScreenPreference.getInstance(root.getApplicationContext()).getURLCommon() + "history/add_event_pic.png");
		Bitmap bmp = BitmapFactory.decodeFile(add_event_pic.getAbsolutePath());
		// Bitmaps are rescaled only when IMAGE_SCALE differs from 1, and the layout sizes below
		// come from the rescaled bitmap.
		if (root.getIMAGE_SCALE() != 1.0f) {
			bmp = CommonMethod.img_resize(bmp, bmp.getWidth() * root.getIMAGE_SCALE(), bmp.getHeight() * root.getIMAGE_SCALE());
		}
		final float pos_scale1 = root.getWINDOW_SCALE() * root.getIMAGE_SCALE();
		ImageView image = new ImageView(getActivity());
		image.setImageBitmap(bmp);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
		fl.gravity = Gravity.TOP;
		image.setLayoutParams(fl);
		layout.addView(image);

		File reserve_event_add = new File(ScreenPreference.getInstance(root.getApplicationContext()).getURLCommon() + "history/reserve_event_add.png");
		bmp = BitmapFactory.decodeFile(reserve_event_add.getAbsolutePath());
		if (root.getIMAGE_SCALE() != 1.0f) {
			bmp = CommonMethod.img_resize(bmp, bmp.getWidth() * root.getIMAGE_SCALE(), bmp.getHeight() * root.getIMAGE_SCALE());
		}
		final float pos_scale2 = root.getWINDOW_SCALE() * root.getIMAGE_SCALE();
		image = new ImageView(getActivity());
		image.setImageBitmap(bmp);
		// Width wraps the image, while the height is the scaled bitmap height.
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bmp.getHeight());
		fl.gravity = Gravity.TOP;
		fl.topMargin = (int)(455.0f * pos_scale2);
		image.setLayoutParams(fl);
		layout.addView(image);
		
		//title
		title_txt = new EditText(getActivity());
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			title_txt.setBackgroundDrawable(null);
		} else {
			title_txt.setBackground(null);
		}
		
		title_txt.setInputType(InputType.TYPE_CLASS_TEXT);
		title_txt.setTextColor(Color.BLACK);
		title_txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		String hint = resource.getString(R.string.reserve_edit_title);
		title_txt.setHint(hint);
		// An existing entry's comment fills the title unless it is empty or a single space. A
		// single space is also the value that hides the remove button further down.
		if (reserve != null) {
			//空欄でないかの判定
			if(reserve.getReserve_Comment().equals("")==false && reserve.getReserve_Comment().equals(" ")==false){
				title_txt.setText(reserve.getReserve_Comment());
			}
		}

		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(86.0f * pos_scale2));
		fl.gravity = Gravity.TOP;
		fl.topMargin = (int)(530.0* pos_scale2);
		fl.leftMargin = (int)(0.0 * pos_scale2);
		title_txt.setLayoutParams(fl);
		layout.addView(title_txt);

		//start
		reserve_start = new TextView(getActivity());
		// Text size is in scaled pixels and multiplied by IMAGE_SCALE so it tracks the image
		// scaling, for example 24 at a scale of 1.5.
		reserve_start.setTextSize(16.0f * root.getIMAGE_SCALE());
		reserve_start.setTextColor(Color.BLACK);
		reserve_start.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(86.0f * pos_scale2));
		fl.gravity = Gravity.TOP;
		fl.topMargin = (int)(723.0 * pos_scale2);
		fl.rightMargin = (int)(20.0 * pos_scale2);
		reserve_start.setLayoutParams(fl);
		layout.addView(reserve_start);
		
		// Called only after reserve_start exists, since it writes that view's text and seeds
		// update_start.
		set_reserve_start();
		
		// Transparent button placed 27 design units below the top of the start text (750 versus
		// 723) and just as tall, so taps on the start row open the picker.
		Button btn = new Button(getActivity());
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackgroundDrawable(null);
		} else {
			btn.setBackground(null);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens at 00:00 in 24-hour mode, not at the time currently
				// shown.
				TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Hour and minute are zero-padded to two digits, so 9:05 becomes 09:05 and
						// the string parsed is the day followed by 09:05:00.
						String h = String.format("%1$02d",hourOfDay);
						String d = String.format("%1$02d",minute);
						
						String date = reserve_date + " " + h + ":" + d + ":00";
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						Date dt = null;
						try {
							dt = format.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The parsed time is written in the locale's pattern (yyyy/MM/dd for
						// Japanese, dd/MM/yyyy for Thai and Vietnamese, MM/dd/yyyy otherwise). It
						// is then read back with the same pattern through create_date, so
						// update_start holds the chosen minute on reserve_date.
						SimpleDateFormat sdf1 = null;
						if(Locale.getDefault().getLanguage().equals("ja")) {
							sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						} else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
							sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						} else {
							sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						}
				    	String date2 = sdf1.format(dt);
						SimpleDateFormat sdf;
						
				    	if(Locale.getDefault().getLanguage().equals("ja")) {
							update_start = CommonMethod.create_date(date2,"yyyy/MM/dd HH:mm:ss");							
							sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						}
				    	else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")) {
				    		update_start = CommonMethod.create_date(date2,"dd/MM/yyyy HH:mm:ss");
							sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				    	}
				    	else {
				    		update_start = CommonMethod.create_date(date2,"MM/dd/yyyy HH:mm:ss");
							sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				    	}
						// The display drops the seconds, showing for example 09:05 after the
						// locale's date part.
						String tmp = sdf.format(update_start);
						
						reserve_start.setText(tmp);
					}
				}, 0, 0, true);
				timePickerDialog.show();
			}
		});
		
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(86.0f * pos_scale2));
		fl.gravity = Gravity.TOP;
		fl.topMargin = (int)(750.0 * pos_scale2);
		btn.setLayoutParams(fl);
		layout.addView(btn);
		
		//end
		reserve_end = new TextView(getActivity());
		reserve_end.setTextSize(16.0f * root.getIMAGE_SCALE());
		reserve_end.setTextColor(Color.BLACK);
		reserve_end.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(86.0f * pos_scale2));
		fl.gravity = Gravity.TOP;
		fl.topMargin = (int)(808.0 * pos_scale2);
		fl.rightMargin = (int)(20.0 * pos_scale2);
		reserve_end.setLayoutParams(fl);
		layout.addView(reserve_end);
		
		set_reserve_end();

		// Runs the same picker flow as the start button, but writes update_end and the end text.
		// Its top margin of 830 puts it 22 units below the top of the end text.
		btn = new Button(getActivity());
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackgroundDrawable(null);
		} else {
			btn.setBackground(null);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String h = String.format("%1$02d",hourOfDay);
						String d = String.format("%1$02d",minute);
						
						String date = reserve_date + " " + h + ":" + d + ":00";
						SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						Date dt = null;
						try {
							dt = format.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						SimpleDateFormat sdf1 = null;
						if(Locale.getDefault().getLanguage().equals("ja")) {
							sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						} else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
							sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						} else {
							sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						}
				    	String date2 = sdf1.format(dt);
						SimpleDateFormat sdf;
						
				    	if(Locale.getDefault().getLanguage().equals("ja")) {
							update_end = CommonMethod.create_date(date2,"yyyy/MM/dd HH:mm:ss");							
							sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						}
				    	else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")) {
				    		update_end = CommonMethod.create_date(date2,"dd/MM/yyyy HH:mm:ss");
							sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				    	}
				    	else {
				    		update_end = CommonMethod.create_date(date2,"MM/dd/yyyy HH:mm:ss");
							sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				    	}
						String tmp = sdf.format(update_end);
						
						reserve_end.setText(tmp);
					}
				}, 0, 0, true);
				timePickerDialog.show();
			}
		});
		fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(86.0f * pos_scale2));
		fl.gravity = Gravity.TOP;
		fl.topMargin = (int)(830.0 * pos_scale2);
		btn.setLayoutParams(fl);
		layout.addView(btn);
		
		
		
		final File reserve_event_add_cell = new File(ScreenPreference.getInstance(root.getApplicationContext()).getURLCommon() + "history/reserve_event_add_cell.png");
		bmp = BitmapFactory.decodeFile(reserve_event_add_cell.getAbsolutePath());
		if (root.getIMAGE_SCALE() != 1.0f) {
			bmp = CommonMethod.img_resize(bmp, bmp.getWidth() * root.getIMAGE_SCALE(), bmp.getHeight() * root.getIMAGE_SCALE());
		}
		final float pos_scale3 = root.getWINDOW_SCALE() * root.getIMAGE_SCALE();
		ImageButton imgbtn = new ImageButton(getActivity());
		imgbtn.setImageBitmap(bmp);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			imgbtn.setBackgroundDrawable(null);
		} else {
			imgbtn.setBackground(null);
		}
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// isAdd blocks repeat taps while an event is being sent, and the checks below
				// reset it when they reject the input.
				if (isAdd == false) {
					isAdd = true;
				
					Bundle bundle = new Bundle();
					bundle.putInt("RESERVE_ID", reserve_id);
					
					String str = title_txt.getText().toString();
					// The title is the only required text. A title made only of spaces passes,
					// because nothing is trimmed.
					if (str.isEmpty() || str.length() == 0) {
						//空欄
						Log.d(TAG, "content empty");
						isAdd = false;
					} else {
						bundle.putString("RESERVE_CONTENT", str);
						if (update_start == null) {
							Log.d(TAG,"start empty");
							isAdd = false;
						} else {
							// The bundle carries the id, title, day and start as HH:mm, such as
							// 09:05. The end is added only when update_end is set, so RESERVE_END
							// may be absent.
							bundle.putString("RESERVE_DATE", reserve_date);
							
							SimpleDateFormat sdf  = new SimpleDateFormat("HH:mm");
							String tmp = sdf.format(update_start);
							bundle.putString("RESERVE_START", tmp);
							if (update_end!=null) {
								SimpleDateFormat sdf1  = new SimpleDateFormat("HH:mm");
								tmp = sdf1.format(update_end);
								bundle.putString("RESERVE_END", tmp);
							}
							// The listener from the base class receives this fragment's tag and
							// the event name reserve_add. The remove button below sends the same
							// name.
							listener.send_event(TAG, "reserve_add", bundle);
						}
					}
				}
			}
		});
		// Sized from the add button's bitmap. When no remove button is shown, the else branch
		// below replaces these parameters.
		fl = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
		fl.gravity = Gravity.TOP;
		fl.topMargin = (int)(952.0 * pos_scale3);
		fl.rightMargin = (int)(20.0 * pos_scale3);
		imgbtn.setLayoutParams(fl);
		layout.addView(imgbtn);
		
		// The remove button appears only when editing an id other than -1, and not when the found
		// entry's comment is a single space. An id with no matching entry still gets the button.
		if (reserve_id != -1 && (reserve == null || !reserve.getReserve_Comment().equals(" "))) {
				final	File reserve_event_remove = new File(ScreenPreference.getInstance(root.getApplicationContext()).getURLCommon() + "history/reserve_event_remove.png");
				 // bmp now holds the remove image, so the sizes below use its dimensions and not
				 // those of the add image.
				 bmp = BitmapFactory.decodeFile(reserve_event_remove.getAbsolutePath());
				if (root.getIMAGE_SCALE() != 1.0f) {
					bmp = CommonMethod.img_resize(bmp, bmp.getWidth() * root.getIMAGE_SCALE(), bmp.getHeight() * root.getIMAGE_SCALE());
				}
				imgbtn = new ImageButton(getActivity());
				imgbtn.setImageBitmap(bmp);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					imgbtn.setBackgroundDrawable(null);
				} else {
					imgbtn.setBackground(null);
				}
				
				imgbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removal is sent as a reserve_add event with empty content, an empty
						// start and no RESERVE_END. These empty strings are all that set it apart
						// from an add.
						Bundle bundle = new Bundle();
						bundle.putInt("RESERVE_ID", reserve_id);
						bundle.putString("RESERVE_CONTENT", "");
						bundle.putString("RESERVE_DATE", reserve_date);
						bundle.putString("RESERVE_START", "");
						
						listener.send_event(TAG, "reserve_add", bundle);
					}
				});
					
				int scale = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getActivity().getResources().getDisplayMetrics());
				 // scale2 is 2 pixels times IMAGE_SCALE, truncated. The remove button sits one
				 // bitmap height below the add button's top, raised by scale2. With pos_scale3 of
				 // 1, a 100-pixel-high image and IMAGE_SCALE 1, the top margin is 952 + 100 − 2 =
				 // 1050. The step uses the remove image's height, so this spacing matches the add
				 // button only when both images share a height.
				 int scale2 = (int)(2.0f * root.getIMAGE_SCALE());
				fl = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
				fl.gravity = Gravity.TOP;
				fl.topMargin = (int)(952.0 * pos_scale3 + bmp.getHeight() - scale2);
				// A bottom margin of 50 design units leaves space under the last button inside the
				// scroll view.
				fl.bottomMargin =(int)(50.0f * pos_scale3);
				imgbtn.setLayoutParams(fl);
				layout.addView(imgbtn);
			} else {
				// Without a remove button, the add button gets new parameters that carry the
				// bottom margin. The earlier right margin is not copied into them.
				fl = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
				fl.gravity = Gravity.TOP;
				fl.topMargin = (int)(952.0 * pos_scale3);
				fl.bottomMargin =(int)(50.0f * pos_scale3);
				imgbtn.setLayoutParams(fl);
			}
	}
	
	/**
	 * Seeds the start field. For an existing entry it shows the stored start in the locale's
	 * minute pattern, then parses that same text plus :00 back into update_start, so the seconds
	 * are dropped. Otherwise it defaults to 00:00 on reserve_date through the same
	 * format-and-reparse steps as the start picker. This gives a new reservation a start even if
	 * the picker is never used.
	 */
	private void set_reserve_start() {
		if (reserve_id != -1 && reserve != null) {
			SimpleDateFormat sdf  = null;
			
			if(Locale.getDefault().getLanguage().equals("ja")) {
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			} else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
				sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			} else {
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			}
			String tmp = sdf.format(reserve.getReserve_Date_Start());
			reserve_start.setText(tmp);
			tmp += ":00";
			if(Locale.getDefault().getLanguage().equals("ja")) {
	        	update_start = CommonMethod.create_date(tmp, "yyyy/MM/dd HH:mm:ss");
	        } else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
	        	update_start = CommonMethod.create_date(tmp, "dd/MM/yyyy HH:mm:ss");
	        } else {
	        	update_start = CommonMethod.create_date(tmp, "MM/dd/yyyy HH:mm:ss");
	        }
		} else {
			Log.d(TAG, "set_reserve_Start");
			String date = reserve_date + " 00:00:00";
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date dt = null;
			try {
				dt = format.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf1 = null;
			if(Locale.getDefault().getLanguage().equals("ja")) {
				sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			} else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
				sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			} else {
				sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			}
	    	String date2 = sdf1.format(dt);
			SimpleDateFormat sdf;
			
	    	if(Locale.getDefault().getLanguage().equals("ja")) {
				update_start = CommonMethod.create_date(date2,"yyyy/MM/dd HH:mm:ss");							
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			}
	    	else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")) {
	    		update_start = CommonMethod.create_date(date2,"dd/MM/yyyy HH:mm:ss");
				sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	    	}
	    	else {
	    		update_start = CommonMethod.create_date(date2,"MM/dd/yyyy HH:mm:ss");
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	    	}
			String tmp = sdf.format(update_start);
			
			reserve_start.setText(tmp);
					
		}
	}
	
	/**
	 * Seeds the end field only from an existing entry that has an end date, converting it the same
	 * way as set_reserve_start. Otherwise the text is blank and update_end keeps its current
	 * value, which is null on a fresh build.
	 */
	private void set_reserve_end() {
		if (reserve_id != -1 && reserve != null && reserve.getReserve_Date_End() != null) {
			SimpleDateFormat sdf  = null;
			if(Locale.getDefault().getLanguage().equals("ja")) {
				sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			} else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
				sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			} else {
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			}
			String tmp = sdf.format(reserve.getReserve_Date_End());
			
			reserve_end.setText(tmp);
			tmp += ":00";
			if(Locale.getDefault().getLanguage().equals("ja")) {
	        	update_end = CommonMethod.create_date(tmp, "yyyy/MM/dd HH:mm:ss");
	        } else if(Locale.getDefault().getLanguage().equals("th") || Locale.getDefault().getLanguage().equals("vi")){
	        	update_end = CommonMethod.create_date(tmp, "dd/MM/yyyy HH:mm:ss");
	        } else {
	        	update_end = CommonMethod.create_date(tmp, "MM/dd/yyyy HH:mm:ss");
	        }
			
		} else {
			reserve_end.setText("");
		}
	}
}
