package jalmevik.networksingalbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Setting wifi on or off before launch decides which child the wifi switch shows at start, as
	 * the first two tests check.
	 */
	private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.WIFI_SERVICE);

	private static MainActivity launch() {
		// setup() runs create, start, postCreate, resume and visible, so the views exist and
		// start-up work has been posted before the test clicks anything.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity activity) {
		return activity.<TextView>findViewById(R.id.text).getText().toString();
	}

	private static ViewAnimator view(MainActivity activity, int id) {
		return activity.findViewById(id);
	}

	private static void idle() {
		// Runs only tasks already due, without moving the clock; timer steps further ahead need
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps boost and lets its ten-second timer run out; returns the dialog shown last. */
	private static AlertDialog boostToEnd(MainActivity activity) {
		activity.findViewById(R.id.img_boost).performClick();
		// Ten seconds covers the whole boost run, as the boost test shows by reaching "Finished!"
		// at 2 + 8 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		// This can be null when no dialog was shown; the destroy test relies on that.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click lets any dialog, toast or activity start that the handler posts
		// take effect before the test asserts.
		idle();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private static long airplaneBroadcasts() {
		// Counts every airplane-mode broadcast sent since the test began, so the boost test sees 1
		// right after the tap and 2 after two seconds.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "android.intent.action.AIRPLANE_MODE".equals(i.getAction())).count();
	}

	@Test
	public void launchShowsStatusAndSwitchStates() {
		// With wifi on at launch the wifi switch shows child 1, and with it off it shows child 0,
		// as the next test checks.
		wifi.setWifiEnabled(true);
		MainActivity activity = launch();

		assertEquals("Checking Network requirements please be patient.", text(activity));
		assertEquals(1, view(activity, R.id.flipper).getDisplayedChild());
		assertEquals(0, view(activity, R.id.data_flipper).getDisplayedChild());
	}

	@Test
	public void wifiSwitchTurnsWifiOnThenOff() {
		wifi.setWifiEnabled(false);
		MainActivity activity = launch();
		ViewAnimator flipper = view(activity, R.id.flipper);
		assertEquals(0, flipper.getDisplayedChild());

		// Each click toggles the real wifi state and flips the switch one child, so two clicks
		// return it to child 0.
		flipper.performClick();
		assertTrue(wifi.isWifiEnabled());
		assertEquals("Turning On wifi", ShadowToast.getTextOfLatestToast());
		assertEquals(1, flipper.getDisplayedChild());

		flipper.performClick();
		assertFalse(wifi.isWifiEnabled());
		assertEquals("Turning off wifi", ShadowToast.getTextOfLatestToast());
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void dataSwitchKeepsStateWhenDataCannotBeSwitched() {
		MainActivity activity = launch();
		ViewAnimator flipper = view(activity, R.id.data_flipper);

		// The hidden setMobileDataEnabled is gone on this platform, so the switch fails.
		flipper.performClick();
		// The count covers every toast since launch, not only the one from this click.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Could not change mobile data", ShadowToast.getTextOfLatestToast());
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void boostStepsThroughStatusesAndRefusesASecondRun() {
		MainActivity activity = launch();
		activity.findViewById(R.id.img_boost).performClick();
		// The first broadcast is sent on the tap itself, before the looper runs.
		assertEquals(1, airplaneBroadcasts());
		assertNotNull(activity.findViewById(R.id.img_boost).getAnimation());

		idle();
		assertEquals("Initializing...", text(activity));
		// A tap during a run only shows a toast; the broadcast count still reaches only 2 at the
		// two-second mark.
		activity.findViewById(R.id.img_boost).performClick();
		assertEquals("Refreshing Network please wait..", ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals("Preparing Environment...", text(activity));
		assertEquals(2, airplaneBroadcasts());

		shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
		assertEquals("Finished!", text(activity));
	}

	@Test
	public void boostTimerStopsWhenActivityIsDestroyed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.img_boost).performClick();
		// Destroying the activity before the ten seconds pass means no dialog appears when the
		// clock later runs past the end.
		controller.pause().stop().destroy();

		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingDialogButtons() {
		MainActivity activity = launch();
		AlertDialog dialog = boostToEnd(activity);
		assertEquals("Help us out !", title(dialog));

		// Neutral stores isWilling as true.
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		SharedPreferences prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		assertTrue(prefs.contains("isWilling"));
		assertTrue(prefs.getBoolean("isWilling", false));

		// boostToEnd runs a new boost on the same activity each time; positive then opens the link
		// in Glob.app_link.
		press(boostToEnd(activity), AlertDialog.BUTTON_POSITIVE);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Glob.app_link, rate.getDataString());

		// Negative does not close the flow but opens a second dialog.
		press(boostToEnd(activity), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Just a moment!", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void pleaDialogButtonsAndNoRatingAfterContact() {
		MainActivity activity = launch();
		press(boostToEnd(activity), AlertDialog.BUTTON_NEGATIVE);
		// Positive on that second dialog asks to uninstall this app's own package.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:jalmevik.networksingalbooster", uninstall.getDataString());

		press(boostToEnd(activity), AlertDialog.BUTTON_NEGATIVE);
		AlertDialog plea = ShadowAlertDialog.getLatestAlertDialog();
		// Negative on the second dialog stores isWilling as false and opens a mail intent.
		press(plea, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getBoolean("isWilling", true));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:contact@mail.example", mail.getDataString());

		MainActivity again = launch();
		// With isWilling false, a new activity ends its boost without any new dialog, so the
		// latest is still the old one.
		assertSame(plea, boostToEnd(again));
		assertEquals("Finished!", text(again));
	}

	@Test
	public void tapsShowAdMobAdsAndBackShowsFacebookAd() {
		MainActivity activity = launch();
		view(activity, R.id.flipper).performClick();
		view(activity, R.id.flipper).performClick();
		assertEquals(2, ShadowLog.getLogsForTag("AdMobStandIn").size());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("FacebookAdStandIn").size());
	}
}
