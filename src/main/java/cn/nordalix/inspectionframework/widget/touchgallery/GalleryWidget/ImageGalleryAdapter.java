/*
 * Gallery adapter whose pages are full-size ImageItemView instances, one per URL, each filling the
 * pager. When a page becomes primary, its inner image view becomes the GalleryViewPager's
 * currentItem, so the pager's swipe and tap rules act on it.
 */
package cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import cn.nordalix.inspectionframework.widget.touchgallery.view.ImageItemView;

import java.util.List;

public class ImageGalleryAdapter extends GalleryPagerAdapter {

	public ImageGalleryAdapter(Context context, List<String> urls) {
		super(context, urls);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		GalleryViewPager pager = (GalleryViewPager) container;
		// This runs after super, so the base class resets the previous page's item before
		// currentItem is replaced.
		pager.currentItem = ((ImageItemView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageItemView view = new ImageItemView(context);
		view.setUrl(urls.get(position));
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// The insert index does not affect paging, since pages are matched to views through
		// isViewFromObject.
		container.addView(view, 0);

		return view;
	}

}
