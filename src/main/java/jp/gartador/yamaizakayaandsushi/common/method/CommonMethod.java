package jp.gartador.yamaizakayaandsushi.common.method;

import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonMethod {

	/**
	 * Returns the date that text gives under the SimpleDateFormat pattern, or null when it does
	 * not parse.
	 */
	public static Date create_date(String text, String pattern) {
		if (text == null)
			return null;
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	//指定サイズに拡大縮小
	public static Bitmap img_resize(Bitmap bmp, float width, float height) {
		return Bitmap.createScaledBitmap(bmp, (int) width, (int) height, true);
	}
}
