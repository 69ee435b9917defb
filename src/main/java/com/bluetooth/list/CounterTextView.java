/*
 * TextView subclass that holds two millisecond values, a total duration and a tick interval,
 * through plain getters and setters; the three constructors only pass their arguments on to
 * TextView, so the view can be built from code or inflated from layout XML.
 */
package com.bluetooth.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CounterTextView extends TextView {

	private long millisInFuture;
	private long countDownInterval;
	
	private long startTime=0L;
	private long lastTick=0L;
	private long pauseTime = 0L;
	private long elapsedTime = 0L;
	private long finishTime = 0L;
	
	public long getCountDownInterval() {
		return countDownInterval;
	}

	public long getMillisInFuture() {
		return millisInFuture;
	}

	public void setCountDownInterval(long countDownInterval) {
		this.countDownInterval = countDownInterval;
	}

	public void setMillisInFuture(long millisInFuture) {
		this.millisInFuture = millisInFuture;
	}

	public CounterTextView(Context context){
		super(context);
	}
	public CounterTextView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public CounterTextView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


}
