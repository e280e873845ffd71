/*
 * Shows a small alert dialog built entirely in code, with an HTML title and one red button.
 * onCreate installs the layout from getLayout, then sizes the window and gives it a transparent
 * background. Since Dialog runs onCreate on first show, setTitle must be called before that. The
 * button runs the listener given to the constructor, or just dismisses the dialog when none was
 * given. All sizes are dip values converted to whole pixels by getRawSizeDip.
 */
package cn.calbefen.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CalbefenAlertDialog extends Dialog{
	
	private View.OnClickListener listener;
	private String title;
	private Context ctx;

	public CalbefenAlertDialog(Context context,View.OnClickListener listener) {
		super(context,android.R.style.Theme_Dialog);
		this.ctx = context;
		this.listener = listener;
	}

	public CalbefenAlertDialog(Context context) {
		super(context,android.R.style.Theme_Dialog);
		this.ctx = context;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		// The window is 360x200 dip (720x400 px at density 2.0), and an alpha of 0.8 makes it
		// partly see-through.
		WindowManager.LayoutParams lp= this.getWindow().getAttributes();
		lp.width = getRawSizeDip(360);
		lp.height = getRawSizeDip(200);
		lp.alpha=0.8f;
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   
	}

	public RelativeLayout getLayout() {
		String appdir = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
		// Both drawables are decoded from a path under the app's internal files directory.
		Drawable tj_bg = getConvertDrawable(appdir+"");
		Drawable joy_icon_root = getConvertDrawable(appdir+"");
		
		RelativeLayout layout = new RelativeLayout(ctx);
		layout.setBackgroundDrawable(tj_bg);
		
		// The root layout is 180x130 dip and centred horizontally.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getRawSizeDip(180), getRawSizeDip(130));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);
		
		TextView ts = new TextView(ctx);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tlp.topMargin = getRawSizeDip(40);
		ts.setLayoutParams(tlp);
		ts.setPadding(getRawSizeDip(8), getRawSizeDip(3), getRawSizeDip(5), getRawSizeDip(8));
		ts.setTextColor(Color.WHITE);
		
		// The title is parsed as HTML, and LinkMovementMethod makes any links in it clickable.
		ts.setText(Html.fromHtml(title));
		ts.setMovementMethod(LinkMovementMethod.getInstance());
		layout.addView(ts);
		
		
		Button qdBtn = new Button(ctx);
		qdBtn.setTextSize(12f);
		qdBtn.setText("");
		qdBtn.setPadding(0, 0, 0, getRawSizeDip(5));
		RelativeLayout.LayoutParams qlp = new RelativeLayout.LayoutParams(getRawSizeDip(70), getRawSizeDip(35));
		qlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		qlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		qlp.bottomMargin = getRawSizeDip(30);
		qdBtn.setLayoutParams(qlp);
		qdBtn.setTextColor(Color.RED);
		
		layout.addView(qdBtn);
		
		// A supplied listener replaces the dismiss handler entirely, so it must close the dialog
		// itself if that is wanted.
		if(listener == null){
			qdBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}else{
			qdBtn.setOnClickListener(listener);
		}
		
		
		return layout;
	}
	
	
	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
	 * that null is wrapped as is.
	 */
	private static Drawable getConvertDrawable(String filepath){
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		return new BitmapDrawable(bitmap);
	}
	
	public static int getRawSizeDip(float size) {
		return getRawSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * Uses the system display metrics rather than the app's resources. Adding 0.5 before the int
	 * cast rounds to nearest: 40 dip at density 1.5 gives 60.0 + 0.5, so 60; at 1.33 it gives 53.2
	 * + 0.5, so 53.
	 */
	public static int getRawSize(int unit, float size) {
		Resources r = Resources.getSystem();
		return (int) (TypedValue.applyDimension(unit, size, r.getDisplayMetrics()
				) + 0.5f);
	}
}
