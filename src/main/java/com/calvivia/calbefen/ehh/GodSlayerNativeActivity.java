/*
 * Hosts the Unity player in a native activity and connects it to GodSlayerADInterface. onCreate
 * sets up the window and creates and starts the player. It then creates the interface and gives it
 * a listener that sends every callback to the AppServer object as a Unity message. Lifecycle,
 * configuration, focus and activity results are passed on to the player or the interface. Public
 * methods such as DoCommand and the getters give callers access to the interface and to version
 * data. If no network is detected at start, a dialog appears whose only button closes the
 * activity.
 */
package com.calvivia.calbefen.ehh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GodSlayerNativeActivity extends NativeActivity {
    protected UnityPlayer mUnityPlayer;
    protected GodSlayerADInterface m_ADIO;
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	TrackingManager.Init(this);
    	
    	// requestWindowFeature must come before setContentView, which is called further down.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // takeSurface(null) keeps NativeActivity from handing the window surface to native code,
        // leaving it to the Unity player view set below.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mUnityPlayer = new UnityPlayer(this);
        // hide_status_bar defaults to true, so the status bar is hidden unless the player settings
        // turn it off.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // gles_mode defaults to 1 when the settings do not contain it.
        mUnityPlayer.init(mUnityPlayer.getSettings ().getInt ("gles_mode", 1), false);
        
        View playerView = mUnityPlayer.getView();

        setContentView(playerView);
        playerView.requestFocus();

        Common.getVerCode(this);
        
        m_ADIO = new GodSlayerADInterface();
        m_ADIO.Create(this);
        // The listener is assigned only after Create returns; until then CallUnity sends nothing.
        m_ADIO.listener = new GodSlayerADInterfaceListener() {
        	public void onCallUnity(String function, String parameters) {
                UnityPlayer.UnitySendMessage("AppServer", function, parameters);
            }
        };

        // A result of 0 is treated as no network. The dialog does not stop the rest of startup,
        // and its button finishes the activity.
        int nNet = Common.getNetworkInfo(this);
        
        if(nNet == 0)
        {
            Dialog dialog =                
            new AlertDialog.Builder(this).setTitle(R.string.ui_error).setMessage(R.string.ui_no_network)    
            .setNegativeButton(R.string.ui_yes,                                  
            new DialogInterface.OnClickListener() {                                  
                public void onClick(DialogInterface dialog, int which) {                                                                            
                  GodSlayerNativeActivity.this.finish();                                                  
                }              
            }).create();           
        
            dialog.show();
        }
        
    }
    
    @Override
    protected void onDestroy ()
    {
    	m_ADIO.doDestory();
    	mUnityPlayer.quit();
    	super.onDestroy();
    }
    
    private void checkRemoveOldResource() {
    	try {
    		FileInputStream inStream = this.openFileInput("ver.txt");
    		if(inStream != null) {
    			byte[] bf = new byte[1024];
    			inStream.read(bf);
    			if(bf[0] == Common.getVerCode(this)) {
    				return;
    			}
    		}
    	}
    	catch (Exception e) {
    		
    	}
    	
    	try {
			FileOutputStream outStream = this.openFileOutput("ver.txt", MODE_PRIVATE);
			outStream.write(Common.getVerCode(this));
			outStream.close();
		} 
    	catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        // When the activity is finishing, shutdown happens here, so the player quits without
        // waiting for onDestroy.
        if( isFinishing() ) {
        	m_ADIO.doDestory();
        	mUnityPlayer.quit();
        }
    }
    
    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_ADIO.onActivityResult(requestCode, resultCode, data);
    }
    
    public void DoCommand(String strCommand, Object... params)
    {
        m_ADIO.DoCommand(strCommand, params);
    }

    // Pass multiple-key events straight to UnityPlayer
    @Override  public boolean dispatchKeyEvent(KeyEvent event) { return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event) : super.dispatchKeyEvent(event); }

    /**
     * Matches the SA tag that GodSlayerADInterface sends in the login message.
     */
    public String GetSDK() {
    	return "SA";
    }
    public String GetVerCode() {
    	return String.valueOf(Common.getVerCode(this));
    }
    /**
     * The updater exists only if UPDATE_IN_UNITY was set during Create; otherwise both resource
     * getters return an empty string.
     */
    public String GetResourceVer() {
		return m_ADIO.m_updater!=null ? String.valueOf(m_ADIO.m_updater.GetResourceVer()) : ""; 
    }
    public String GetResNotice() {
    	return m_ADIO.m_updater!=null ? m_ADIO.m_updater.GetCloseNotice() : "";
    }
}
