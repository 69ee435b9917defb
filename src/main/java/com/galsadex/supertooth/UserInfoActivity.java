/*
 * Edits the local user's display name and avatar. onCreate passes the nine avatar ids to
 * uiHandler. It then reads the stored NAME and PIC, where PIC is an index into avatarIds, and
 * shows the chosen avatar with rounded corners. Clicks and "ACTION_CHANGE_PIC" broadcasts go to
 * separate listener classes. Back writes a default row when the name field is empty, then returns
 * to SupertoothActivity.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galsadex.util.DatabaseHelper;

import java.util.ArrayList;

public class UserInfoActivity  extends Activity  {
	/**
	 * Holds the avatar resources in picker order; a stored PIC value is a position in this array.
	 */
	private int[] avatarIds={R.drawable.image1,R.drawable.image2,R.drawable.image3,R.drawable.image4,
			R.drawable.image5,R.drawable.image6,R.drawable.image7,R.drawable.image8,R.drawable.image9};
	ArrayList avatarList=new ArrayList();
	GridView avatarGrid;
	ImageView avatarView;
	String userName=null;
	private String avatarPic=null;
	/**
	 * Stays 0, the first avatar, when no row exists or when reading the stored picture throws.
	 */
	int avatarIndex=0;	
	Button sureButton;
	Button cancelButton;
	DatabaseHelper userDb;
	EditText nameEdit;	
	private Cursor userCursor;
  private OnClickListener clickListener=new UserInfoClickListener(this);
   private Handler uiHandler =new UserInfoHandler(this);
   /**
    * Returns a new ARGB_8888 bitmap of the same size with its corners rounded to radius corner
    * pixels. The area outside the curve is left transparent, and the source bitmap is not changed.
    */
   public static Bitmap roundBitmap(Bitmap bitmap,int corner) {

       Bitmap newbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  
               Bitmap.Config.ARGB_8888);  
      Canvas canvas = new Canvas(newbitmap); 
      final Paint paint = new Paint(); 
      final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
      final RectF rectF = new RectF(rect);
      paint.setAntiAlias(true);   
      // The rounded rectangle is drawn first so that its alpha forms the mask that the next draw
      // is limited to.
      canvas.drawRoundRect(rectF, corner, corner, paint); 
      // Keep only the source pixels that fall inside the rounded rectangle.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(bitmap, null, rect, paint);  
    return newbitmap;
   }

	@Override
   protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	   super.onCreate(savedInstanceState);
       setContentView(R.layout.userinfo);
       avatarGrid=(GridView)findViewById(R.id.gridView1);
       avatarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
       // Fills avatarList with all nine ids; the bound 9 equals the length of avatarIds.
       for(int i=0;i<9;i++){
    	   avatarList.add(avatarIds[i]);
       }
       Message msg=new Message();
   	    msg.obj=this.avatarList;
   		// The message carries no what code; the handler gets the id list through obj.
   		uiHandler.sendMessage(msg);
      nameEdit=(EditText)findViewById(R.id.editText1);
      userDb=new DatabaseHelper(this);  	
  	try{
		 userCursor=userDb.queryConnect();
		// Only the first row is read. With no rows, userName and avatarPic stay null.
		if(userCursor.moveToFirst()){
			userName=userCursor.getString(userCursor.getColumnIndex("NAME"));
			 avatarPic=userCursor.getString(userCursor.getColumnIndex("PIC"));			 
			 // PIC is stored as text, so "3" selects image4.
			 avatarIndex=Integer.parseInt(avatarPic);			
		}
		
	    }catch(Exception e){
		    e.printStackTrace();
	    }finally{
		    userCursor.close();
	    }
      nameEdit.setText(userName);
      avatarView=(ImageView)findViewById(R.id.imageView1);
      Bitmap bitmap=null;
      // The stored avatar is used only when both the name and the picture were read; otherwise
      // image1 is shown.
      if(!(userName==null||avatarPic==null)){
    	  bitmap=BitmapFactory.decodeResource(getResources(),avatarIds[avatarIndex]);
      }else{
    	  bitmap=BitmapFactory.decodeResource(getResources(),avatarIds[0]);
      }      
      // The avatar is shown with a corner radius of 10 pixels.
      avatarView.setImageBitmap(roundBitmap(bitmap,10));
	   cancelButton=(Button)findViewById(R.id.cancel);
		  sureButton=(Button)findViewById(R.id.sure);
		  cancelButton.setOnClickListener(clickListener);
		  sureButton.setOnClickListener(clickListener);
		  IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_CHANGE_PIC");
			// Registered here and unregistered in onDestroy.
			this.registerReceiver(picReceiver, filter);
   }
   private BroadcastReceiver picReceiver =new UserInfoPicReceiver(this);
	
	@Override
	protected void onDestroy() {
		  unregisterReceiver(picReceiver);
		  // The database helper is closed after the receiver is removed and before the activity is
		  // torn down.
		  userDb.closeAll();
		  super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		isBack=true;
		// This local variable shadows the userName field, so the text now in the field, not the
		// stored name, decides the fallback.
		String userName=nameEdit.getText().toString();
		// Fall back to the device model when no name was entered.
		if(userName==null||userName.equals("")){
			String userNick=android.os.Build.MODEL;
			// Stores the fallback name with avatar index "0", the first avatar. A non-empty name
			// is not written in this method.
			userDb.insertConnect(userNick,String.valueOf(0));
		}
		if(SupertoothActivity.instance!=null){
			Intent intent=new Intent();
			intent.setAction("update_view_sp");
			UserInfoActivity.this.sendBroadcast(intent);
			this.finish();
		}else{
			startActivity(new Intent(UserInfoActivity.this,SupertoothActivity.class));
			this.finish();
		}
		// Back is always consumed here; other keys get the default handling in the final return.
		return true;
		}
		return isBack?true:super.onKeyDown(keyCode, event);
		}
	
}
