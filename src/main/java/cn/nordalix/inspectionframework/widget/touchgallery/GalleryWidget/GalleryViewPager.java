/*
 * ViewPager for the touch gallery that lets the current page's zoomable item decide whether a
 * swipe turns the page, and that reports short taps as item clicks. Both onTouchEvent and
 * onInterceptTouchEvent record the down position, treat an up within 5px of it on each axis as a
 * tap, and measure the drag from the first pointer's down point. Paging is handed to ViewPager
 * when the item says it is pager-scrollable, or when it sits at its left or right edge and the
 * drag points past that edge. The adapter must set currentItem before any touch arrives.
 */
package cn.nordalix.inspectionframework.widget.touchgallery.GalleryWidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.nordalix.inspectionframework.widget.touchgallery.view.ScrollableItem;

public class GalleryViewPager extends ViewPager {

	public ScrollableItem currentItem;

	private float downX;
	private float downY;

	/**
	 * Position of the first pointer at the last ACTION_DOWN, used as the base for every drag
	 * delta.
	 */
	PointF startPoint;

	@TargetApi(5)
	private float[] calculateDelta(MotionEvent event){
		float[] deltaXY;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startPoint = new PointF(event.getX(0), event.getY(0));
			// falls through: no delta on down
		default:
			deltaXY = null;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF point1 = new PointF(event.getX(0), event.getY(0));
			deltaXY = new float[] { point1.x - startPoint.x, point1.y - startPoint.y };
			break;
		}
		return deltaXY;
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue;

		// On up, a tap fires the click listener instead of passing the up to the superclass here,
		// while a drag passes it on.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

			float upX = event.getX();
			float upY = event.getY();

            if (isTap(downX, upX, downY, upY)) {
            	if (itemClickListener != null) {
                	itemClickListener.onItemClick(currentItem, getCurrentItem());
            	}
            } else {
            	super.onTouchEvent(event);
            }
		}

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}

		float[] delta = calculateDelta(event);

		// Checks run in order: a scrollable item always lets the pager handle the event. At the
		// right edge only a leftward drag (negative x) does, and at the left edge only a rightward
		// drag does. On down and other non-move actions, being at either edge is enough. Otherwise
		// false is returned and the pager ignores the event.
		if (currentItem.isPagerScrollable()) {
			retValue = super.onTouchEvent(event);
		} else if (delta != null && currentItem.atRightEdge && delta[0] < 0) {
			retValue=super.onTouchEvent(event);
		} else if (delta != null && currentItem.atLeftEdge && delta[0] > 0) {
			retValue=super.onTouchEvent(event);
		} else if (delta == null && (currentItem.atLeftEdge || currentItem.atRightEdge)) {
			retValue=super.onTouchEvent(event);
		} else {
			retValue=false;
		}
		return retValue;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean retValue;

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

			float upX = event.getX();
			float upY = event.getY();

            if (isTap(downX, upX, downY, upY)) {
            	if (itemClickListener != null) {
                	itemClickListener.onItemClick(currentItem, getCurrentItem());
            	}
            } else {
            	super.onInterceptTouchEvent(event);
            }
		}

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}

		float[] delta = calculateDelta(event);

		if (currentItem.isPagerScrollable()) {
			// If the superclass throws IllegalArgumentException, it is caught and the event is not
			// intercepted.
			try{
				retValue=super.onInterceptTouchEvent(event);
			}catch(IllegalArgumentException e){
				retValue=false;
				e.printStackTrace();
			}
		} else if (delta != null && currentItem.atRightEdge && delta[0] < 0) {
			retValue=super.onInterceptTouchEvent(event);
		} else if (delta != null && currentItem.atLeftEdge && delta[0] > 0) {
			retValue=super.onInterceptTouchEvent(event);
		} else if (delta == null && (currentItem.atLeftEdge || currentItem.atRightEdge)) {
			retValue=super.onInterceptTouchEvent(event);
		} else {

			retValue= false;
		}
		return retValue;
	}

	/**
	 * Tap tolerance in raw pixels per axis: a move of (5,5) still counts as a tap, while (6,0)
	 * does not.
	 */
	private static final int MAX_CLICK_DISTANCE = 5;

    private boolean isTap(float downX, float upX, float downY, float upY) {

        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(downY - upY);

        if (deltaX > MAX_CLICK_DISTANCE || deltaY > MAX_CLICK_DISTANCE) {
            return false;
        }

        return true;
    }

    protected ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener clickListener) {
    	itemClickListener = clickListener;
    }

	/**
	 * Receives currentItem as the view and the pager's current page index.
	 */
	public static interface ItemClickListener {
		public void onItemClick(View v, int position);
	}

}
