/*
 * Full-screen pager that shows a list of photos, launched by startWithPaths or startWithPhotos
 * with a list and a starting index. onCreate reads both extras; an empty list only shows a toast
 * and leaves the pager without an adapter. Otherwise it titles the page "n/total" and builds one
 * adapter for every photo, using remote URLs if any local file is missing and local paths if not.
 * Page changes update the title, tapping a photo closes the screen, and back returns the list to
 * the caller when photosChanged is set.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.databinding.GalleryBinding;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.ui.activity.base.BaseTitleActivity;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.GalleryPagerAdapter;
import cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.GalleryViewPager;
import cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.ImageGalleryAdapter;
import cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.ItemGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图的 Activity
 */
public class PhotoGalleryActivity extends BaseTitleActivity {

    private Context context;

    private static final String PHOTO_INFO_LIST = "PHOTO_INFO_LIST";
    private static final String PHOTO_GALLERY_POSITION = "PHOTO_GALLERY_POSITION";

    private ArrayList<GalleryPhoto> photoList;
    private int position;
    private GalleryBinding binding;

    /**
     * onBackPressed hands the list back to the caller only while this flag is true.
     */
    private boolean photosChanged = false;

    @Override
    protected boolean isPageTrackingSkipped() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_photo_gallery, null, false);
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        // Defaults to the first photo when no index is passed.
        position = intent.getIntExtra(PHOTO_GALLERY_POSITION, 0);
        photoList = (ArrayList<GalleryPhoto>) intent.getSerializableExtra(PHOTO_INFO_LIST);

        if (ListUtils.isEmpty(photoList)) {
            ToastUtils.showToastResId(this, R.string.hint_no_photo);
        } else {
            updatePageTitle(position);
            trackResume();
        }
    }

    private void trackResume() {

        // One missing local file switches the whole list to URLs, so a gallery never mixes local
        // and remote sources.
        boolean needLoadRemotePhoto = false;
        for (GalleryPhoto photo : photoList) {
            if (!FileUtils.isFileExists(photo.getPath())) {
                needLoadRemotePhoto = true;
                break;
            }
        }

        GalleryPagerAdapter adapter;
        if (needLoadRemotePhoto) {
            List<String> remoteUrlList = new ArrayList<>();
            for (GalleryPhoto photo : photoList) {
                remoteUrlList.add(photo.getUrl());
            }
            adapter = new ItemGalleryAdapter(this, remoteUrlList);
        } else {
            List<String> localPathList = new ArrayList<>();
            for (GalleryPhoto photo : photoList) {
                localPathList.add(photo.getPath());
            }
            adapter = new ImageGalleryAdapter(this, localPathList);
        }
        adapter.setPageChangeListener(new GalleryPagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                updatePageTitle(pos);
            }
        });

        // Keeps up to three pages on each side of the current one alive.
        binding.galleryPager.setOffscreenPageLimit(3);
        binding.galleryPager.setAdapter(adapter);
        // Set after the adapter so the starting index refers to loaded pages.
        binding.galleryPager.setCurrentItem(position);
        binding.galleryPager.setOnItemClickListener(new GalleryViewPager.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });
    }

    private void updatePageTitle(int index) {
        // Evaluated left to right, index + 1 is integer addition before concatenation: index 0 of
        // 5 photos gives "1/5".
        setTitleText(index + 1 + "/" + photoList.size());
    }

    @Override
    public void onBackPressed() {
        if (photosChanged) {
            Intent retIntent = new Intent();
            // Returns the list under the same key used for input, so callers can read it back the
            // same way.
            retIntent.putExtra(PHOTO_INFO_LIST, photoList);
            setResult(RESULT_OK, retIntent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog shown through the shared manager so it does not outlive
        // this screen.
        ProgressDialogManager.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * 打开大图浏览
     *
     * @param context 页面上下文
     * @param paths   photo 的 path 列表
     * @param index   显示哪个 photo
     */
    public static void startWithPaths(Context context, ArrayList<String> paths, int index) {
        // Wraps each path in a GalleryPhoto so both launchers hand onCreate the same list type.
        ArrayList<GalleryPhoto> photos = new ArrayList<>();
        for (String path : paths) {
            photos.add(new GalleryPhoto("", path));
        }
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra(PHOTO_INFO_LIST, photos);
        intent.putExtra(PHOTO_GALLERY_POSITION, index);
        context.startActivity(intent);
    }

    /**
     * 打开大图浏览
     *
     * @param context 页面上下文
     * @param photos  photo 列表
     * @param index   显示哪个 photo
     */
    public static void startWithPhotos(Context context, ArrayList<GalleryPhoto> photos, int index) {
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra(PHOTO_INFO_LIST, photos);
        intent.putExtra(PHOTO_GALLERY_POSITION, index);
        context.startActivity(intent);
    }
}
