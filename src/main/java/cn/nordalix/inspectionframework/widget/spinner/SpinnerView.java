/*
 * Abstract drop-down selector: a FrameLayout showing the chosen item's text and an arrow, which
 * toggles a PopupWindow holding a ListView of the same data. Subclasses supply getItemText, which
 * is used both for the header and for each row. Picking a row goes through selectPosition, which
 * stores the index, updates the header, closes the popup and notifies the SelectionListener. The
 * row adapter reads selectedPosition to color the chosen row. The arrow switches to the up icon
 * when the popup opens and back to the down icon on any dismissal.
 */
package cn.nordalix.inspectionframework.widget.spinner;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.framework.widget.adapter.base.BaseListAdapter;
import cn.nordalix.inspectionframework.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SpinnerView<T> extends FrameLayout {

    private Context context;
    private TextView selectedText;
    private ImageView indicatorView;
    private PopupWindow popupWindow;
    private SpinnerAdapter adapter;
    private List<T> dataList = new ArrayList<T>();
    /**
     * -1 means nothing has been chosen yet, so no row is highlighted until selectPosition runs.
     */
    private int selectedPosition = -1;
    private View rootView;
    private SelectionListener listener;

    public interface SelectionListener<T> {
        void onItemSelected(T item, int position);
    }

    public SpinnerView(Context context, List<T> dataList, SelectionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // The list is stored as given. showPopup and getItemCount call methods on it directly, so
        // it must not be null.
        this.dataList = dataList;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the header layout directly inside the spinner.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_spinner_name, this);
        indicatorView = (ImageView) rootView.findViewById(R.id.iv_indicator);
        indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_expand_down));
        selectedText = (TextView) rootView.findViewById(R.id.tv_name);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_single_name, null);
        ListView listView = (ListView) view.findViewById(R.id.lv);
        adapter = new SpinnerAdapter(context, dataList);
        listView.setAdapter(adapter);
        listView.measure(0,0);
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable, together with a non-null background drawable, let a tap
        // outside the popup or the back key close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_expand_down));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition(position);
            }
        });
        // Clicking the header toggles the popup: it closes it if open, otherwise it tries to show
        // it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopup();
                }
            }
        });
    }

    public abstract String getItemText(T item);

    public void showPopup() {
        // The popup opens only when it is closed and the list has items. Its width is half the
        // screen, e.g. 540px on a 1080px-wide screen, and it hangs directly below the header.
        if (!popupWindow.isShowing() && !dataList.isEmpty()) {
            popupWindow.setWidth(DensityUtils.getScreenWidth(getContext()) / 2);
            popupWindow.showAsDropDown(rootView, 0, 0);
            indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_expand_up));
        }
    }

    /**
     * Both this view and the adapter get the new list. selectedPosition is left as is, so the
     * highlighted index carries over to the new data.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        adapter.setItems(dataList);
    }

    public void selectPosition(int position) {
        // An empty list returns early with nothing changed. The position itself is not checked
        // against the list size.
        if (ListUtils.isEmpty(dataList)) {
            return;
        }
        selectedPosition = position;
        T item = dataList.get(selectedPosition);
        String text = getItemText(item);
        selectedText.setText(text);
        // Dismissing the popup also restores the down arrow through the dismiss listener.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The listener fires on every selection, including a repeat pick of the current item and
        // calls made from code.
        if (listener != null) {
            listener.onItemSelected(item, position);
        }
    }

    /**
     * 获取item总数
     */
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 获取数据集合
     */
    public List<T> getDataList() {
        return dataList;
    }

    /**
     * 修改当前SpinnerView上显示的文本，不会影响Popup上文本的显示
     *
     * @param txt 当前SpinnerView显示的文本
     */
    public void setSpinnerText(String txt) {
        selectedText.setText(txt);
    }

    /**
     * Row adapter for the popup list. It shows getItemText for each item and colors the row at
     * selectedPosition with the theme color and every other row with the secondary text color.
     */
    private class SpinnerAdapter extends BaseListAdapter<T> {

        public SpinnerAdapter(Context context, List<T> items) {
            super(context, items);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_custom_spinner;
        }

        @Override
        public View bindView(int position, View view, ViewHolder holder) {
            T item = getItem(position);
            TextView nameView = (TextView) holder.findView(R.id.tv_name);
            nameView.setText(SpinnerView.this.getItemText(item));
            if (position == selectedPosition) {
                nameView.setTextColor(getResources().getColor(R.color.theme_primary));
            } else {
                nameView.setTextColor(getResources().getColor(R.color.second_text_color));
            }
            return view;
        }
    }

}
