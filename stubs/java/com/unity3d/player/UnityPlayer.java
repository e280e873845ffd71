package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view in place
 * of the game, the engine calls kept in calls, and every UnitySendMessage printed and kept in
 * messages for the caller to read.
 */
public class UnityPlayer {

	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public final List<String> calls = new ArrayList<String>();
	private final Bundle settings = new Bundle();
	private final View view;

	public UnityPlayer(ContextWrapper context) {
		view = new View(context);
		view.setBackgroundColor(Color.rgb(40, 60, 90));
		view.setFocusable(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String parameter) {
		String message = gameObject + " " + method + " " + parameter;
		System.out.println("UnitySendMessage: " + message);
		messages.add(message);
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		calls.add("init " + glesMode);
	}

	public View getView() {
		return view;
	}

	public void quit() {
		calls.add("quit");
	}

	public void pause() {
		calls.add("pause");
	}

	public void resume() {
		calls.add("resume");
	}

	public void configurationChanged(Configuration newConfig) {
		calls.add("configurationChanged " + newConfig.orientation);
	}

	public void windowFocusChanged(boolean hasFocus) {
		calls.add("windowFocusChanged " + hasFocus);
	}

	public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		calls.add("onKeyMultiple " + keyCode + " " + count);
		return true;
	}
}
