/*
 * Plan image widget that overlays region pins and a movable current-position pin on the zoomable
 * drawing provided by PlanView2. A drawing is loaded from local disk or, when the file is missing,
 * downloaded in the background and then loaded. setRegions supplies the pins that onDraw paints. A
 * tap either reports a plain point or picks the regions whose pin lies near it, and opens a choice
 * dialog when several match. A long press starts a drag of the current pin, which onTouchEvent
 * moves and reports on release.
 */
package cn.nordalix.measure.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.utils.PaintFactory;
import cn.nordalix.inspectionframework.utils.PointConverter;
import cn.nordalix.inspectionframework.widget.planview.PlanView2;
import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.MeasureConstants;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.DownloadLogManager;
import cn.nordalix.measure.biz.area.FileResourceManager;
import cn.nordalix.measure.biz.area.RegionManager;
import cn.nordalix.measure.db.model.Area;
import cn.nordalix.measure.db.model.MeasureRegion;
import cn.nordalix.measure.ui.fragment.SelectRegionDialogFragment;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 平面图控件 */
public class PlanView extends PlanView2 {

  private PlanViewListener listener;

  /**
   * Null until setRegions or showSingleRegion is called. Drawing and hit-testing treat null as no
   * regions, but selectRegion iterates the list directly, so regions must be set before it is
   * called.
   */
  private List<MeasureRegion> regions;
  private String selectedUuid;
  private Bitmap noZonePinBitmap;
  private Bitmap defaultPinBitmap;
  private Bitmap handlingPinBitmap;
  private Bitmap unfinishedPinBitmap;
  private Bitmap finishedPinBitmap;
  private Bitmap issueDealPinBitmap;
  private Bitmap issueUndealPinBitmap;
  private Paint bitmapPaint;
  private Paint textPaint;

  private boolean moveEnabled = true;
  /**
   * Point in source (image) coordinates for the current pin. Taps, long presses and drags
   * overwrite its fields instead of replacing the object.
   */
  private PointF currentPoint;
  private int pinHeight;
  private int pinAlpha;

  private boolean dragging = false;
  private boolean dimmed = false;
  /**
   * Pin anchors as fractions of bitmap size. anchorX 0.5 centers a pin horizontally; anchorY 0.8
   * is how many bitmap heights a dragged pin is lifted.
   */
  private float anchorX = 0.5f;
  private float anchorY = 0.8f;
  /**
   * Kept for the selection dialog; the multi-region tap path casts it to FragmentActivity.
   */
  private Context context;

  public PlanView(Context context) {
    this(context, null);
  }

  public PlanView(Context context, AttributeSet attr) {
    super(context, attr);
    this.context = context;
    initResources();
  }

