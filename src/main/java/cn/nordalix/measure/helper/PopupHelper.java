package cn.nordalix.measure.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.measure.R;
import cn.nordalix.measure.ui.adapter.ChooseValueAdapter;

import java.util.List;

public class PopupHelper {
    public static void show(Context context, final View anchorView, List<String> values, final ValueSelectListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_point_value, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_choose_value);
        final ChooseValueAdapter adapter = new ChooseValueAdapter(context, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onValueSelected(adapter.getItem(position));
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        contentView.measure(0, 0);
        int contentHeight = contentView.getMeasuredHeight(); // 列表总高度
        int anchorHeight = anchorView.getMeasuredHeight();
        // 计算出目标view在屏幕中位置
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int anchorY = location[1] + anchorHeight;   // 目标view Y坐标
        int heightInScreen = DensityUtils.getScreenHeight(context) - anchorY;   // 目标view Y坐标以下的高度
        if (heightInScreen > contentHeight) {   // 目标view Y坐标以下的高度 > 列表总高度，在其正下方显示
            popupWindow.showAsDropDown(anchorView, 0, DensityUtils.dp2px(context, 5.0F));
        } else {    // 目标view Y坐标以下的高度 < 列表总高度, 在其正上方显示
            popupWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, location[0], location[1] - contentHeight - DensityUtils.dp2px(context, 5.0F));
        }
    }

    public interface ValueSelectListener {
        void onValueSelected(String value);
    }
}
