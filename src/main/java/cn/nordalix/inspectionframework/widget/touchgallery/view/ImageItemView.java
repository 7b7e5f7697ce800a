package cn.nordalix.inspectionframework.widget.touchgallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import cn.nordalix.framework.util.BitmapUtils;
import cn.nordalix.framework.util.Logger;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A gallery page showing a photo file of the device in a zoomable ScrollableItem. The file is
 * decoded off the main thread, at about the screen's size.
 */
public class ImageItemView extends FrameLayout {

    private final ScrollableItem imageView;
    private Disposable loading;

    public ImageItemView(Context context) {
        super(context);
        imageView = new ScrollableItem(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param path the photo's path on the device
     */
    public void setUrl(final String path) {
        if (loading != null) {
            loading.dispose();
        }
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        loading = Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return BitmapUtils.decodeSampledBitmap(path, metrics.widthPixels, metrics.heightPixels);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.warn("cannot show photo " + path + ": " + throwable);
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
