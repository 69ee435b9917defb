/*
 * Base activity whose options menu jumps to a random page or adds or removes a page, keeping the
 * count from 1 to 10 and refreshing the indicator after each change. Subclasses must assign
 * adapter, pager and indicator before the menu is used, because each menu action reads them.
 */
package com.galsadex.viewpager;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.galsadex.supertooth.R;

import java.util.Random;

public abstract class PagerActivity extends FragmentActivity {
	private static final Random random = new Random();
	TextPagerAdapter adapter;
	ViewPager pager;
	PageIndicator indicator;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.random: {
			// Picks a page index from 0 up to, but not including, adapter.getCount().
			int newItem = random.nextInt(adapter.getCount());
			Toast.makeText(this, "Changing to page " + newItem, Toast.LENGTH_SHORT).show();
			pager.setCurrentItem(newItem);
			return true;
		}
		case R.id.add_page:
			// Ten is also the upper bound TextPagerAdapter.setCount accepts.
			if(adapter.getCount() < 10) {
				adapter.setCount(adapter.getCount() + 1);
				indicator.refresh();
			}
			return true;

		case R.id.remove_page:
			// Keeping at least one page keeps the nextInt bound above zero, since nextInt(0)
			// throws IllegalArgumentException.
			if(adapter.getCount() > 1) {
				adapter.setCount(adapter.getCount() - 1);
				indicator.refresh();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