  private void initResources() {
    // The handling and default pins decode the same drawable, so unknown pin states look like the
    // highlighted state.
    noZonePinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin_no_zone);
    handlingPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin_handling);
    defaultPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin_handling);
    finishedPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin_finished);
    unfinishedPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin_unfinished);
    issueDealPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin_issue_deal);
    issueUndealPinBitmap =
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_pin_issue_undeal);
    currentPoint = new PointF();
    pinHeight = noZonePinBitmap.getHeight();
    pinAlpha = 51;

    bitmapPaint = PaintFactory.createAntiAliasPaint();
    textPaint = PaintFactory.createTextPaint();
  }

  public void loadDrawing(Area area) {
    String drawing = FileResourceManager.getInstance().getDiskPath(area.getDrawing_md5());
    File drawingPathFile = new File(drawing);
    // Falls back to downloading when the stored path is empty or does not point to an existing
    // regular file. When there is no md5, nothing is loaded.
    if (TextUtils.isEmpty(drawing) || !drawingPathFile.exists() || !drawingPathFile.isFile()) {
      if (area.getDrawing_md5() != null) {
        downloadPlan(area.getDrawing_md5());
      }
    } else {
      loadPlan(drawing);
    }
  }

  private void downloadPlan(final String md5) {
    if (NetworkUtils.isNetworkAvailable(MeasureApplication.getContext())) {

      Observable.create(
              new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {

                  String path = MeasureConstants.PLAN_VIEW_DIR;

                  // The download runs on the io scheduler, and the returned path reaches the
                  // consumer on the main thread, where loadPlan touches the view.
                  e.onNext(DownloadLogManager.getInstance().downloadImage(md5, path));
                }
              })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              new Consumer<String>() {
                @Override
                public void accept(String pPath) {
                  if (!TextUtils.isEmpty(pPath)) {
                    loadPlan(pPath);
                  } else {
                    Logger.info("读取户型失败");
                  }
                }
              },
              new Consumer<Throwable>() {
                @Override
                public void accept(Throwable pThrowable) {
                  Logger.info("读取户型失败");
                }
              });
    }
  }

  @Override
  public void loadPlan(String filePath) {
    super.loadPlan(filePath);
  }

  public void disableMove() {
    moveEnabled = false;
  }

  public void selectRegion(MeasureRegion region) {
    // Matches by uuid rather than by identity, so a different MeasureRegion instance with the same
    // uuid selects the stored one. With no match, the previous selection stays.
    for (MeasureRegion r : regions) {
      if (r.getUuid().equals(region.getUuid())) {
        selectedUuid = r.getUuid();
        invalidate();
        return;
      }
    }
  }

  public void clearSelection() {
    selectedUuid = null;
    invalidate();
  }

  public void focusRegion(
      MeasureRegion region,
      boolean withAnim,
      final SubsamplingScaleImageView.OnAnimationEventListener pAnimEventListener) {
    // The region point is converted with PointConverter against imageSize into the design
    // coordinates used for centering.
    PointF center = PointConverter.toDesignPointF(region.getPoint(), imageSize);
    if (withAnim) {
      final SubsamplingScaleImageView.AnimationBuilder builder = animateCenter(center);
      if (pAnimEventListener != null) {
        builder.withOnAnimationEventListener(pAnimEventListener);
      }
      builder.start();
    } else {
      setScaleAndCenter(getScale(), center);
    }
  }

  public void showSingleRegion(MeasureRegion region) {
    List<MeasureRegion> list = new ArrayList<>();
    list.add(region);
    setRegions(list);
  }

  public void setRegions(List<MeasureRegion> regions) {
    this.regions = regions;
    invalidate();
  }

  public List<MeasureRegion> getAreaRegionList() {
    return regions;
  }

  @Override
  protected void onPlanClicked(PointF touchPoint) {
    super.onPlanClicked(touchPoint);
    if (!isInsideBounds(touchPoint)) {
      return;
    }

    currentPoint.x = touchPoint.x;
    currentPoint.y = touchPoint.y;

    // The listener receives a point converted with PointConverter against imageSize, not raw
    // source coordinates.
    Point current = PointConverter.toScreenPoint(currentPoint, imageSize);

    List<MeasureRegion> foundRegions = findRegionsAt(touchPoint);

    // Zero hits report a free point and one hit reports that region. Several hits open a dialog,
    // and the region picked there is forwarded to the same listener callback.
    if (foundRegions.isEmpty()) {
      invalidate();
      if (listener != null) {
        listener.onPointSelected(current);
      }
    } else if (!foundRegions.isEmpty()) {
      if (foundRegions.size() == 1) {
        MeasureRegion singleRegion = foundRegions.get(0);
        if (listener != null) {
          listener.onRegionSelected(singleRegion);
        }
      } else {

        SelectRegionDialogFragment selectRegionDialogFragment =
            new SelectRegionDialogFragment(foundRegions);
        selectRegionDialogFragment.setOnRegionSelectListener(
            new SelectRegionDialogFragment.OnRegionSelectListener() {
              @Override
              public void onRegionSelected(MeasureRegion region) {
                if (listener != null) {
                  listener.onRegionSelected(region);
                }
              }
            });
        // Requires the constructing context to be a FragmentActivity; otherwise this cast throws.
        selectRegionDialogFragment.show(
            ((FragmentActivity) context).getSupportFragmentManager(),
            "SelectRegionDialogFragment");
      }
      invalidate();
    }
  }

  @Override
  protected void onPlanLongPressed(PointF touchPoint) {
    // While moving is disabled, long presses do nothing, not even the superclass handling.
    if (!moveEnabled) {
      return;
    }
    super.onPlanLongPressed(touchPoint);

    if (!isInsideBounds(touchPoint)) {
      return;
    }

    currentPoint.x = touchPoint.x;
    currentPoint.y = touchPoint.y;
    // From here on, onTouchEvent handles every touch event until ACTION_UP clears the flag.
    dragging = true;

    invalidate();
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    // While dragging, every event is consumed here, so none reaches the superclass handler.
    if (dragging) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:

          PointF currentPoint = viewToSourceCoord(event.getX(), event.getY());
          PointF p = new PointF(currentPoint.x, currentPoint.y);
          // The pin follows the finger only while the finger is more than half a pin height below
          // the view's top and the source x stays between 0 and the image width. Otherwise the pin
          // stays where it is, but the view still redraws.
          if (!(event.getY() < (defaultPinBitmap.getHeight() / 2))
              && !(p.x < 0)
              && !(p.x > getSWidth())) {
            this.currentPoint.x = p.x;
            this.currentPoint.y = p.y;
          }
          invalidate();
          break;
        case MotionEvent.ACTION_UP:
          if (listener != null) {
            // The reported point is taken that many pixels above the finger, matching the lift
            // that drawCurrentPin applies. With a 100 px tall pin and anchorY 0.8, a release at
            // view y 500 is converted from y 420.
            PointF touchPoint =
                viewToSourceCoord(
                    event.getX(), event.getY() - (defaultPinBitmap.getHeight() * anchorY));
            Point current = PointConverter.toScreenPoint(touchPoint, imageSize);
            listener.onPointSelected(current);
          }
          dragging = false;
          break;
        default:
          break;
      }
      return true;
    } else {
      return super.onTouchEvent(event);
    }
  }

  private boolean isInsideBounds(PointF touchPoint) {
    float x = touchPoint.x, y = touchPoint.y;
    // Edges count as inside: a point exactly at 0, or at the source width or height, passes.
    return !(x < 0) && !(y < 0) && !(x > getSWidth()) && !(y > getSHeight());
  }

  /**
   * Finds the regions near a touch point. A distance from center of less than the pin height
   * is required for inclusion.
   *
   * @param touch PointF in designed coordinates
   * @return regions whose pin is near the touch, empty if there are none
   */
  private List<MeasureRegion> findRegionsAt(PointF touch) {

    List<MeasureRegion> list = new ArrayList<>();
    if (regions != null) {
      float z = getScale();

      for (MeasureRegion region : regions) {

        Point regionDeviceLocation = region.getPoint();

        // Regions whose stored point has a zero or negative coordinate are never hit.
        if (regionDeviceLocation.x > 0 && regionDeviceLocation.y > 0) {
          PointF designRegionPoint = PointConverter.toDesignPointF(regionDeviceLocation, imageSize);
          // The source-space distance times the scale gives screen pixels, which are compared to
          // the pin height. At scale 2, a distance of 30 becomes 60, which is a hit when pinHeight
          // is 64.
          float distance = distance(designRegionPoint, touch) * z;
          if ((int) distance < pinHeight) {
            list.add(region);
          }
        }
      }
    }

    return list;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!isReady()) {
      return;
    }
    drawRegionPins(canvas);

    if (moveEnabled) {
      drawCurrentPin(canvas, currentPoint);
    }
  }

  private void drawRegionPin(
      Canvas canvas,
      PointF design,
      Bitmap bitmap,
      @Nullable String label,
      boolean highlighted) {

    if (bitmap == null || design == null) {
      return;
    }

    if (highlighted) {
      bitmap = handlingPinBitmap;
    }

    // A point is skipped only when both coordinates are at or below zero; one positive coordinate
    // is enough to draw it.
    if (design.x <= 0 && design.y <= 0) {
      return;
    }

    PointF displayPoint = sourceToViewCoord(design);
    float x = displayPoint.x;
    float y = displayPoint.y;

    float width = bitmap.getWidth() * anchorX;
    float height = bitmap.getHeight();

    // Centers the bitmap on x and puts its bottom edge on the point.
    x -= width;
    y -= height;

    // Dimmed pins and labels use pinAlpha on the paints that every pin shares.
    if (dimmed) {
      bitmapPaint.setAlpha(pinAlpha);
    }
    canvas.drawBitmap(bitmap, x, y, bitmapPaint);

    if (!TextUtils.isEmpty(label)) {
      Paint.FontMetrics fm = new Paint.FontMetrics();
      textPaint.getFontMetrics(fm);
      float space = fm.top + fm.bottom;
      float w = bitmap.getWidth() * 0.5f;

      if (dimmed) {
        textPaint.setAlpha(pinAlpha);
      }
      // The label starts at the pin's right edge, and its baseline is moved from the pin top by
      // the font's top plus bottom metrics.
      canvas.drawText(label, displayPoint.x + w, y - space, textPaint);
    }
  }

  private void drawCurrentPin(Canvas canvas, PointF sourcePoint) {

    if (sourcePoint == null) {
      return;
    }

    if (sourcePoint.x <= 0 && sourcePoint.y <= 0) {
      return;
    }

    PointF point = sourceToViewCoord(sourcePoint);
    // While dragging, the pin is lifted above the finger
    float lift = dragging ? anchorY : 0;

    // With a 100 px tall pin, the bitmap's bottom edge sits on the point at rest and 80 px above
    // it while dragging (1 + 0.8 times the height).
    float bitmapX = point.x - defaultPinBitmap.getWidth() * anchorX;
    float bitmapY = point.y - (1 + lift) * defaultPinBitmap.getHeight();

    canvas.drawBitmap(defaultPinBitmap, bitmapX, bitmapY, bitmapPaint);
  }

  private void drawRegionPins(Canvas canvas) {
    if (regions == null || regions.isEmpty()) {
      return;
    }
    for (MeasureRegion region : regions) {
      drawRegionPin(
          canvas,
          PointConverter.toDesignPointF(region.getPoint(), imageSize),
          pinBitmapFor(region),
          RegionManager.getInstance().getRegionLabel(getContext(), region),
          region.getUuid().equals(selectedUuid));
    }
  }

  /**
   * Pick an appropriate bitmap for region pin, depending on the pin state.
   *
   * @param region MeasureRegion
   * @return Bitmap for region
   */
  private Bitmap pinBitmapFor(MeasureRegion region) {
    Bitmap pinBitmap = defaultPinBitmap;
    // A null state, or any code other than 0, 1, 2, 7 and 8, keeps the default pin.
    if (region.getPin_state() != null) {
      switch (region.getPin_state()) {
        case 0:
          pinBitmap = noZonePinBitmap;
          break;
        case 1:
          pinBitmap = unfinishedPinBitmap;
          break;
        case 2:
          pinBitmap = finishedPinBitmap;
          break;
        case 7:
          pinBitmap = issueDealPinBitmap;
          break;
        case 8:
          pinBitmap = issueUndealPinBitmap;
          break;
        default:
          break;
      }
    }
    return pinBitmap;
  }

  public void updatePinAlpha() {
    // Alpha grows linearly with zoom from 51 and is capped at 255. At half the maximum scale it is
    // (int)(127.5 + 51) = 178, and from 80% of the maximum scale upward it is 255.
    int alpha = (int) ((float) 255 * getScale() / getMaxScale() + 51);
    pinAlpha = alpha > 255 ? 255 : alpha;
  }

  public void setDimmed(boolean pDimmed) {
    dimmed = pDimmed;
  }

  public void setPlanViewListener(PlanViewListener pListener) {
    listener = pListener;
  }

  /** 实现这个事件监测接口，用于接收PlanView中发出的点击事件。 */
  public interface PlanViewListener {
    /**
     * 选定一个区域点的回调
     *
     * @param pPoint 选中区域开始点
     */
    void onPointSelected(Point pPoint);

    /**
     * 选定一个区域的回调。
     *
     * @param pTaskRegion 任务工作区
     */
    void onRegionSelected(MeasureRegion pTaskRegion);
  }
}
