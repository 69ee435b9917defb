/*
 * Builds the media page as a two-page ViewPager: music first, video second. Each page is the decor
 * view of an activity started by a LocalActivityManager. onCreate runs initCursor, bindTabViews
 * and initPager in that order, then registers a receiver for "update_music_num" and
 * "update_video_num". bindTabViews counts media through countMediaFiles. That method queries
 * MediaStore for external audio and video and counts only the rows whose file still exists on
 * disk. onResume sets selectMode to 3 and broadcasts currentPageAction once pagerIndex is 1.
 * onDestroy broadcasts "unreg_rec_med" and unregisters the receiver that onCreate registered.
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
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类为音频管理页面。
 * 
 * currentPageAction：当前页标
 * selectMode：3-音频
 * pagerIndex：0-未初始化，1-音乐页，2-视频页
 */
public class AudioActivity extends Activity{ 
	//当前页：1-音乐，2-视频
	public static int pagerIndex = 0;
	/**
	 * The action string used by the broadcast in onResume.
	 */
	static String currentPageAction="CURRENT_PAGE";
	//标签
    TextView musicLabel;
    TextView videoLabel;
    TextView musicCountText;
    TextView videoCountText;
	//指针宽度
    int cursorWidth;
    //指针图片实例
    ImageView cursor;
    //标签布局
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    //音乐数据游标
    private Cursor musicCursor;
    //视频游标
    private Cursor videoCursor;
    //应用程序实例
    Context context = null;
    //应用Activity管理
    LocalActivityManager activityManager = null;
    //应用ViewPager
    ViewPager viewPager = null;
    //应用TabHost
    TabHost tabHost = null;
    //字体颜色
    final String selectedColor = "#0000FF", unselectedColor= "#666666";
    //指针位移偏差值
    int cursorOffset = 0;
    //当前页下标
    int currentIndex = 0;
    //音乐文件数量
    int musicCount = 0;
    //视频文件数量
    int videoCount = 0;
    
    
    /**
     * A Handler built with this activity, so it can reach the activity's fields from the thread
     * that owns it.
     */
    Handler handler = new AudioHandler(this);
    
    //接收到更新音乐/视频个数的动作类型后进行个数更新
    private BroadcastReceiver receiver = new AudioUpdateReceiver(this);

    
    /**
     * Starts a new activity in a tabhost window
     * @param label	the TAG for the activity
     * @param intent	the intent to be started
     * @return	starts the activity
     */
    private View startTabActivity( String label, Intent intent){
        // Starts the activity under the given label and returns its window's decor view to be used
        // as a pager page. The labels "A" and "B" keep the two embedded activities apart.
        return activityManager.startActivity(label, intent).getDecorView();
    }
    
    /**
     * Binds the two tabs with their text views
     */
    private void bindTabViews(){ 	
    	// 获取布局   
        tabLayout1 = (LinearLayout) findViewById(R.id.layout1);     
        tabLayout2 = (LinearLayout) findViewById(R.id.layout2);  
        // 名称   
        musicLabel = (TextView) findViewById(R.id.text1);
        videoLabel = (TextView) findViewById(R.id.text2);
        musicLabel.setText(R.string.audio_music);
        videoLabel.setText(R.string.audio_video);
        
        // 个数  
        musicCountText = (TextView) findViewById(R.id.text3);
        videoCountText = (TextView) findViewById(R.id.text4);        
        // Must run after the count views above are found, because countMediaFiles writes the
        // totals into them.
        countMediaFiles();
        
        tabLayout1.setOnClickListener(new AudioTabClickListener(
        		this,0));
        tabLayout2.setOnClickListener(new AudioTabClickListener(
        		this,1));
    }
    
    /**
     * Starts the viewpager related listeners
     */
    private void initPager()
    {
        viewPager = (ViewPager)findViewById(R.id.viewpage);   
        List<View> list = new ArrayList<View>();    
        // Page 0 is music and page 1 is video. This matches the tab indexes 0 and 1 given to the
        // click listeners and the colouring below.
        list.add(startTabActivity("A", new Intent(context,MusicActivity.class)));
        list.add(startTabActivity("B", new Intent(context,VideoActivity.class)));
        
        // pagerIndex is static and is set here before the first onResume. That is why onResume
        // sends its broadcast on the very first resume.
        pagerIndex = 1;

        viewPager.setAdapter(new AudioPagerAdapter(this,list));       
        //设置起始界面
        viewPager.setCurrentItem(0);         
        
        musicLabel.setTextColor(Color.parseColor(selectedColor));
        musicCountText.setTextColor(Color.parseColor(selectedColor));
        videoLabel.setTextColor(Color.parseColor(unselectedColor));
        videoCountText.setTextColor(Color.parseColor(unselectedColor));
        
        viewPager.setOnPageChangeListener( new AudioPageChangeListener(this) );
    }
    
