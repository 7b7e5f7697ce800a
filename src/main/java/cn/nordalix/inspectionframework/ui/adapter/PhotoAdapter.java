/*
 * Backs a photo grid in which each entry is either a camera tile (show type 1) or a photo (show
 * type 2). The adapter works on its own copy of the given list. When the config enables taking
 * photos, it keeps at most one camera tile, appended while there are fewer than five entries.
 * getView binds each cell, loads its image from a local path, a URL or a placeholder, and routes
 * taps to the click or action listener. A long press reveals a delete icon. Deleting and addPhoto
 * both rerun addCameraItem before refreshing.
 */
package cn.nordalix.inspectionframework.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.framework.util.ImageLoader;
import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.framework.util.ViewUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示的适配器；
 * 可长按删除；
 * 可添加；
 */
public class PhotoAdapter extends BaseAdapter {
  private Context context;
  private List<PhotoInfo> photos;
  /**
   * This is non-null only after getView has bound the camera tile; addCameraItem clears it when
   * the list is full.
   */
  private ImageView cameraImage;
  /**
   * Holds the most recently revealed delete icon so hideDeleteIcon can hide it and drop the
   * reference.
   */
  private ImageView deleteIcon;
  /**
   * Self reference passed to listeners from inside the anonymous classes, where this would mean
   * the listener object.
   */
  private PhotoAdapter adapter;

  /**
   * Never null after construction, because the three-argument constructor supplies a default
   * config.
   */
  private BasePhotoAdapterConfig config;

  private PhotoClickListener clickListener;
  private PhotoActionListener actionListener;
  private PhotoLoadListener loadListener;

  /**
   * 构造函数
   */
  public PhotoAdapter(Context context, List<PhotoInfo> photos) {
    this(context, photos, null);
  }

  /**
   * 构造函数
   */
  public PhotoAdapter(Context context, List<PhotoInfo> photos, BasePhotoAdapterConfig config) {
    // Missing settings are filled in on the caller's own config object: a 58 dp photo size, no
    // camera tile and direct URI loading.
    this.config = config;
    if (this.config == null) {
      this.config = new BasePhotoAdapterConfig();
    }
    if (this.config.getPhotoSize() == null) {
      this.config.setPhotoSize(58);
    }
    if (this.config.getTakePhoto() == null) {
      this.config.setTakePhoto(false);
    }
    if (this.config.isLoadAsFile() == null) {
      this.config.setLoadAsFile(false);
    }
    this.adapter = this;
    this.context = context;
    // The list is copied, so later changes to the caller's list don't reach the adapter, and the
    // camera tile added next never appears in the caller's list; photos must be non-null.
    this.photos = new ArrayList<>();
    this.photos.addAll(photos);
    addCameraItem();
  }

  /**
   * 可拍照的情况下，添加拍照按钮
   */
  private void addCameraItem() {
    // Allows at most 5 tiles. The camera tile is appended only while there are fewer than 5
    // entries and none is in the list, and cameraImage is cleared at 5.
    if (config.getTakePhoto()) {
      if (photos.size() >= 5) {
        cameraImage = null;
      } else {
        boolean hasCamera = false;
        for (PhotoInfo info : photos) {
          if (info.getShowType() == 1) {
            hasCamera = true;
          }
        }
        if (!hasCamera) {
          PhotoInfo photoInfo = new PhotoInfo();
          // 1：拍照按钮
          photoInfo.setShowType(1);
          photos.add(photoInfo);
        }
      }
    }
  }

  @Override
  public int getCount() {
    return photos.size();
  }

  @Override
  public Object getItem(int position) {
    return getPhoto(position);
  }

