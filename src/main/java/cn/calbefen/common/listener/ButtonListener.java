package cn.calbefen.common.listener;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时换成选中图片，松开时换回
 */
public class ButtonListener {

	private Drawable normal, pressed;

	public ButtonListener setImage(Drawable normal, Drawable pressed) {
		this.normal = normal;
		this.pressed = pressed;
		return this;
	}

	public View.OnTouchListener getBtnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					v.setBackgroundDrawable(pressed);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundDrawable(normal);
				}
				return false;
			}
		};
	}
}
