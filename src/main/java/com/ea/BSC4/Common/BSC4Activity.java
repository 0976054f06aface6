/*
 * Hosts the game on Android. onCreate raises the VM minimum heap, gives the storage helpers the
 * package name, loads four asset typefaces into static fields, hides the title bar, inflates the
 * layout and keeps the game view's thread. It then passes the activity, the vibrator and the
 * system volume and vibrate settings to the game's static state. onPause marks the midlet paused,
 * pauses any playing sound and forwards the pause to the application held by the thread.
 */
package com.ea.BSC4.Common;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Connect4.BSC4MidletC4;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;
import com.fentefen.android.tools.Manager;
import com.fentefen.android.tools.rms.RecordStore;

import dalvik.system.VMRuntime;

public class BSC4Activity extends Activity {
	
	private BSC4View mApplicationView;
	private BSC4View.ApplicationThread mApplicationThread;
	public static boolean isReallyLocked = false;
	
	/**
	 * Static so game code outside the activity can reach them; each stays null until onCreate has
	 * run.
	 */
	public static Typeface face = null;
	public static Typeface faceBS = null;
	public static Typeface faceDV = null;
	public static Typeface faceFinal = null;

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VMRuntime vm = VMRuntime.getRuntime();
		Log.d("ApplicationView", "VM min heap size: " + vm.setMinimumHeapSize(12582912L));

		Manager.setPkgLocation(getApplication().getPackageName());
		RecordStore.setPkgLocation(getApplication().getPackageName());

		face = Typeface.createFromAsset(getAssets(), "fonts/test.ttf");
		faceBS = Typeface.createFromAsset(getAssets(), "fonts/amarurgt.ttf");
		faceDV = Typeface.createFromAsset(getAssets(), "fonts/DejaVuMonoSans.ttf");
		faceFinal = Typeface.createFromAsset(getAssets(), "fonts/handsean.ttf");

		// Request no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Load view
		setContentView(R.layout.main);

		// Retrieve ApplicationThread
		mApplicationView = (BSC4View) findViewById(R.id.BSC4App);
		// Kept in a field because onPause reaches the game application through this thread.
		mApplicationThread = mApplicationView.getThread();

		Settings.setActivity(this);
		Settings.initVibrator(getSystemService(VIBRATOR_SERVICE));
		// Stored as the raw strings from the system settings, which can be null when a setting is
		// not present.
		BSC4Midlet.sound = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.VOLUME_SYSTEM);
		BSC4Midlet.vibra = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.VIBRATE_ON);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing is paused once the Connect4 main loop is in its exit state.
		if (BSC4MidletC4.s_c4MainLoopState != BSC4MidletC4.C4ML_STATE_EXIT)
		{
			AALMidlet.isPaused = true;
			
			// Each link is null-checked before pausing, and pause is called only while the player
			// is actually playing.
			if (AALDevice.s_soundPlayer!=null && AALDevice.s_soundPlayer.mediaPlayer!=null && AALDevice.s_soundPlayer.mediaPlayer.isPlaying()) AALDevice.s_soundPlayer.mediaPlayer.pause();
			Log.d("INTERRUPT","onPause");
			mApplicationThread.application.onPauseApp();
			AALMidlet.isPaused = true;
		}
	}
	
	@Override
	protected void onResume() {
		Log.d("INTERRUPT","onResume");
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
}