    /**
     * Sets the original position of the tab host cursor.
     */
    private void initCursor()
    {
        cursor = (ImageView)findViewById(R.id.cursor);
        cursorWidth = BitmapFactory.decodeResource(getResources(),R.drawable.roller3).getWidth();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Centres the cursor within the left half of the screen. For example, a 1080-pixel-wide
        // screen and a 200-pixel cursor give (540 - 200) / 2 = 170.
        cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2 ;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);    
    }
    
    /**
     * 统计SD卡中音乐以及视频的个数
     */
    public void countMediaFiles(){
	    	// Any exception, such as a query returning null or no parent activity for getParent(),
	    	// lands in the catch below. The catch closes the cursors and skips setting the count
	    	// text.
	    	try{
	    		// Without mounted external storage nothing is queried, and both count views keep
	    		// the text from the layout.
	    		if(this.getSdCardPath()!=null){
	    			//从MediaStore中检索音乐和视频信息，将其个数显示在标签栏中
	    			
	    			//音乐
	    			//音乐游标保存着SD卡中mp3/wma音乐文件的信息
	    			musicCursor = getParent().getContentResolver().query(
	    					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
	    							MediaStore.Audio.Media._ID,
	    							MediaStore.Audio.Media.SIZE,
	    							MediaStore.Audio.Media.DURATION,
	    							MediaStore.Audio.Media.DISPLAY_NAME,
	    							MediaStore.Audio.Media.DATA,
	    							MediaStore.Audio.Media.ARTIST,
	    							MediaStore.Audio.Media.ALBUM,
	    							MediaStore.Audio.Media.TITLE,
	    							MediaStore.Audio.Media.YEAR,
	    							MediaStore.Audio.Media.MIME_TYPE,
	    							MediaStore.Audio.Media.ALBUM_ID
	    					},
	    					"mime_type=? or mime_type=?", new  String[] 
	    							   { "audio/mpeg" ,"audio/x-ms-wma"}, null);
	    			
	    			// moveToFirst returns false for an empty result, so the count stays at its
	    			// current value.
	    			if (musicCursor.moveToFirst()) {
	    				do {
	    					// Column 4 is DATA, the file path, by its position in the projection
	    					// above.
	    					String path = musicCursor.getString(4);
	    					// Only rows whose file is still on disk are counted, so MediaStore
	    					// entries for deleted files are skipped.
	    					if(new File(path).exists()){
	    					++musicCount;
	    					}
	    				} while (musicCursor.moveToNext());
	    			}
	
	    			//视频
	    			//视频游标保存着SD卡中所有视频文件的信息
	    			videoCursor = getContentResolver().query(  
		    				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {  
	    				MediaStore.Video.Media._ID,  
	    				MediaStore.Video.Media.SIZE,  
	    				MediaStore.Video.Media.DURATION,  
	    				MediaStore.Video.Media.DISPLAY_NAME,  
	    				MediaStore.Video.Media.DATA,  
	    				MediaStore.Video.Media.ARTIST,  
	    				MediaStore.Video.Media.ALBUM,  
	    				MediaStore.Video.Media.TITLE,
	    				MediaStore.Video.Media.MIME_TYPE 
	    			}, null, null, null);
	    			
	    			
	    			// The video query has no selection, so every external video row is checked
	    			// here.
	    			if (videoCursor.moveToFirst()) {
	    				do {
	    					// Column 4 is again DATA, the fifth entry in the video projection.
	    					String path = videoCursor.getString(4);
	    					if(new File(path).exists()){
	    						++videoCount;
	    					}
	    					
	    				} while (videoCursor.moveToNext());
	    			}
	
	    			// The counts are shown before the cursors are closed. Both cursors have been
	    			// fully read by this point.
	    			musicCountText.setText(Integer.toString(musicCount));
	    			videoCountText.setText(Integer.toString(videoCount));
	    			// Closing and nulling each cursor here means the catch below finds nothing
	    			// left to close after a successful run.
	    			if (musicCursor != null) {
	    				musicCursor.close();
	    				musicCursor = null;
	    			}
	
	    			if (videoCursor != null) {
	    				videoCursor.close();
	    				videoCursor = null;
	    			}
	    		}
	    	}catch(Exception e){
	    		// Closes whichever cursor was opened before the failure. The counts keep whatever
	    		// they had reached.
	    		if (musicCursor != null) {  
	                musicCursor.close();  
	                musicCursor = null;  
	            }  
	  
	            if (videoCursor != null) {  
	                videoCursor.close();  
	                videoCursor = null;  
	            }  
	    	}
    }
    
    /**
     * 获取SD卡路径
     */
    public String getSdCardPath(){
    	//如果有SD卡，则返回路径，否则，返回null
		boolean exist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		// MEDIA_MOUNTED means readable and writable external storage. Any other state, read-only
		// included, returns null.
		if (exist){           
			return Environment.getExternalStorageDirectory()
					.toString();       
		}else{           
			return null;
			}
    }
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
    	
		super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        
        context = this;
        
        activityManager = new LocalActivityManager(this,true);  
        activityManager.dispatchCreate(savedInstanceState); 
        
        initCursor();
        bindTabViews();
        
        initPager();
        
        // 注册广播接收者，在接收动作为update_music_num/update_video_num的广播时，更新媒体文件的数目
		IntentFilter filter = new IntentFilter();
		// onCreate registers this receiver and onDestroy unregisters it, so the two must stay
		// paired.
		filter.addAction("update_music_num");
		filter.addAction("update_video_num");
		registerReceiver(receiver, filter);
	}
    
    @Override
    protected void onDestroy() {
        
        // The "unreg_rec_med" broadcast is sent before this page's own receiver is unregistered.
        Intent intent = new Intent();
        intent.setAction("unreg_rec_med");
        sendBroadcast(intent);
        unregisterReceiver(receiver);
        
    	super.onDestroy();

    }
    
	@Override
	protected void onResume()
	{
		super.onResume();
		// Sets selection mode 3, meaning the media page, every time the page comes to the front.
		SupertoothActivity.selectMode = 3;
		
		// initPager sets pagerIndex during onCreate, before the first onResume, so this broadcast
		// goes out on every resume, the first one included.
		if (AudioActivity.pagerIndex == 1) {
			// currentPageAction carries no extras, so receivers get only the action itself.
			Intent intent = new Intent();
			intent.setAction(currentPageAction);
			sendBroadcast(intent);
		}
	}
}
