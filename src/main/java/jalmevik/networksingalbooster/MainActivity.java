/*
 * Runs a single screen with toggles for Wi-Fi and mobile data, plus a boost image that starts a
 * timed airplane-mode cycle with progress text. Every tap goes through onClick, which first shows
 * an AdMob interstitial if one is loaded, then flips the matching ViewAnimator so its shown child
 * tracks the new state. Mobile data is read and switched by reflection on hidden
 * ConnectivityManager and telephony methods, and any reflection failure is reported as false. The
 * "isWilling" preference decides whether the rating dialog follows a finished boost; dialog
 * buttons write it and onCreate reads it. A Facebook interstitial is rebuilt on each resume and
 * shown on back press.
 */
package jalmevik.networksingalbooster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jalmevik.networksingalbooster.animation.AnimationFactory;

public class MainActivity extends Activity implements View.OnClickListener {
	private ViewAnimator toggle_wifi, toggle_data;
	private ImageView img_boost;
	TextView text;
	private WifiManager wifiManager;
	String congrats = "Congratulations you have successfully run Signal Booster!"
			+ "If Signal Booster helped you to get better signal kindly rate Network Signal Booster to show your delight." + "Thank You";
	String plea = "Oh boy, is it really not working for you? This is really embarassing. \n"
			+ " *Sigh*I've been working on this for hours and hours and trying to make this work on all devices ,"
			+ "however due to very diverse and ridiculous amounts of android devices around the world it is so hard to"
			+ "please 'em all \n\nI apologise on this and hope you will continue to support my other apps," +
			"I'm sure some of them you'll" +
			"find usefull!Feel free to contact me if you need help or anything! :)";
	/**
	 * Loaded once in onCreate from the "isWilling" preference, defaulting to true. Dialog buttons
	 * that write the preference do not update this field, so their choice applies from the next
	 * onCreate.
	 */
	boolean isWilling;
	/**
	 * Set true by the timer's ticks and false in onFinish. While it is true, runOperations only
	 * shows a toast, so a second tap cannot start an overlapping cycle.
	 */
	private boolean isRunning = false;
	/**
	 * Kept so onDestroy can cancel a running countdown; otherwise its callbacks would keep
	 * touching views of a destroyed activity.
	 */
	private CountDownTimer timer;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
	private com.facebook.ads.InterstitialAd interstitialAdFB;
	
	@SuppressLint("WifiManagerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
		
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		text = findViewById(R.id.text);
		toggle_wifi = findViewById(R.id.flipper);
		toggle_data = findViewById(R.id.data_flipper);
		img_boost = findViewById(R.id.img_boost);
		toggle_data.setOnClickListener(this);
		toggle_wifi.setOnClickListener(this);
		img_boost.setOnClickListener(this);

		// Each flipper is flipped once when its feature is already on, so the shown child matches
		// the current state. onClick flips it again after every toggle (for data, one that worked).
		if (isMobileDataEnabled()) {
			AnimationFactory.flipTransition(toggle_data, AnimationFactory.FlipDirection.LEFT_RIGHT);
		}
		if (wifiManager.isWifiEnabled()) {
			AnimationFactory.flipTransition(toggle_wifi, AnimationFactory.FlipDirection.LEFT_RIGHT);
		}

		SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
		isWilling = prefs.getBoolean("isWilling", true);
		
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);

		SharedPreferences pre = getSharedPreferences("PREFS", MODE_PRIVATE);
		pre.getBoolean("first", true);

