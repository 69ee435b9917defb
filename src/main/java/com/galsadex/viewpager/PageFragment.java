package com.galsadex.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.galsadex.supertooth.R;

/**
 * Page whose content depends on its index: 0, 1 and 2 each inflate their own layout. Any other
 * index gives an empty centered layout.
 */
public final class PageFragment extends Fragment {
	private String title = "???";
	private int index;
	Context context;
	
	// builds the page view for this fragment's index
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(getActivity());
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		view.setGravity(Gravity.CENTER);
		
		if(index == 0){
			LayoutInflater pageInflater = LayoutInflater.from(context);
			View pageView = pageInflater.inflate(R.layout.item, null);
			view.addView(pageView);
		}
		
		if(index == 1){
			LayoutInflater pageInflater = LayoutInflater.from(context);
			View pageView = pageInflater.inflate(R.layout.item2, null);
			view.addView(pageView);
		}
		
		// Only the third page has a close button. Its click broadcasts the close action.
		if(index == 2){
			LayoutInflater pageInflater = LayoutInflater.from(context);
			View pageView = pageInflater.inflate(R.layout.item3, null);
			
			Button closeButton = (Button) pageView.findViewById(R.id.button1);
			closeButton.setOnClickListener(new CloseClickListener(this));
			view.addView(pageView);
		}
		
		return view;
	}

	/**
	 * Called on a throwaway instance: it returns a new fragment and leaves the receiver untouched.
	 * title and index go into saved state; onCreate takes context from the activity.
	 */
	public PageFragment newInstance(String title, Context context, int index){
		PageFragment f = new PageFragment();
		f.context = context;
		f.title = title;
		f.index = index;
		return f;
	}
	
	// restores the saved title and index; a fragment the system recreates has no context yet
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The keys must match the ones written in onSaveInstanceState.
		if(savedInstanceState != null && savedInstanceState.containsKey("TestFragment:Content")) {
			title = savedInstanceState.getString("TestFragment:Content");
			index = savedInstanceState.getInt("TestFragment:Index", index);
		}
	}
	
	// saves the title and index
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("TestFragment:Content", title);
		outState.putInt("TestFragment:Index", index);
	}
	
}
