/*
 * Gallery adapter whose pages are ThumbItemView instances built from the URL list, each filling
 * the pager. When a page becomes primary, the view's inner image is handed to the GalleryViewPager
 * as currentItem for its paging and tap handling.
 */
package cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import cn.nordalix.inspectionframework.widget.touchgallery.view.ThumbItemView;

import java.util.List;

public class ItemGalleryAdapter extends GalleryPagerAdapter {

	public ItemGalleryAdapter(Context context, List<String> urls) {
		super(context, urls);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		GalleryViewPager pager = (GalleryViewPager) container;
		// Assigned after the base call, which has already reset the outgoing item; the object must
		// be a ThumbItemView.
		pager.currentItem = ((ThumbItemView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ThumbItemView view = new ThumbItemView(context);
		view.setUrl(urls.get(position));
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		container.addView(view, 0);

		return view;
	}

}
