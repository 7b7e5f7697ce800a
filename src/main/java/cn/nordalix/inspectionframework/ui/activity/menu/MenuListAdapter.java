/*
 * Adapts a list of MenuItemData into settings-style rows for a ListView. Each row shows a title
 * plus either an info text or a switch, and optionally a right arrow. getView reuses recycled rows
 * through a view holder kept in the row's tag and resets every view before binding, so no state
 * carries over from the previous item. toggleItem flips a checkable item's state and calls
 * notifyDataSetChanged, which rebinds the switch from the data.
 */
package cn.nordalix.inspectionframework.ui.activity.menu;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<MenuItemData> items;

    public MenuListAdapter(Context context, List<MenuItemData> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * No bounds check is made, so a position outside the list throws IndexOutOfBoundsException.
     */
    public MenuItemData getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.menu_list_item, null);
            holder = MenuItemViewHolder.create(convertView);
            // 设置tag，为下次view重用做准备
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }

        // A recycled row keeps the previous item's visibility and text, so each bind first resets
        // to the defaults: info visible and empty, switch hidden.
        holder.infoView.setVisibility(View.VISIBLE);
        holder.infoView.setText("");

        holder.switchButton.setVisibility(View.GONE);

        MenuItemData item = items.get(position);
        // The int id goes to setText(int), so it is read as a string resource id, not shown as a
        // number.
        holder.titleView.setText(item.getId());

        // With a null title, the info text stays empty from the reset above.
        if (item.getTitle() != null) {
            holder.infoView.setText(item.getTitle());
        }

        // For checkable items the switch replaces the info text and shows the item's current
        // checked state.
        if (item.isCheckable()) {
            holder.infoView.setVisibility(View.GONE);
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.switchButton.setChecked(item.isChecked());
        }

        // Both branches set the arrow's visibility, because a recycled row may have either state.
        if (item.showArrow) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Items that are not checkable are ignored. For a checkable item, checked false becomes true,
     * and the data-set change redraws its switch.
     */
    public void toggleItem(int position) {
        MenuItemData item = getItemAt(position);
        if (item.isCheckable()) {
            item.setChecked(!item.isChecked());
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the four child views of a row so that rebinding avoids repeated findViewById lookups.
     */
    private static class MenuItemViewHolder {
        public final TextView titleView;
        public final TextView infoView;
        public final SwitchCompat switchButton;
        public final ImageView arrowView;

        private MenuItemViewHolder(TextView mTitleView, TextView infoView, SwitchCompat mSwitchButton, ImageView iv) {
            this.titleView = mTitleView;
            this.infoView = infoView;
            this.switchButton = mSwitchButton;
            this.arrowView = iv;
        }

        public static MenuItemViewHolder create(View view) {
            TextView mTitleView = view.findViewById(R.id.tv_menu_title);
            TextView mInfoView = view.findViewById(R.id.tv_more_info);
            SwitchCompat mSwitchButton = view.findViewById(R.id.switch_button);
            ImageView arrowView = view.findViewById(R.id.iv_right_arrow);
            return new MenuItemViewHolder(mTitleView, mInfoView, mSwitchButton, arrowView);
        }
    }

    /**
     * Plain row data. Unset fields default to 0, null or false, and showArrow has no setter in
     * this class.
     */
    public static class MenuItemData {
        private int id;
        private String title;
        private boolean checkable;
        private boolean checked;
        private boolean showArrow;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public void setCheckable(boolean checkable) {
            this.checkable = checkable;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
