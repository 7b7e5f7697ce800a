package cn.nordalix.inspectionframework.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.inspectionframework.R;

/**
 * Binding of the photo gallery layout activity_photo_gallery (PhotoGalleryActivity): the pager of
 * the photos.
 */
public class GalleryBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gallery_pager, 1);
    }
    // views
    @NonNull
    private final android.view.View rootLayout;
    @NonNull
    public final cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.GalleryViewPager galleryPager;
    private long mDirtyFlags = -1L;

    public GalleryBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.view.View) bindings[0];
        this.rootLayout.setTag(null);
        this.galleryPager = (cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget.GalleryViewPager) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Binds an inflated activity_photo_gallery layout; called by DataBinderMapper.
     */
    @NonNull
    public static GalleryBinding inflate(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_photo_gallery_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GalleryBinding(bindingComponent, view);
    }
}