  /**
   * 根据位置获取图片
   */
  public PhotoInfo getPhoto(int position) {
    return photos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Cells are recycled and a reused view keeps its holder in the tag, so every visual state
    // below has to be set again for each position.
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.item_photo, null);
      holder = new ViewHolder();
      holder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo_item);
      holder.containerView = (RelativeLayout) convertView.findViewById(R.id.rl_photo_item);
      holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_photo_delete);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // While the no-scroll grid is only measuring, the cell is returned without sizing, image
    // loading or listeners.
    if (parent instanceof NoScrollGridView) {
      if (((NoScrollGridView) parent).isMeasuring()) {
        return convertView;
      }
    }

    // 设置item的尺寸
    int size = DensityUtils.dp2px(context, config.getPhotoSize());
    ViewUtils.setViewSize(holder.containerView, size, size);
    // 获取需要展示的图片
    final PhotoInfo photoInfo = getPhoto(position);
    // 1：拍照按钮，2：图片
    if (photoInfo.getShowType() == 1) {
      // The bitmap is cleared because a recycled cell may still show a photo from another
      // position.
      holder.photoView.setImageBitmap(null);
      holder.photoView.setBackgroundResource(R.drawable.selector_camera);
      cameraImage = holder.photoView;
      holder.deleteView.setVisibility(View.GONE);
    } else if (photoInfo.getShowType() == 2) {
      // Removes the camera background a recycled cell may carry and hides any delete icon revealed
      // earlier.
      holder.photoView.setBackgroundResource(0);
      holder.deleteView.setVisibility(View.GONE);
      loadPhoto(photoInfo, holder.photoView);
    }
    // New listeners are attached on every bind, so the captured position and entry match the
    // current data after notifyDataSetChanged rebinds the cells.
    holder.photoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (photoInfo.getShowType() == 1) {
          if (actionListener != null) {
            actionListener.onCameraClick(adapter);
          }
        } else if (photoInfo.getShowType() == 2) {
          if (clickListener != null) {
            clickListener.onPhotoClick(adapter, position);
          }
        }
      }
    });
    final PhotoInfo info = photoInfo;
    final ViewHolder holderRef = holder;
    holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // Only photos can be deleted, and only when taking photos is enabled; returning false
        // leaves the long press unconsumed.
        if (config.getTakePhoto() && info.getShowType() == 2) {
          holderRef.deleteView.setVisibility(View.VISIBLE);
          deleteIcon = holderRef.deleteView;
          return true;
        }
        return false;
      }
    });
    holder.deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The listener is told before the entry is removed, so it can still read the entry at that
        // index.
        if (actionListener != null) {
          actionListener.onDeleteClick(adapter, position);
        }
        hideDeleteIcon();
        // After the removal, addCameraItem brings the camera tile back if fewer than 5 entries
        // remain and no camera tile is in the list.
        photos.remove(position);
        addCameraItem();
        // Example: five photos and no camera tile; deleting one leaves four, addCameraItem appends
        // the tile, and the refresh redraws the grid with it.
        notifyDataSetChanged();
      }
    });

    return convertView;
  }

  /**
   * 把网络上的图片加载为本地文件展示，并通知
   */
  private void loadPhotoFromUrl(final PhotoInfo info, final ImageView photoView) {
    // Downloads the image to a file on an IO thread, then loads the file into the view and reports
    // it on the main thread. An error from the download path instead shows the placeholder and
    // reports the URL.
    Observable.create(new ObservableOnSubscribe<File>() {
      @Override
      public void subscribe(ObservableEmitter<File> emitter) throws Exception {
        emitter.onNext(ImageLoader.downloadImageFile(context, info.getUrl()));
      }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(new Consumer<File>() {
        @Override
        public void accept(File photoFile) throws Exception {
          ImageLoader.loadFile(context, photoFile.getAbsolutePath(), photoView);
          if (loadListener != null) {
            loadListener.onPhotoLoaded(adapter, info, photoFile);
          }
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          ImageLoader.loadPlaceholder(context, photoView);
          if (loadListener != null) {
            loadListener.onPhotoLoadError(info.getUrl(), throwable);
          }
        }
      });
  }

  /**
   * 加载图片，本地图片过的，直接用，没有的去加载网络图片
   */
  private void loadPhoto(PhotoInfo photoInfo, ImageView photoView) {
    // Preference order: an existing local file first, then the URL (downloaded as a file or loaded
    // directly as a URI, depending on config), and otherwise the placeholder. Example: a path
    // whose file no longer exists, combined with a non-empty URL, falls through to the URL.
    if (FileUtils.isFileExists(photoInfo.getPath())) {
      ImageLoader.loadFile(context, photoInfo.getPath(), photoView);
    } else if (!TextUtils.isEmpty(photoInfo.getUrl())) {
      if (config.isLoadAsFile()) {
        loadPhotoFromUrl(photoInfo, photoView);
      } else {
        ImageLoader.loadUri(context, photoInfo.getUrl(), photoView);
      }
    } else {
      ImageLoader.loadPlaceholder(context, photoView);
    }
  }

  /**
   * 隐藏删除按钮
   */
  public void hideDeleteIcon() {
    if (deleteIcon != null) {
      deleteIcon.setVisibility(View.GONE);
    }
    deleteIcon = null;
  }

  /**
   * 获取已拍照图片的路径
   */
  public ArrayList<String> getPhotoPaths() {
    // Built from getTakenPhotos, so camera tiles are left out; each path is added as it is,
    // without checking that the file exists.
    List<PhotoInfo> takenPhotos = getTakenPhotos();
    ArrayList<String> photoPaths = new ArrayList<>();
    for (PhotoInfo photoInfo : takenPhotos) {
      photoPaths.add(photoInfo.getPath());
    }
    return photoPaths;
  }

  /**
   * 获取已拍照图片
   */
  public List<PhotoInfo> getTakenPhotos() {
    // Filters on show type 2, so the camera tile and entries of any other type are excluded.
    List<PhotoInfo> photoInfos = new ArrayList<>();
    for (PhotoInfo info : photos) {
      if (info.getShowType() == 2) {
        photoInfos.add(info);
      }
    }
    return photoInfos;
  }

  /**
   * 添加图片
   */
  public void addPhoto(PhotoInfo info) {
    // Inserts the photo before the first entry whose path is empty, except at index 4, where that
    // entry is replaced to keep five entries. With no such entry, the photo is appended. Example:
    // if only the tile T in [P1, P2, T] has an empty path, the result is [P1, P2, new, T].
    boolean set = false;
    for (int i = 0; i < photos.size(); i++) {
      if (TextUtils.isEmpty(photos.get(i).getPath())) {
        if (i == 4) {
          photos.set(i, info);
        } else {
          photos.add(i, info);
        }
        set = true;
        break;
      }
    }
    if (!set) {
      photos.add(info);
    }

    addCameraItem();
    notifyDataSetChanged();
  }

  /**
   * 设置 图片管理器
   */
  public void setActionListener(PhotoActionListener l) {
    this.actionListener = l;
  }

  /**
   * 设置点击事件监听器
   */
  public void setClickListener(PhotoClickListener l) {
    this.clickListener = l;
  }

  /**
   * 图片加载回调
   */
  public interface PhotoLoadListener {
    void onPhotoLoaded(PhotoAdapter adapter, PhotoInfo info, File photoFile);

    void onPhotoLoadError(String photoUrl, Throwable throwable);
  }

  /**
   * 图片点击回调
   */
  public interface PhotoClickListener {
    void onPhotoClick(PhotoAdapter adapter, int index);
  }

  /**
   * 图片管理回调
   */
  public interface PhotoActionListener {
    void onCameraClick(PhotoAdapter adapter);

    /**
     * index is the entry's position before it is removed.
     */
    void onDeleteClick(PhotoAdapter adapter, int index);
  }

  /**
   * Caches the three child views of a recycled cell so getView doesn't look them up again.
   */
  class ViewHolder {
    ImageView photoView;
    ImageView deleteView;
    RelativeLayout containerView;
  }

}
