/*
 * Hosts two picture tabs: camera pictures (files under dcim on external storage) and all pictures.
 * Each tab is a child activity started through LocalActivityManager, and its window becomes one
 * page of a ViewPager. onCreate runs initCursor, initTabViews and initViewPager in that order: the
 * tab labels must be found before refreshCounts writes counts and before initViewPager colours
 * them. refreshCounts queries MediaStore twice and counts only rows whose file still exists on
 * disk. A receiver listens for update broadcasts for the two counts. onDestroy broadcasts
 * unreg_rec_pic before unregistering it. The static pagerIndex and lastTab, and
 * SupertoothActivity.selectMode set on every resume, share state with other classes.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class PictureActivity extends Activity {
	Context context = null;
	/**
	 * Created with singleMode true, so only one embedded child activity is resumed at a time.
	 */
	LocalActivityManager activityManager = null;
	ViewPager viewPager = null;
	TabHost tabHost = null;
	TextView cameraTabLabel;
	TextView allTabLabel;
	TextView cameraCountView;
	TextView allCountView;
	/**
	 * cursorOffset and cursorWidth place the sliding underline image beneath the tabs.
	 */
	int cursorOffset;
	int currentIndex;
	ImageView cursorImage;
	int cursorWidth;
	
	/**
	 * Hex colours parsed by Color.parseColor: blue for the selected tab, grey for the other.
	 */
	final String selectedColor = "#0000FF";
	final String unselectedColor = "#666666";
	
	private LinearLayout tabCameraLayout;
	private LinearLayout tabAllLayout;
		
	public static int pagerIndex = 0;
	public static int lastTab = 0;
	
	/**
	 * Running totals of existing files, written to text3 and text4 by refreshCounts.
	 */
	int cameraCount = 0;
	int allCount = 0;
	
	private Cursor cameraCursor;
	private Cursor allCursor;
	
	private View startTabActivity(String tabId, Intent intent) {
		// The tab id ("A" or "B") names the child inside the manager, and the child's decor view
		// becomes a pager page.
		Window window = activityManager.startActivity(tabId, intent);
		return window.getDecorView();
	}

	private void initTabViews() {
		tabCameraLayout = (LinearLayout) findViewById(R.id.layout1);
		tabAllLayout = (LinearLayout) findViewById(R.id.layout2);
		cameraTabLabel = (TextView)findViewById(R.id.text1);
		allTabLabel = (TextView) findViewById(R.id.text2);
		cameraTabLabel.setText(R.string.pic_camera);
		allTabLabel.setText(R.string.pic_all);
		
		cameraCountView = (TextView) findViewById(R.id.text3);
		allCountView = (TextView) findViewById(R.id.text4);
	
		// Needs cameraCountView and allCountView, which are found just above.
		this.refreshCounts();
		tabCameraLayout.setOnClickListener(new PictureTabClickListener(this,0));
		tabAllLayout.setOnClickListener(new PictureTabClickListener(this,1));
		
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		ArrayList<View> list = new ArrayList<View>();
		list.add(startTabActivity("A", new Intent(context, CameraPictureActivity.class)));
		list.add(startTabActivity("B", new Intent(context, AllPictureActivity.class)));
		// pagerIndex is set to 1 here while the pager itself starts on page 0.
		pagerIndex = 1;
		PicturePagerAdapter mPagerAdapter = new PicturePagerAdapter(this, list);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(0);
		
		// The first tab starts coloured as selected, matching setCurrentItem(0).
		cameraTabLabel.setTextColor( Color.parseColor( selectedColor ) );
		cameraCountView.setTextColor( Color.parseColor( selectedColor ) );
		allTabLabel.setTextColor( Color.parseColor( unselectedColor ) );
		allCountView.setTextColor( Color.parseColor( unselectedColor ) );
				
		viewPager.setOnPageChangeListener(new PictureTabPageChangeListener(this));
	}

	private void initCursor() {		
		cursorImage = (ImageView) findViewById( R.id.cursor );
	
		// roller3 is decoded only to read its pixel width.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.roller3).getWidth();
		
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		
		// Centres the underline in the left half of the screen. For a 720-pixel-wide screen and a
		// 120-pixel image: (360 − 120) / 2 = 120.
		cursorOffset = (dpMetrics.widthPixels / 2 - cursorWidth) / 2;
		
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	
	public void refreshCounts()
	{
		String path = this.getSdcardPath();
		if ( path!= null )
		{
			// The pattern path + "/dcim/%" matches any file below the dcim folder. SQLite LIKE
			// ignores ASCII case, so /DCIM/ paths match as well.
			cameraCursor = this.getContentResolver().query( Images.Media.EXTERNAL_CONTENT_URI,  
					  new String[] {  
					  Images.ImageColumns._ID,  
					  Images.ImageColumns.SIZE,  
					  Images.ImageColumns.DISPLAY_NAME,  
					  Images.ImageColumns.DATA,  
					  Images.ImageColumns.TITLE,  
					  Images.ImageColumns.MIME_TYPE }, "(" + ImageColumns.DATA + " like ?  )",
						new String[]{path+"/dcim/%"}, null);  
					if (cameraCursor.moveToFirst()) 
					{
					  do {
						  // Index 3 is DATA in the projection order, which is the file path.
						  String dataPath = cameraCursor.getString(3);	
						  if ((new File(dataPath)).exists()) {
							  cameraCount++;
						  }
					  } while (cameraCursor.moveToNext());
					}
					// No selection is given, so every external image row is visited.
					allCursor = this.getContentResolver().query( Images.Media.EXTERNAL_CONTENT_URI,  
					  new String[] {  
					  Images.ImageColumns._ID,  
					  Images.ImageColumns.SIZE,  
					  Images.ImageColumns.DISPLAY_NAME,  
					  Images.ImageColumns.DATA,  
					  Images.ImageColumns.TITLE,  
					  Images.ImageColumns.MIME_TYPE }, null, null, null);  
					if (allCursor.moveToFirst()) {
						do
						{ String dataPath = allCursor.getString(3);  
							if ((new File(dataPath)).exists()) {
								allCount++;
							}
									
						} while (allCursor.moveToNext());
					} 
						
						cameraCountView.setText(Integer.toString(cameraCount));
						allCountView.setText(Integer.toString(allCount));
						
						// Both cursors are closed and nulled only after both counts have been
						// written.
						cameraCursor.close();
						cameraCursor = null;
						
						allCursor.close();
						allCursor = null;
					
		}

	}
	
	public String getSdcardPath() {
		if( android.os.Environment.getExternalStorageState()
				.equals( android.os.Environment.MEDIA_MOUNTED ) )
			return android.os.Environment.getExternalStorageDirectory()
					.toString();
		else
			return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		
		context = this;
		activityManager = new LocalActivityManager(this, true);
		// Must come before startTabActivity in initViewPager, so the manager has its created state
		// before it starts any child.
		activityManager.dispatchCreate(savedInstanceState);
		
		initCursor();
		initTabViews();
		initViewPager();
		
		IntentFilter intentFilter = new IntentFilter();
		// These action names must match what the broadcasting side sends to trigger a count
		// update.
		intentFilter.addAction("update_camera_num");
		intentFilter.addAction("update_allpic_num");
		this.registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy()
	{
		// unreg_rec_pic is broadcast while the receiver is still registered, then the receiver is
		// removed before super.onDestroy.
		Intent intent = new Intent();
		intent.setAction( "unreg_rec_pic" );
		sendBroadcast( intent );	
		unregisterReceiver( receiver );
		
		super.onDestroy();
	}
	
	
	Handler handler = new PictureCountHandler( this );
		
	
	
	private BroadcastReceiver receiver = new PictureCountReceiver(this);
	
	@Override
	protected void onResume() {
		// selectMode is set to 2 on every resume, before super.onResume runs.
		SupertoothActivity.selectMode = 2;	
		super.onResume();
	}
}
