/*
 * Lets the user browse folders on external storage in a grid and pick one, starting at the storage
 * root. listFolder rebuilds three parallel lists (name, path, description) for the subdirectories
 * of one path and gives them to FolderListAdapter. Cell 0 is a placeholder, not a real folder.
 * onCreate first reads the zoom and open modes from the fileset table, inserting a default row
 * when none exists, and only then lists the root. Item clicks, touches and the here/cancel buttons
 * go to listener classes that each receive this activity. currentPath, filePaths, rootPath and
 * popupWindow are package-visible for them.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderSelectActivity extends Activity implements AdapterView.OnItemLongClickListener{
	private GridView gridView;
	private com.galsadex.util.DatabaseHelper dbHelper;
	private Cursor cursor;

	/**
	 * Parallel lists: the same index in all three describes one grid cell. All three are null
	 * until the first listFolder call and are replaced by new lists on every call.
	 */
	private List fileNames= null;
	List filePaths= null;
	private List fileDescs= null ;
	
	/**
	 * zoomMode comes from the ISZOOM column and is passed to FolderListAdapter. openMode comes
	 * from ISOPEN. Both are 0 when the table is empty, and those defaults are what gets inserted.
	 */
	private int zoomMode = 0 ;
	private int openMode = 0;
	
	/**
	 * rootPath is null when storage is not mounted. currentPath is whatever folder listFolder was
	 * last given.
	 */
	String rootPath = null;
	String currentPath = null;
	
	Button hereButton;
	Button cancelButton;
	
	PopupWindow popupWindow;
	
    /**
     * Gives the external storage root only when its state is exactly MEDIA_MOUNTED. Any other
     * state, such as removed or mounted read-only, gives null.
     */
    public String getSdcardPath(){
    	if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
    		return android.os.Environment.getExternalStorageDirectory().toString();  
      	else
    		return null;
    }
	
	public void listFolder(String path)
	{
		// Set before listing, so a folder that cannot be read still becomes the current one.
		currentPath = path;
		fileNames= new ArrayList();
		filePaths= new ArrayList();
		fileDescs= new ArrayList() ;
		
		File dir= new File(path);
		// listFiles returns null when the path is not a directory or cannot be read, and an empty
		// array for an empty folder. Both cases go to the branch below.
		File[] files=dir.listFiles();
	
		
		// An empty folder, or one that cannot be listed (files is null), shows a single "upper"
		// item through a plain SimpleAdapter, and the parallel lists stay empty in that case.
		if (files == null || files.length == 0 )
		{
			List itemList = new ArrayList();
			HashMap upperMap = new HashMap();
			// The from and to arrays pair by position: srcname fills f_icon and name fills f_title
			// in night_item.
			upperMap.put("srcname", R.drawable.upper);
			upperMap.put("name", getString(R.string.upper_story)) ;
			itemList.add(upperMap);
			
			
			SimpleAdapter simpleAdapterUpper = new SimpleAdapter(FolderSelectActivity.this,itemList,R.layout.night_item,
				new String[]{"srcname","name"}, 
				new int[]{R.id.f_icon,R.id.f_title});
			
			gridView.setAdapter(simpleAdapterUpper);
			
			
		}
		
		// The first entry is a placeholder pointing at the first file; the subdirectories follow
		if(files != null && files.length>0)
		{		
			
			fileNames.add("position") ;
			filePaths.add(files[0].getPath()) ;
			fileDescs.add("") ;
			
			// Only directories become cells and plain files are dropped. For entries a.txt, Music
			// and DCIM the names become position, Music, DCIM, in whatever order listFiles
			// returned them.
			for(int i=0;i<files.length;i++)
			{
				if(files[i].isDirectory())
				{
					fileNames.add(files[i].getName()) ;
					filePaths.add(files[i].getPath()) ;
					fileDescs.add("") ;
				}
			}
			
			com.galsadex.util.FolderListAdapter adapter= new com.galsadex.util.FolderListAdapter(FolderSelectActivity.this,fileNames,filePaths,fileDescs,zoomMode);
			gridView.setAdapter(adapter);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_manage2);

		gridView = (GridView) findViewById(R.id.gridview);
		dbHelper = new com.galsadex.util.DatabaseHelper(this);
		// Only the first row of the fileset query is used.
		cursor = dbHelper.queryFileset();
		
		
		if (cursor.moveToFirst())
		{
			int filesetId = cursor.getInt(cursor.getColumnIndex("_ID"));
			zoomMode = cursor.getInt(cursor.getColumnIndex("ISZOOM"));
		    openMode = cursor.getInt(cursor.getColumnIndex("ISOPEN")); 
		}
		else
		{	
			// A row with the default modes (0, 0) is inserted, then the query is run again so that
			// moveToFirst sees the new row.
			dbHelper.insertFileset(zoomMode,openMode);
			cursor.close();
			cursor = dbHelper.queryFileset();		 
			cursor.moveToFirst();
			int filesetId = cursor.getInt(cursor.getColumnIndex("_ID"));
		
		}
		
		// Both the cursor and the helper are closed here. The rest of the class reads only the
		// copied mode ints.
		cursor.close();
		dbHelper.close();	
		
		gridView.setOnItemLongClickListener(this);				
	    gridView.setOnItemClickListener( itemClickListener );
		// With no mounted storage the grid gets no adapter at all and rootPath stays null.
		rootPath = getSdcardPath();
		if (rootPath!= null)
			listFolder( rootPath );
		gridView.setOnTouchListener(touchListener);
		
		hereButton = (Button) findViewById( R.id.btn_here );
		cancelButton = (Button) findViewById( R.id.btn_cancel );
		
		hereButton.setOnClickListener( clickListener );
		cancelButton.setOnClickListener( clickListener );
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int index,
			long id) {
		
		// Index 0 is the up cell, as in FolderSelectItemClickListener, not an entry of filePaths.
		if (index == 0)
			return true;
		// Filled by getLocationOnScreen with the long-pressed cell's top-left corner in screen
		// pixels. The popup is opened there.
		int []location = new int[2];
	   
		
		view.getLocationOnScreen( location);
				
		int x = location[0] ;
		int y = location[1] ;
		
		LayoutInflater layoutInflater = (LayoutInflater) 
				getSystemService(Activity.LAYOUT_INFLATER_SERVICE);  
		ViewGroup popupView = (ViewGroup)layoutInflater.inflate(R.layout.popup_app, null, true );
		ImageView preView = (ImageView) popupView.findViewById(R.id.imageView1);
		
		// The grid position indexes filePaths directly because FolderListAdapter was built from the
		// same lists.
		File file = new File(filePaths.get(index).toString());
		// The returned type string is compared below. Any type that matches none of the branches
		// gets the generic file icon.
		String fileType = com.galsadex.util.FileUtils.getMediaType(file,false); 
		
		
		if(file.isDirectory()){
			preView.setImageResource(R.drawable.folder);
		}
		else 
		{
		
			if ("image".equals(fileType)) 
			{
				preView.setImageResource(R.drawable.image);
			}
			else if("audio".equals(fileType)) 
				preView.setImageResource(R.drawable.audio);
			else if("video".equals(fileType)) 
				preView.setImageResource(R.drawable.video);
			else if("apk".equals(fileType))
				preView.setImageResource(R.drawable.apk);
			else 
				preView.setImageResource(R.drawable.file);
			
		}
		
		// The alpha is on a 0–255 scale, so 155 leaves the preview about 61% opaque.
		preView.setAlpha(155);	
		
		
		// The last argument makes the popup focusable. Setting a non-null background lets a
		// PopupWindow be dismissed by an outside touch or the back key.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setBackgroundDrawable( new BitmapDrawable() );
		// With LEFT|TOP gravity, x and y are taken from the screen's top-left, so the popup's
		// corner lines up with the cell's corner.
		popupWindow.showAtLocation( popupView,
				          Gravity.LEFT | Gravity.TOP ,
				          x,
				          y
				          );
		popupWindow.update();

		
		
		// Returning true consumes the long press, so the item click listener does not also fire
		// for it.
		return true;
	}
	
	/**
	 * These listeners are built at construction, before onCreate runs, and each holds this
	 * activity.
	 */
	private View.OnClickListener clickListener = new  FolderSelectButtonListener(this);	
	
	private View.OnTouchListener touchListener = new FolderSelectTouchListener(this);
	
	public AdapterView.OnItemClickListener itemClickListener = new FolderSelectItemClickListener(this);
	
}
