/*
 * Turns accelerometer readings into shake events. The constructor registers for the default
 * accelerometer, or only logs if the device has none. Each reading is converted to a total
 * g-force. Readings above SHAKE_G call Listener.trigOn, at most once per SHAKE_GAP_MS.
 */
package com.pritalio.fw.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pritalio.core.tools.PritalioLogUtil;

/**
 * 重力感应开关: a shake of the device (read from the accelerometer) calls Listener.trigOn().
 */
public class SwitchByMotion implements SensorEventListener {

	public interface Listener {
		void trigOn();
	}

	/** A shake is an acceleration above this many g. */
	private static final float SHAKE_G = 2.5f;
	/** Shakes closer together than this count once. */
	private static final long SHAKE_GAP_MS = 1000;

	private SensorManager sensorManager;
	private Listener listener;
	/**
	 * Starting at 0 lets the first shake always pass the gap check.
	 */
	private long lastShakeTime = 0;

	public SwitchByMotion(Context context, Listener listener) {
		this.listener = listener;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			PritalioLogUtil.logI("SwitchByMotion: no accelerometer");
			return;
		}
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An event with a null sensor is not filtered out and is read as accelerometer data.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		// Each axis is divided by Earth gravity. At rest, (0, 0, 9.81) gives about 1.0 g, below
		// 2.5. (20, 15, 9.81) gives about 2.04, 1.53 and 1.0, whose magnitude of 2.74 counts as a
		// shake.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		if (gForce > SHAKE_G) {
			long now = System.currentTimeMillis();
			// A dropped shake does not move lastShakeTime. With shakes at 5000, 5600 and 6100 ms,
			// the one at 5600 is ignored and the one at 6100 triggers.
			if (now - lastShakeTime < SHAKE_GAP_MS) {
				return;
			}
			lastShakeTime = now;
			PritalioLogUtil.logD("SwitchByMotion shake, gForce = " + gForce);
			if (listener != null) {
				listener.trigOn();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
