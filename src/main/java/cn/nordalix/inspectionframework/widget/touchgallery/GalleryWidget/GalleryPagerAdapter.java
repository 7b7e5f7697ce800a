/*
 * Base pager adapter over a list of URL strings for the touch gallery. Subclasses create the page
 * views, while this class removes them on destroy, matches pages to views by equality and keeps no
 * saved state. setPrimaryItem tracks the page in front, resets the pager's previous current item
 * when the page changes and reports the new index to an optional PageChangeListener.
 */
package cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

	protected final List<String> urls;
	protected final Context context;
	protected int primaryPosition = -1;

	public GalleryPagerAdapter(Context context, List<String> urls) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		// ViewPager calls setPrimaryItem repeatedly for the same page, so the reset and the
		// notification run only on a real change. For example, moving from page 2 to page 3 resets
		// page 2's item once and reports 3 once.
		if (primaryPosition != position) {
			// The container must be a GalleryViewPager; any other ViewGroup throws
			// ClassCastException here.
			GalleryViewPager pager = (GalleryViewPager) container;
			if (pager.currentItem != null) {
				pager.currentItem.reset();
			}
			primaryPosition = position;
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(primaryPosition);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	protected PageChangeListener pageChangeListener;

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public static interface PageChangeListener {
		public void onPageSelected(int position);
	}

}
