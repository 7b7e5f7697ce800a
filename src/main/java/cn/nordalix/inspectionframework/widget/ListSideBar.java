/*
 * Draws a vertical index strip and turns touches into item picks. The items share the view's
 * height equally, with text right-aligned 20 pixels from the edge. A touch's y position selects an
 * item; when that item changes, the listener is told and the optional dialog TextView shows its
 * text. Lifting or cancelling clears the selection and hides the dialog. setItems also sets the
 * view's width from the widest item text.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.ViewUtils;
import cn.nordalix.inspectionframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边索引Bar
 */
public class ListSideBar extends View {

    //上次选中索引
    private int selectedIndex = -1;
    /**
     * Null until setItems or setLetters runs; onDraw draws nothing while it is null or empty.
     */
    private List<SideBarItem> items;
    //画笔
    private Paint paint = new Paint();
    // 提示字母的TextView
    private TextView dialogView;
    // 字母监听
    private OnTouchItemChangedListener listener;

    private int textSize = 20;
    /**
     * A color resource id, resolved through getResources in onDraw, not a colour value.
     */
    private int textColor = R.color.black;

    public ListSideBar(Context context) {
        super(context);
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItems(List<SideBarItem> items) {
        this.items = items;
        // Width is measured with the text size set at this moment, so setTextSize after setItems
        // changes drawing but not width.
        paint.setTextSize(textSize);
        float maxWidth = 0;
        //设置最宽的宽度值
        for (SideBarItem item : items) {
            float itemWidth = paint.measureText(item.getText());
            maxWidth = itemWidth > maxWidth ? itemWidth : maxWidth;
        }

        // 20 pixels of margin on each side: a widest text of 14 pixels gives a width of 54.
        ViewUtils.setViewWidth(this, (int) maxWidth + 20 + 20);

        invalidate();
    }

    public void setLetters() {
        String[] ITEMS = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        List<SideBarItem> items = new ArrayList<>();
        for (int i = 0; i < ITEMS.length; i++) {
            SideBarItem item = createItem(ITEMS[i], ITEMS[i]);
            items.add(item);
        }
        setItems(items);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null || items.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division leaves any remainder at the bottom: height 540 over 27 letters gives 20
        // each, and item 0's text baseline is at y 10.
        int itemHeight = height / items.size();

        for (int i = 0; i < items.size(); i++) {
            String itemText = items.get(i).getText();

            paint.setColor(getResources().getColor(textColor));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);

            int yPos = (itemHeight) * i + itemHeight / 2;

            //选中的状态
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.theme_primary));
                paint.setFakeBoldText(true);
            }
            // 文字右对齐，距右边缘20
            float xPos = width - paint.measureText(itemText) - 20;
            canvas.drawText(itemText, xPos, yPos, paint);
            // reset clears the highlight colour and fake bold, which is why every setting is
            // reapplied at the top of the loop.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchItemChangedListener listener = this.listener;
        // Float division maps y to an item proportionally: y 100 on height 540 with 27 items gives
        // 5; values outside the list are filtered before use.
        final int c = (int) (y / getHeight() * items.size());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 makes the next touch report an item even when it is the same one
                // as before.
                selectedIndex = -1;
                invalidate();
                if (dialogView != null) {
                    dialogView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // 判断加点击的字母到列表中的索引，然后通过接口回调将事件传给外部
                if (oldChoose != c) {
                    if (c >= 0 && c < items.size()) {
                        if (listener != null) {
                            listener.onItemTouched(items.get(c));
                        }
                        if (dialogView != null) {
                            dialogView.setText(items.get(c).getText());
                            dialogView.setVisibility(VISIBLE);
                        }

                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    public void setDialogTextView(TextView dialogTextView) {
        this.dialogView = dialogTextView;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * SideBarItem's constructor is private and the class is inner, so outside code makes items
     * through this method on a bar instance.
     */
    public SideBarItem createItem(String key, String text) {
        return new SideBarItem(key, text);
    }

    /**
     * 探测item向接口回调
     */
    public interface OnTouchItemChangedListener {
        void onItemTouched(SideBarItem item);
    }

    public void setOnTouchItemChangedListener(OnTouchItemChangedListener listener) {
        this.listener = listener;
    }


    public class SideBarItem {

        private String key;
        private String text;

        private SideBarItem(String key, String text) {
            this.key = key;
            this.text = text;
        }

        public String getText() {
            return text;
        }


    }
}
