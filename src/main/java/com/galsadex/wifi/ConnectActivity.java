/*
 * Tab screen that runs three child activities through a LocalActivityManager and shows their
 * windows as pages of a ViewPager, with three clickable labels and a cursor image that slides to
 * the selected one. onCreate must call setupCursor and bindViews before setupPager. The
 * PageChangeListener built there reads cursorWidth and cursorOffset, and setupPager colours the
 * labels. The listener classes read and write this activity's package-private fields directly.
 */
package com.galsadex.wifi;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ds.bluetoothUtil.BluetoothFirstActivity;
import com.galsadex.supertooth.R;

import java.util.ArrayList;

public class ConnectActivity extends ActivityGroup {
	
	/**
	 * Counted from 1: setupPager sets it to 1, and PageChangeListener sets it to position plus
	 * one.
	 */
	public static int currentTab = 0;
    Context context = null;
    LocalActivityManager activityManager = null;
	Button cancelButton;
	ViewPager viewPager = null;
	/**
	 * Width in pixels of the roller2 bitmap, which PageChangeListener uses to size each slot.
	 */
	int cursorWidth;
	ImageView cursorImage;
	TextView tabLabel1;
	TextView tabLabel2;
	TextView tabLabel3;
	private LinearLayout tabLayout1;
	private LinearLayout tabLayout2;
	private LinearLayout tabLayout3;
	final String selectedColor = "#0000FF";
    final String unselectedColor = "#666666";
    /**
     * Left margin that centres the cursor within the first third of the screen.
     */
    int cursorOffset = 0;
    /**
     * Page index, from 0, of the page the cursor sits on; PageChangeListener reads it as the
     * animation start before overwriting it.
     */
    int selectedTab = 0;
	TabHost tabHost = null;
	
	private View.OnClickListener cancelListener = new CancelClickListener(this);
	
	/**
	 * Starts the child activity under the given tag and returns its window's decor view to use as
	 * a page.
	 */
	private View startTab(String tag, Intent intent){
		return activityManager.startActivity(tag, intent).getDecorView();
	}
	
	private void bindViews(){
		tabLayout1 = (LinearLayout) findViewById(R.id.layout1);
		tabLayout2 = (LinearLayout) findViewById(R.id.layout2);
		tabLayout3 = (LinearLayout) findViewById(R.id.layout3);
		tabLabel1 = (TextView) findViewById(R.id.text1);
		tabLabel2 = (TextView) findViewById(R.id.text2);
		tabLabel3 = (TextView) findViewById(R.id.text3);
		tabLayout1.setOnClickListener(new TabClickListener(this, 0));
		tabLayout2.setOnClickListener(new TabClickListener(this, 1));
		tabLayout3.setOnClickListener(new TabClickListener(this, 2));
	}
	
	private void setupPager(){
		viewPager = (ViewPager)findViewById(R.id.viewpage);
		ArrayList<View> views = new ArrayList<View>();
		// The order of these adds fixes the page order, matching the label indices 0 to 2 given in
		// bindViews.
		views.add(startTab("A", new Intent(context, WifiActivity.class)));
		views.add(startTab("B", new Intent(context, WifiAdHocActivity.class)));
		views.add(startTab("C", new Intent(context, BluetoothFirstActivity.class)));
		viewPager.setAdapter(new TabPagerAdapter(this, views));
		viewPager.setCurrentItem(0);
		// The labels are coloured here directly because the change listener is attached only after
		// setCurrentItem(0).
		tabLabel1.setBackgroundColor(Color.rgb(160, 200, 250));
		tabLabel1.setTextColor(Color.parseColor(selectedColor));
		tabLabel2.setTextColor(Color.parseColor(unselectedColor));
		tabLabel3.setTextColor(Color.parseColor(unselectedColor));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		currentTab = 1;
	}
	
	private void setupCursor(){
		cursorImage = (ImageView) findViewById(R.id.cursor);
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.roller2).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int screenWidth = metrics.widthPixels;
	    // Example: a 720-pixel screen and a 100-pixel cursor give (240 - 100) / 2 = 70.
	    cursorOffset = (screenWidth/3 - cursorWidth)/2;
	    Matrix matrix = new Matrix();
	    matrix.postTranslate(cursorOffset, 0);
	    cursorImage.setImageMatrix(matrix);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_main);
        
        cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(cancelListener);
        
        // Must be set before setupPager, which builds the child intents from it.
        context = this;
        activityManager = getLocalActivityManager();
        // ActivityGroup has already created its manager with the pages' saved states, and takes
        // the pages through resume, pause, stop and destroy with this screen.
        activityManager.dispatchCreate(savedInstanceState);
        
        setupCursor();
        bindViews();
        setupPager();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	 // After this broadcast, Back still reaches super, so the default handling runs too.
        	 Intent unReg = new Intent();
             unReg.setAction("unreg_rec_connection");
             sendBroadcast(unReg); 
        }

        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onStop(){
    	
    	super.onStop();
    }

}
