/*
 * Pins ShakeDetector's rules with readings sent to the shadow accelerometer: speed is the change
 * in x divided by the elapsed milliseconds, times 10000, and a shake needs at least 2000. After a
 * shake, another counts only after 3 quiet seconds. setUp moves the clock to 4000 ms and sends a
 * baseline reading of 0, so every test starts from rest at a known time.
 */
package com.galsadex.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shake rules on the accelerometer's shadow; the detector's clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galsadex.util")
public class ShakeDetectorTest {
	private SensorManager sensors;
	/**
	 * Counted by the listener; each test reads it right after a reading.
	 */
	private int shakes;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// a phone's clock is long past the first 3 s
		later(4000);
		// The detector registers itself when the listener is set; the test keeps no reference to
		// it.
		new ShakeDetector(context).setListener(new ShakeListener() {
			public void onShake() {
				shakes++;
			}
		});
		read(0);
	}

	@Test
	public void shakesFromSpeed2000() {
		later(100);
		read(19); // 19 / 100 ms * 10000 = 1900
		later(100);
		// From 19 back to 0 is again 1900, so no shake yet.
		read(0);
		assertEquals(0, shakes);
		later(100);
		// 0 to 20 reaches exactly 2000 and counts, so the threshold is inclusive.
		read(20); // 2000
		assertEquals(1, shakes);
	}

	@Test
	public void anotherShakeCountsOnlyAfter3QuietSeconds() {
		later(100);
		// 0 to 30 in 100 ms is 3000, a shake.
		read(30);
		assertEquals(1, shakes);
		later(1000);
		read(0);
		later(100);
		// Again 3000, but only 1100 ms after the shake, so it is ignored.
		read(30);
		assertEquals(1, shakes);
		// This reading comes 4300 ms after the first shake and 3200 ms after the ignored one, so
		// the next 3000 counts.
		later(3100);
		read(0);
		later(100);
		read(30);
		assertEquals(2, shakes);
	}

	private void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void read(float x) {
		// Only x varies; y and z stay 0, so the change in x alone sets the speed.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, 0 }).build());
	}
}
