/*
 * Launches UnityPlayerActivity through Robolectric and checks what its start does: it reads
 * version, channel and timestamp values from assets, puts a UnityPlayer into the content view,
 * stores the device IMEI and channel, and starts the ad platform only once the phone-permission
 * request has an answer. It also covers the battery, storage, user-ID and microphone calls the
 * game makes through DodLib, the behaviour when the asset is broken, and RestartApp scheduling a
 * relaunch alarm when the activity is destroyed. Static state in MachineIdUtil, Chartboost and
 * CrashReport is reset before each test, so every launch starts from scratch.
 */
package com.galrodex.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.permission.MachineIdUtil;
import com.pritalio.permission.RunTimePermissionReqCode;
import com.pritalio.tc.util.EfunHelper;
import com.pritalio.testsupport.TestSupport;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start, device facts, restart: from Android's launch of UnityPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestSupport.server();
		// Clears the cached machine-ID singleton so each test's launch reads the device ID and
		// permission state again.
		ReflectionHelpers.setStaticField(MachineIdUtil.class, "instance", null);
		Chartboost.reset();
		CrashReport.reset();
	}

	private UnityPlayerActivity launch() {
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@Test
	public void startReadsAssetsShowsEngineAndInitialisesPlatform() throws Exception {
		// Granting the permission and setting a device ID up front lets the launch go straight
		// through to storing the IMEI and starting the platform.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();
		DodLib lib = activity.GetDodLib();

		assertEquals("1.0.35", lib.mAppVer);
		assertEquals("Efun_Google", lib.mChannel);
		assertEquals("20261216103000", lib.mAbTimestamp);
		assertEquals("1.0.35", CrashReport.getAppVer());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals("356938035643809", EfunDatabase.getSimpleString(activity, "Efun.db", "EFUN_DEVICE_IMEI"));
		assertEquals("Efun_Google", EfunHelper.getChannel(activity));
		assertEquals("cdjChartboostId", Chartboost.appId);

		// The reported level is level divided by scale as a percentage: 45 of 50 gives 90. Idling
		// the main looper delivers the broadcast to the receiver.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(90, lib.GetBatteryLevel());
		// Without a scale extra the percentage cannot be worked out, and the level becomes -1.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(-1, lib.GetBatteryLevel());

		UnityPlayer player = (UnityPlayer) content.getChildAt(0);
		// Pausing the activity pauses both the engine view and Chartboost, and resuming undoes
		// both.
		controller.pause();
		assertTrue(player.isPaused());
		assertTrue(Chartboost.calls.contains("onPause"));
		controller.resume();
		assertFalse(player.isPaused());
		assertTrue(Chartboost.calls.contains("onResume"));
	}

	@Test
	public void platformStartsOnlyAfterThePhonePermissionAnswer() {
		UnityPlayerActivity activity = launch();
		// Without the granted permission the launch asks for READ_PHONE_STATE and holds back the
		// platform start, so no Chartboost app ID is set yet.
		assertNull(Chartboost.appId);
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// A denial still starts the platform. The IMEI is then stored as an empty string.
		activity.onRequestPermissionsResult(RunTimePermissionReqCode.READ_PHONE_STATE, new String[] {Manifest.permission.READ_PHONE_STATE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("", EfunDatabase.getSimpleString(activity, "Efun.db", "EFUN_DEVICE_IMEI"));
		assertEquals("cdjChartboostId", Chartboost.appId);

		// A new activity in the same process asks on its own screen.
		UnityPlayerActivity again = launch();
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void brokenAssetStopsTheStart() throws Exception {
		// A root.bytes that is not JSON, placed under the external files directory, makes the
		// start fail: no engine view is added and the platform never starts.
		File root = new File(app.getExternalFilesDir(null), "StreamingAssets/ab/root.bytes");
		root.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(root);
		out.write("not json".getBytes());
		out.close();
		try {
			ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
			UnityPlayerActivity activity = controller.get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			assertEquals(0, content.getChildCount());
			assertNull(Chartboost.appId);
			// Init on the same directory reports the failure as false.
			assertFalse(activity.GetDodLib().Init(activity, activity.GetAbDir(), "CDJ"));

			// With no engine the screen still takes focus, touches and the back key, and closes.
			controller.windowFocusChanged(true);
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(activity.isFinishing());
			controller.pause().stop().destroy();
			assertTrue(Chartboost.calls.isEmpty());
		} finally {
			// The broken file is removed even when an assertion fails.
			root.delete();
		}
	}

	@Test
	public void deviceFactsForTheGame() {
		UnityPlayerActivity activity = launch();
		DodLib lib = activity.GetDodLib();
		// The arguments are total blocks 2000, free blocks 1500 and available blocks 1000. The
		// expected free space uses the 1000 available blocks, not the free count.
		ShadowStatFs.registerStats(lib.GetDataDir(), 2000, 1500, 1000);
		assertEquals(ShadowStatFs.BLOCK_SIZE * 1000L, lib.GetStorageFreeSpaceSize());
		assertEquals(activity.GetAbDir(), lib.GetDataDir());
		assertTrue(activity.isSDKVersion());

		lib.SetUserID("u42");
		assertEquals("u42", CrashReport.getUserId());

		// Without RECORD_AUDIO the check returns false and requests the permission. Once it is
		// granted the check returns true.
		assertFalse(lib.CheckMicroPhone());
		assertEquals(Manifest.permission.RECORD_AUDIO,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		assertTrue(lib.CheckMicroPhone());
	}

	@Test
	public void restartSchedulesTheLaunchOnlyAfterRestartApp() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ActivityController<UnityPlayerActivity> first = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// A normal destroy without RestartApp schedules no alarm.
		first.pause().stop().destroy();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		second.get().GetDodLib().RestartApp();
		// The time is taken after RestartApp and before destroy, and the alarm must fall 1 to 2
		// seconds after it, so it is scheduled at destroy with about a one-second delay.
		long before = System.currentTimeMillis();
		second.pause().stop().destroy();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 1000 && alarm.triggerAtTime <= before + 2000);
		// The alarm's pending intent relaunches UnityPlayerActivity.
		Intent launch = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
	}
}
