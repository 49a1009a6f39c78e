package com.lanveria.extension;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Telephone {
	/**
	 * An empty extend does nothing. Invalid JSON dials "0", and a missing "tel" key dials an empty
	 * number.
	 */
	public static void autoDial(Activity activity,String extend){
		if(!extend.equals("")){
			String tel = "0";
			
			try {
				JSONObject jsonobject = new JSONObject(extend);
				if (jsonobject != null) {
					tel = jsonobject.optString("tel");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Telephone.dial(activity,tel);
		}
		
	}
	
	/**
	 * Hyphens are stripped. ACTION_DIAL only opens the dialer with the number filled in; it does
	 * not place the call.
	 */
	public static void dial(Activity activity,String number){
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + number.replace("-", "")));
		activity.startActivity(intent);
	}
}
