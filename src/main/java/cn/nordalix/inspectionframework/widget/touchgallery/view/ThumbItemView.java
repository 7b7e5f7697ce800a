package cn.nordalix.inspectionframework.widget.touchgallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.nordalix.framework.util.BitmapUtils;
import cn.nordalix.framework.util.ImageLoader;
import cn.nordalix.framework.util.Logger;

import java.io.File;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A gallery page showing a photo from the server in a zoomable ScrollableItem, with a progress
 * indicator while the photo is downloaded and decoded.
 */
public class ThumbItemView extends FrameLayout {

    private final ScrollableItem imageView;
    private final ProgressBar progressBar;
    private Disposable loading;

    public ThumbItemView(Context context) {
        super(context);
        imageView = new ScrollableItem(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * @param url the photo's download url
     */
    public void setUrl(final String url) {
        if (loading != null) {
            loading.dispose();
        }
        progressBar.setVisibility(View.VISIBLE);
        final Context context = getContext();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        loading = Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                File file = ImageLoader.downloadImageFile(context, url);
                return BitmapUtils.decodeSampledBitmap(file.getPath(), metrics.widthPixels, metrics.heightPixels);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        Logger.warn("cannot show photo " + url + ": " + throwable);
                    }
                });
    }

    public ScrollableItem getImageView() {
        return imageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loading != null) {
            loading.dispose();
        }
    }
}
