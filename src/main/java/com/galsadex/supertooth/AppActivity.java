/*
 * Builds the app manager page as two pages in a ViewPager. Each page is the decor view of an
 * activity run by a LocalActivityManager: system apps first, user apps second. onCreate must call
 * initCursor, bindTabViews and initPager in that order. bindTabViews finds the label and count
 * views, fills the counts and wires tab clicks. initPager then needs those views to colour the
 * first tab as selected. The static pagerIndex and SupertoothActivity.selectMode are set so other
 * classes can tell that this page has been built and is showing. Destroying the page broadcasts
 * "unreg_rec_app".
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galsadex.util.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类为应用管理页面。
 * 
 * selectMode：1-应用
 * pagerIndex：0-未初始化，1-系统应用页，2-用户应用页
 */
public class AppActivity extends Activity {  
	//当前页：1-系统应用，2-用户应用
	public static int pagerIndex = 0;
	//标签
    TextView tab1Label;
    TextView tab2Label;
    TextView systemCountText;
    TextView userCountText;
	//指针宽度
    int cursorWidth;
    //指针图片实例
    ImageView cursor;
    //标签布局
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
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
    //系统应用程序数量
    private int systemAppCount = 0;
    //用户应用程序数量
    private int userAppCount = 0;

    /**
     * Starts a new activity in a tabhost window
     * @param label	the TAG for the activity
     * @param intent	the intent to be started
     * @return	starts the activity
     */
    private View startTabActivity( String label, Intent intent){
        // The manager starts the activity under this label and returns its window, whose decor
        // view becomes one pager page. The distinct labels "A" and "B" keep the two embedded
        // activities apart.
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
        tab1Label = (TextView) findViewById(R.id.text1);
        tab2Label = (TextView) findViewById(R.id.text2);
        
        // 个数  
        systemCountText = (TextView) findViewById(R.id.text3);
        userCountText = (TextView) findViewById(R.id.text4);
        
        // Runs only after the two count views above are found, because countApps writes into them.
        countApps();
        
        // The second argument is 0 for the first tab and 1 for the second, matching the order of
        // the pages added in initPager.
        tabLayout1.setOnClickListener(new AppTabClickListener(
        		this,0));
        tabLayout2.setOnClickListener(new AppTabClickListener(
        		this,1));
    }
    
    /**
     * Starts the viewpager related listeners
     */
    private void initPager()
    {
        viewPager = (ViewPager)findViewById(R.id.viewpage);
        
        List<View> list = new ArrayList<View>();
        // The order sets the page indexes: system apps are page 0 and user apps are page 1, which
        // is why the first tab is coloured as selected below.
        list.add(startTabActivity("A", new Intent(context,SystemAppActivity.class)));
        list.add(startTabActivity("B", new Intent(context,UserAppActivity.class)));
        
        
        // pagerIndex is static, so it stays 1 for later instances in the same process. Nothing in
        // this class sets it back to 0.
        pagerIndex = 1;
        
        viewPager.setAdapter(new AppPagerAdapter(this,list));      
        //设置起始界面
        viewPager.setCurrentItem(0);         
        
        tab1Label.setTextColor(Color.parseColor(selectedColor));
        systemCountText.setTextColor(Color.parseColor(selectedColor));
        tab2Label.setTextColor(Color.parseColor(unselectedColor));
        userCountText.setTextColor(Color.parseColor(unselectedColor));
        
        viewPager.setOnPageChangeListener( new AppPageChangeListener(this) );
    }
    
    /**
     * Sets the original position of the tab host cursor.
     */
    private void initCursor()
    {
        cursor = (ImageView)findViewById(R.id.cursor);
        // The cursor width is the pixel width of the roller3 bitmap, decoded here only to measure
        // it.
        cursorWidth = BitmapFactory.decodeResource(getResources(),R.drawable.roller3).getWidth();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Centres the cursor within the left half of the screen. For example, a 720-pixel-wide
        // screen and a 120-pixel cursor give (360 - 120) / 2 = 120.
        cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2 ;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);    
    }
    
    /**
     * 统计系统应用程序个数及用户应用程序个数
     */
    public void countApps(){
        	// Flags 0 asks only for basic package info. The loop walks the list from its last
        	// entry to its first.
        	List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            int packageCount = packages.size();
            ConnectionManager helper = new ConnectionManager();
            for (int i = packageCount - 1; i >= 0 ; i--) {
            	// As soon as getTransferType() returns "0", counting stops, and the views show
            	// only the totals reached so far.
            	if (helper.getTransferType().equals("0")){
    	    		break;
    	    	}
                PackageInfo packageInfo = packages.get(i);
                // A package counts as a system app when either FLAG_SYSTEM or
                // FLAG_UPDATED_SYSTEM_APP is set, so updated system apps are not counted as user
                // apps. All other packages count as user apps.
                if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ||
                		(packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0)
                {
                	systemAppCount++;
                }else{
                	userAppCount++;
                }
            }
            systemCountText.setText(Integer.toString(systemAppCount));
            userCountText.setText(Integer.toString(userAppCount));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);

        context = this;
        
        // dispatchCreate must run before any startActivity call in initPager, so that the embedded
        // activities are created with the saved state.
        activityManager = new LocalActivityManager(this,true);  
        activityManager.dispatchCreate(savedInstanceState); 
        
        // initCursor runs first only because it does not depend on the other two steps.
        // bindTabViews must come before initPager, which colours the views that bindTabViews
        // finds.
        initCursor();
        bindTabViews();
        
        initPager();  
    }
    
    @Override
    protected void onDestroy() {
        // Announces that the app page is going away, using the action "unreg_rec_app".
        Intent intent = new Intent();
        intent.setAction("unreg_rec_app");
        sendBroadcast(intent);
        
    	super.onDestroy();
    }
    
    @Override
	protected void onResume()
	{
    	// Marks the app page as the active selection mode (1) each time the page comes to the
    	// front, not only when it is created.
    	SupertoothActivity.selectMode = 1;
		super.onResume();
	}
}