		text.setText("Checking Network requirements please be patient.");
	}  

	/**
	 * Starts one boost cycle: it spins img_boost, flips airplane mode, then runs a 10 s countdown.
	 * The countdown's first tick flips the mode back, and its ticks step through statements.
	 */
	private void runOperations() { 
		if (isRunning) { 
			Toast.makeText(getApplicationContext(), "Refreshing " +
					"Network please wait..", Toast.LENGTH_LONG)
					.show(); 
			return;
		}
		final Animation anim = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.smooth_rotate);
		img_boost.startAnimation(anim);
		// First of two airplane-mode flips. Because tick 0 calls refreshNetwork again, the mode
		// ends where it started, e.g. off, then on, then off.
		refreshNetwork();
		// 10000 ms total with 2000 ms ticks gives about five onTick calls before onFinish.
		timer = new CountDownTimer(10000, 2000) {

			int count = 0;

			@Override 
			public void onTick(long millisUntilFinished) {
				if (count == 0)
					refreshNetwork();
				// The guard keeps count below statements.length, so an extra tick cannot throw
				// ArrayIndexOutOfBoundsException.
				if (count < statements.length)
					text.setText(statements[count]);
				count++;
				isRunning = true;

			}

			@Override
			public void onFinish() {
				// Reads the field as it was loaded in onCreate, not the currently stored
				// preference.
				if (isWilling)
					launchRatingDialog();

				// Replaces whichever statement was shown last; anim.cancel then stops the spin
				// started in runOperations.
				text.setText("Finished!");
				anim.cancel();
				isRunning = false;
			}
		};
		timer.start();

	}

	// toggles airplane mode and broadcasts the new state
	private void refreshNetwork() {
		// Reads the current flag, treating unset as 0, writes its inverse, then broadcasts the
		// airplane-mode action with "state" set to the new value. Any exception from reading,
		// writing or broadcasting is caught, so runOperations and the timer carry on.
		try {
			ContentResolver contentResolver = getContentResolver();
			boolean wasOn = Settings.System.getInt(contentResolver,
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			Settings.System.putInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON,
					wasOn ? 0 : 1);
			Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
			intent.putExtra("state", !wasOn);
			sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Progress texts shown in order, one per tick, indexed by the timer's count.
	 */
	String[] statements = new String[] { 
			"Initializing...", 
			"Preparing Environment...",
			"Refreshing Network...", 
			"Reseting phone modem...", 
			"Almost done...", 
			"Finalizing..." 
	};

	// rating dialogue
	private void launchRatingDialog() {
		// Shown from onFinish when isWilling is true. The positive button opens Glob.app_link, the
		// negative one chains to launchPleaDialog, and the neutral one stores isWilling true.
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Help us out !");
		builder.setMessage(congrats);
		builder.setPositiveButton("Rate 5 stars!",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(Glob.app_link)));
					}
				});
		builder.setNegativeButton("Not working for me",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						launchPleaDialog();
					}
				});
		builder.setNeutralButton("I will Later",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores true so the dialog keeps appearing after later boosts.
						// AlertDialog dismisses itself on a button press even though this listener
						// does not.
						SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
						prefs.edit().putBoolean("isWilling", true).commit();

					}
				});
		builder.show();
	}

	// plea dialog

	protected void launchPleaDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Just a moment!");
		builder.setMessage(plea);
		builder.setPositiveButton("Uninstall",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {

							Intent intent = new Intent(Intent.ACTION_DELETE);
							// Builds "package:" plus the name of MainActivity's Java package, so
							// ACTION_DELETE targets that package.
							intent.setData(Uri.parse("package:"
									+ MainActivity.class.getPackage()
											.getName()));
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton("Contact me!",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
						// Storing false stops the rating dialog after boosts, starting from the
						// next onCreate, since isWilling is only loaded there.
						prefs.edit().putBoolean("isWilling", false).commit();
						Intent emailIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("mailto:"
										+ "contact@mail.example"));
						startActivity(emailIntent);
					}
				});
		builder.setNeutralButton("I'm kidding its Working",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		// The Facebook interstitial is shown after the default back handling, which usually
		// finishes this activity. It appears only if the last load from loadFBInterstitialAd has
		// completed.
		super.onBackPressed();
		showFBInterstitial();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilds the Facebook ad on each resume so showFBInterstitial sees a fresh load.
		loadFBInterstitialAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		// Releases the last Facebook ad created in loadFBInterstitialAd.
		if (interstitialAdFB != null)
			interstitialAdFB.destroy();

	}

	// methods to manage network

	boolean setMobileDataEnabled(boolean enable, Context context) {
		// Returns true only if the reflected call completed without throwing. The result does not
		// confirm that the network actually switched.
		try {
			// On API 8, data goes through the telephony service's hidden ITelephony enable and
			// disable methods. On every other level it goes through ConnectivityManager's mService
			// field and its setMobileDataEnabled(boolean).
			if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.FROYO) {
				final TelephonyManager telephonyService = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				final Method getITelephonyMethod = Class
						.forName(telephonyService.getClass().getName())
						.getDeclaredMethod("getITelephony");
				getITelephonyMethod.setAccessible(true);

				final Object ITelephonyStub = getITelephonyMethod
						.invoke(telephonyService);

				final Class iTelephonyClass = Class.forName(ITelephonyStub
						.getClass().getName());

				Method dataConnectivityMethod = null;
				if (enable) {
					dataConnectivityMethod = iTelephonyClass
							.getDeclaredMethod("enableDataConnectivity");
				} else {
					dataConnectivityMethod = iTelephonyClass
							.getDeclaredMethod("disableDataConnectivity");
				}
				dataConnectivityMethod.setAccessible(true);

				dataConnectivityMethod.invoke(ITelephonyStub);

			} else { 
				final ConnectivityManager conman = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final Class conmanClass = Class
						.forName(conman.getClass().getName());
				final Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				final Object iConnectivityManager = iConnectivityManagerField
						.get(conman);
				final Class iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());
				final Method setMobileDataEnabledMethod = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled",
								Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);

				setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
			}
			return true;
		} catch (Exception e) {
			// Every failure lands here, e.g. a missing hidden method or a refused invoke. onClick
			// then shows "Could not change mobile data" and leaves toggle_data unflipped.
			Log.e("Mobile Data Switch", "error turning on/off data");
			return false;
		}
	}

	/**
	 * Calls the hidden getMobileDataEnabled by reflection and returns false on any failure. In
	 * that case onCreate leaves toggle_data on its first child, and onClick tries to turn data on.
	 */
	boolean isMobileDataEnabled() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		try {
			Class<?> c = Class.forName(connectivityManager.getClass().getName());
			Method m = c.getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);
			return (Boolean) m.invoke(connectivityManager);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == toggle_wifi) {
			showAdmobInterstitial();
			if (wifiManager.isWifiEnabled()) {
				Toast.makeText(getApplicationContext(), "Turning off wifi",
						Toast.LENGTH_LONG).show();
				wifiManager.setWifiEnabled(false);
			} else {
				Toast.makeText(getApplicationContext(), "Turning On wifi",
						Toast.LENGTH_LONG).show();
				wifiManager.setWifiEnabled(true);
			}
			// The Wi-Fi flipper flips on every tap, whatever setWifiEnabled returns; toggle_data
			// instead flips only when its switch call succeeded.
			AnimationFactory.flipTransition(toggle_wifi,
					AnimationFactory.FlipDirection.LEFT_RIGHT);
		}
		if (v == toggle_data) {
			showAdmobInterstitial();
			boolean changed;
			if (isMobileDataEnabled()) {
				Toast.makeText(getApplicationContext(),
						"Turning off mobile data", Toast.LENGTH_LONG).show();
				changed = setMobileDataEnabled(false, getApplicationContext());
			} else { 
				Toast.makeText(getApplicationContext(),
						"Turning On mobile data", Toast.LENGTH_LONG).show();
				changed = setMobileDataEnabled(true, getApplicationContext());
			}
			// Flipping only on success keeps the shown child matched to the state that was read at
			// startup.
			if (changed)
				AnimationFactory.flipTransition(toggle_data,
						AnimationFactory.FlipDirection.LEFT_RIGHT);
			else
				Toast.makeText(getApplicationContext(),
						"Could not change mobile data", Toast.LENGTH_LONG).show();
		}
		if (v == img_boost) {
			showAdmobInterstitial();
			runOperations();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the AdMob interstitial once, in onCreate. Its listener reloads after each close so a
	 * later tap can show a new ad.
	 */
	private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {

		// initialize the interstitial ad
		com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(
				MainActivity.this);

		// set ad unit id
		ad.setAdUnitId(getString(R.string.AdMob_InterstitialAd));

		// set ad listener
		ad.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				// An interstitial is shown once per load, so closing it triggers the next load.
				loadAdmobAd();
			}
		});

		return ad;
	}
	
	private void loadAdmobAd() {

		AdRequest adRequest = new AdRequest.Builder().build();

	    // Load ads into Interstitial Ads.
		mInterstitialAdMob.loadAd(adRequest);
	}
	
	/**
	 * Shows the ad only when a load has finished; otherwise the tap proceeds with no ad and no
	 * retry.
	 */
	private void showAdmobInterstitial() {

		if (mInterstitialAdMob != null) {

			if (mInterstitialAdMob.isLoaded()) {
				mInterstitialAdMob.show();
			}

		}
	}
	
	private void loadFBInterstitialAd() {

		// A new Facebook ad object is created on every resume; the previous one is destroyed first.
		if (interstitialAdFB != null)
			interstitialAdFB.destroy();
		// The placement id comes from the fb_interstitial string resource. The listener ignores
		// load errors, so a failed load just leaves isAdLoaded false.
		interstitialAdFB = new com.facebook.ads.InterstitialAd(
				MainActivity.this,
				getResources().getString(R.string.fb_interstitial));

		interstitialAdFB.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});

		interstitialAdFB.loadAd();
	}

	private void showFBInterstitial() {

		if (interstitialAdFB != null) {
			// Checks isAdLoaded because the load started in onResume may not have finished by the
			// time back is pressed.
			if (interstitialAdFB.isAdLoaded()) {
				interstitialAdFB.show();
			}

		}
	}
}
