package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AppsFlyer's ad attribution (an ad service, not rebuilt here): each event is
 * logged and kept in events as "event value".
 */
public class AppsFlyerLib {

	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i("AppsFlyer", eventName + " " + eventValue);
		events.add(eventName + " " + eventValue);
	}
}
