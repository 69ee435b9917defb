/*
 * Listens to the default accelerometer from construction and calls the listener's onShake when the
 * change between samples is fast enough. Samples closer together than 50 ms are skipped. Speed is
 * the length of the change vector divided by the elapsed milliseconds, times 10000. setListener
 * must come before the first shake, since onShake is called on the field directly.
 */
package com.galsadex.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
* ShakeDetector对象的作用是当用户摇动设备时处理相应事件
*/
public class ShakeDetector implements SensorEventListener {

	private Context context;
	private ShakeListener listener;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private long lastUpdate;

	private float lastX;
	private float lastY;
	private float lastZ;
	
	private long lastShakeTime=0l;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public ShakeDetector(Context context) {
		super();
		this.context = context;
		// Stays unregistered if the device has no sensor service or no accelerometer.
		register();
	}

	/**
	 * 获取加速度传感器并注册监听
	 */
	public void register() {

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}

	}

	/**
	 * 设置Listener
	 * @param listener
	 */
	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	
	/**
	 * 断开Listener
	 */
	public void unregister() {
		
			sensorManager.unregisterListener(this);

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
		long diffTime = (curTime - lastUpdate);
		if (diffTime >= 50) {
			lastUpdate = curTime;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;

			// A change of 12 over 60 ms gives 12 / 60 * 10000 = 2000, just at the threshold. On
			// the first sample lastUpdate is 0, so the huge elapsed time keeps speed near zero.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ) / diffTime * 10000;
			if (speed >= 2000) {
				Long current=System.currentTimeMillis();
				if(current-lastShakeTime>3000){
					listener.onShake();
				}
				
				// Updated on every fast sample, even suppressed ones, so continuous shaking delays
				// the next report until more than 3000 ms pass between fast samples.
				lastShakeTime=current;
			}
		}
	}

}
