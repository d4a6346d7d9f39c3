package jp.gartador.yamaizakayaandsushi.utils;

import android.content.Context;

/**
 * Folders of the screen artwork, copied from the assets into the app's files folder at first
 * start. The paths follow the context's files folder, so each call reads it afresh.
 */
public class ScreenPreference {

	private String url_common_common;
	private String url_common;

	private ScreenPreference(Context context) {
		url_common_common = context.getFilesDir() + "/common_common/";
		url_common = context.getFilesDir() + "/common/";
	}

	public static ScreenPreference getInstance(Context context) {
		return new ScreenPreference(context);
	}

	//全店舗共通の画像フォルダ
	public String getURLCommon_Common() {
		return url_common_common;
	}

	//店舗の画像フォルダ
	public String getURLCommon() {
		return url_common;
	}
}
