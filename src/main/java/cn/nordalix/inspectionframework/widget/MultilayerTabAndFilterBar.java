/*
 * Builds a category bar with up to five radio-button tabs, a row of toggle items under the
 * selected tab, and an optional filter checkbox and filter text. Callers register tabs with addTab
 * and then attach items with addItem; both find tabs in tabMap by key, so a tab must exist before
 * its items are added. Checking a tab, by hand or through checkTab, goes through the RadioGroup
 * listener to selectTab. selectTab rebuilds the item row from the tab's items and then notifies
 * OnTagChangeListener. itemMap and checkedItemTag describe only the row currently shown, and
 * updateItemCounts works on that row alone.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.nordalix.framework.util.DensityUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.ViewIdUtils;
import cn.nordalix.inspectionframework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多层分类列表。
 * 共支持5级分类
 */
public class MultilayerTabAndFilterBar extends LinearLayout {

    /**
     * Item text color used when addItem is given no color resource.
     */
    private static final int DEFAULT_TEXT_COLOR = R.color.selectable_text_normal;
    //tab list
    private RadioGroup tabRadioGroup;
    private RadioButton tabButton1;
    private RadioButton tabButton2;
    private RadioButton tabButton3;
    private RadioButton tabButton4;
    private RadioButton tabButton5;
    //about item
    private LinearLayout toggleLayout;

    private CheckBox extendedCheckBox;
    private TextView filterText;

    //所有类型的分级关系
    private Map<String, Tab> tabMap = new HashMap<>();
    //一级分类下的子级分类
    private Map<String, ToggleItem> itemMap = new HashMap<>();
    //已添加的分级个数
    private int tabCount = 0;
    //一级分类下的子级分类下的选中状态
    private String checkedItemTag = "";

    /**
     * Told about tab changes and item selection changes; while it is null, no callbacks are made.
     */
    private MultilayerTabAndFilterBar.OnTagChangeListener tagChangeListener;
    private MultilayerTabAndFilterBar.OnFilterCheckedListener filterCheckedListener;
    private MultilayerTabAndFilterBar.OnFilterClickListener filterClickListener;

    /**
     * Chooses the selection style. True shows an underline under the chosen item and lets a second
     * tap clear it. False recolors the text and selects the first item automatically whenever a
     * tab's row is built.
     */
    private boolean useUnderline = false;

    public MultilayerTabAndFilterBar(Context context) {
        super(context);
        initViews();
    }

    public MultilayerTabAndFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_multilayer_tab_and_filter_bar, this);
        tabRadioGroup = findViewById(R.id.rg_main);
        tabButton1 = findViewById(R.id.rb_1);
        tabButton2 = findViewById(R.id.rb_2);
        tabButton3 = findViewById(R.id.rb_3);
        tabButton4 = findViewById(R.id.rb_4);
        tabButton5 = findViewById(R.id.rb_5);
        filterText = findViewById(R.id.tv_filter);
        extendedCheckBox = findViewById(R.id.cb_extended);
        toggleLayout = findViewById(R.id.ll_toggle);

        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; its tag holds the tab key set in
                // addTab, which selectTab uses to look up the Tab.
                View radioButton = MultilayerTabAndFilterBar.this.findViewById(i);
                String key = (String) radioButton.getTag();
                selectTab(key);
            }
        });

        // The checkbox change is only passed on; the bar keeps no filter state of its own.
        extendedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (filterCheckedListener != null) {
                    filterCheckedListener.onFilterChecked(b);
                }
            }
        });
        filterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterClickListener != null) {
                    filterClickListener.onFilterClick();
                }
            }
        });
    }

    /**
     * 增加分级
     *
     * @param key       类别
     * @param textResId 显示值
     */
    public void addTab(String key, int textResId) {
        Tab tab = new Tab(key, textResId);
        // tabCount picks the next button slot in order, and only the button for that slot is made
        // visible and labelled here.
        if (tabCount == 0) {
            tabButton1.setVisibility(View.VISIBLE);
            tabButton1.setTag(key);
            tabButton1.setText(this.getResources().getString(tab.getTextResId()));
            tab.setViewId(tabButton1.getId());
        } else if (tabCount == 1) {
            tabButton2.setVisibility(View.VISIBLE);
            tabButton2.setTag(key);
            tabButton2.setText(this.getResources().getString(tab.getTextResId()));
            tab.setViewId(tabButton2.getId());
        } else if (tabCount == 2) {
            tabButton3.setVisibility(View.VISIBLE);
            tabButton3.setTag(key);
            tabButton3.setText(this.getResources().getString(tab.getTextResId()));
            tab.setViewId(tabButton3.getId());
        } else if (tabCount == 3) {
            tabButton4.setVisibility(View.VISIBLE);
            tabButton4.setTag(key);
            tabButton4.setText(this.getResources().getString(tab.getTextResId()));
            tab.setViewId(tabButton4.getId());
        } else if (tabCount == 4) {
            tabButton5.setVisibility(View.VISIBLE);
            tabButton5.setTag(key);
            tabButton5.setText(this.getResources().getString(tab.getTextResId()));
            tab.setViewId(tabButton5.getId());
        } else {
            // From the sixth call on, only an error is logged; the Tab is still stored below with
            // viewId left at 0, so no button stands for it.
            Logger.error("tab too many");
        }
        // A repeated key replaces the earlier Tab in tabMap while the earlier button keeps
        // showing.
        tabMap.put(key, tab);
        tabCount++;
    }

    /**
     * 给tab添加ToggleItem
     *
     * @param tagAdd          tab的key值
     * @param itemTag         item的key值
     * @param textResId       显示值
     */
    public void addItem(String tagAdd, String itemTag, int textResId) {
        addItem(tagAdd, itemTag, textResId, null, null);
    }

    /**
     * tagAdd must be a key already passed to addTab. The item joins that Tab, but the row on
     * screen changes only the next time the tab is selected.
     */
    public void addItem(String tagAdd, String itemTag, int textResId, Integer textColorResId, Integer iconResId) {
        ToggleItem item = new ToggleItem(tagAdd, itemTag, textResId, textColorResId, iconResId);
        Tab tab = tabMap.get(tagAdd);
        tab.addItem(item);
    }

    public void checkTab(String tabTag) {
        Tab tab = tabMap.get(tabTag);
        tabRadioGroup.check(tab.getViewId());
    }

    /**
     * tag must be a key in tabMap. The item row is rebuilt before onTabSelected is called, so in
     * color mode the listener first gets onItemSelected for the tab's first item and then
     * onTabSelected.
     */
    public void selectTab(String tag) {
        Tab tab = tabMap.get(tag);
        showItems(tab);
        if (tagChangeListener != null) {
            tagChangeListener.onTabSelected(tab);
        }
    }

    /**
     * item的点击事件
     */
    private void onItemClick(ToggleItem item) {
        //取消一样的按钮
        if (!TextUtils.isEmpty(checkedItemTag) && checkedItemTag.equals(item.getKey())) {
            if (useUnderline) {
                updateItemState(false, item);
                checkedItemTag = "";
                if (tagChangeListener != null) {
                    tagChangeListener.onItemSelected((ToggleItem) null);
                }
            }
        } else {
            // Otherwise every item in the shown row is updated: the tapped key is marked and all
            // others are unmarked. For example, with items a and b and a checked, tapping b
            // unmarks a, marks b and sets checkedItemTag to b.
            Iterator<Map.Entry<String, ToggleItem>> iterator = itemMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ToggleItem> next = iterator.next();
                String key = next.getKey();
                ToggleItem value = next.getValue();
                if (key.equals(item.getKey())) {
                    checkedItemTag = key;
                    updateItemState(true, value);
                } else {
                    updateItemState(false, value);
                }
            }
            if (tagChangeListener != null) {
                tagChangeListener.onItemSelected(item);
            }
        }
    }

    /**
     * 显示item
     */
    private void showItems(Tab tab) {
        // For a tab without items only the row is hidden; itemMap and checkedItemTag keep their
        // previous contents.
        if (ListUtils.isEmpty(tab.getItems())) {
            toggleLayout.setVisibility(View.GONE);
        } else {
            checkedItemTag = "";
            // A new map and cleared views replace the previous tab's row, so selection and counts
            // apply only to this tab.
            itemMap = new HashMap<>();
            toggleLayout.removeAllViews();
            toggleLayout.setVisibility(View.VISIBLE);

            for (ToggleItem item : tab.getItems()) {
                int textResId = item.getTextResId();
                Integer textColorResId = item.getTextColorResId();
                Integer iconResId = item.getIconResId();
                itemMap.put(item.getKey(), item);

                // A fresh id each time the row is built lets updateItemState and updateItemCounts
                // find the item view with findViewById; the ToggleItem keeps the latest id.
                int viewId = ViewIdUtils.generateViewId();
                item.setViewId(viewId);
                LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_toggle_button, null);
                itemView.setTag(item);
                itemView.setId(viewId);
                // Every item gets weight 1 and each separator weight 0, so spare space in the row
                // goes to the items alone, in equal shares.
                LayoutParams llParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                itemView.setLayoutParams(llParam);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ToggleItem travels as the view's tag, so the click handler reads it
                        // from the clicked view.
                        ToggleItem toggleItem = (ToggleItem) view.getTag();
                        onItemClick(toggleItem);
                    }
                });
                toggleLayout.addView(itemView);

                // 画垂直分割线
                View separate = new View(getContext());
                // A 1 dp divider follows each item, the last one included.
                separate.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 1), LayoutParams.MATCH_PARENT, 0));
                separate.setBackgroundColor(getResources().getColor(R.color.theme_divider));
                toggleLayout.addView(separate);

                Drawable iconImg = null;
                ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
                if (iconResId != null) {
                    iconImg = getResources().getDrawable(iconResId);
                    ivIcon.setImageDrawable(iconImg);
                }
                TextView tvName = itemView.findViewById(R.id.tv_name);
                tvName.setText(getResources().getString(textResId));
                // Without a color resource the text uses DEFAULT_TEXT_COLOR. In color mode,
                // updateItemState replaces that color for every item as soon as one is chosen.
                tvName.setTextColor(getResources().getColor(textColorResId == null ? DEFAULT_TEXT_COLOR : textColorResId));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Text is centered only when there is no icon; with an icon it is shifted right by
                // half the icon's intrinsic width, e.g. 16 px for a 32 px icon.
                if (iconImg == null) {
                    tvName.setGravity(Gravity.CENTER);
                } else {
                    param.setMargins(iconImg.getIntrinsicWidth() / 2, 0, 0, 0);
                }
                tvName.setLayoutParams(param);
            }

            //不使用下划线时默认选中第一项
            if (!useUnderline) {
                // checkedItemTag was just cleared, so this call takes the select branch of
                // onItemClick and reports the first item.
                onItemClick(tab.getItems().get(0));
            }
        }
    }

    /**
     * 更新item的状态
     */
    private void updateItemState(boolean isSelected, ToggleItem item) {
        // The item view is found by the id assigned in showItems, so the item must belong to the
        // row currently shown.
        LinearLayout itemLayout = this.findViewById(item.getViewId());
        if (useUnderline) {
            View underlineView = itemLayout.findViewById(R.id.view_underline);
            if (isSelected) {
                underlineView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the underline's space, so the row does not
                // change height as the selection moves.
                underlineView.setVisibility(View.INVISIBLE);
            }
        } else {
            TextView tvName = itemLayout.findViewById(R.id.tv_name);
            if (isSelected) {
                tvName.setTextColor(getResources().getColor(R.color.theme_primary));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.lightgray));
            }
        }
    }


    /**
     * 更新分级个数
     */
    public void updateTabCounts(Map<String, Integer> tabCountMap) {
        //遍历每一个一级菜单
        Iterator<Map.Entry<String, Tab>> iterator = tabMap.entrySet().iterator();
        // For each tab whose key appears in tabCountMap, the button text becomes the hint_num
        // string formatted with the tab's name and the count. Tabs missing from the map keep their
        // current text. The name is read again from textResId each time, so repeated updates do
        // not stack counts.
        while (iterator.hasNext()) {
            Map.Entry<String, Tab> next = iterator.next();
            //更新个数的map
            Iterator<Map.Entry<String, Integer>> iterator2 = tabCountMap.entrySet().iterator();
            while (iterator2.hasNext()) {
                Map.Entry<String, Integer> next2 = iterator2.next();
                if (next.getKey().equals(next2.getKey())) {
                    int count = next2.getValue();
                    RadioButton tabView = this.findViewById(next.getValue().getViewId());
                    String tabName = this.getResources().getString(next.getValue().getTextResId());
                    tabView.setText(getResources().getString(R.string.hint_num, tabName, count));
                }
            }
        }
    }

    /**
     * 更新子级分级的个数
     */
    public void updateItemCounts(Map<String, Integer> itemCountMap) {
        //遍历每一个二级菜单
        Iterator<Map.Entry<String, ToggleItem>> iterator = itemMap.entrySet().iterator();
        // Only items of the tab currently shown are in itemMap, so counts for other tabs' items
        // are ignored. As with tabs, each matched label is rebuilt from textResId and the count,
        // and its text color is left alone.
        while (iterator.hasNext()) {
            Map.Entry<String, ToggleItem> next = iterator.next();
            //更新个数的map
            Iterator<Map.Entry<String, Integer>> iterator2 = itemCountMap.entrySet().iterator();
            while (iterator2.hasNext()) {
                Map.Entry<String, Integer> next2 = iterator2.next();
                if (next.getKey().equals(next2.getKey())) {
                    int count = next2.getValue();
                    LinearLayout itemLayout = this.findViewById(next.getValue().getViewId());
                    TextView tvName = itemLayout.findViewById(R.id.tv_name);
                    String itemName = this.getResources().getString(next.getValue().getTextResId());
                    tvName.setText(getResources().getString(R.string.hint_num, itemName, count));
                }
            }
        }
    }

    /**
     * Only recolors the filter text; it changes neither its visibility nor the click listener.
     */
    public void setFilterHighlighted(boolean needHighlight) {
        if(needHighlight) {
            filterText.setTextColor(getResources().getColor(R.color.selectable_text_selected));
        } else {
            filterText.setTextColor(getResources().getColor(R.color.selectable_text_normal));
        }
    }

    public interface OnTagChangeListener {
        void onTabSelected(Tab tab);

        void onItemSelected(ToggleItem item);
    }

    public interface OnFilterCheckedListener {
        void onFilterChecked(boolean isChecked);
    }

    public interface OnFilterClickListener {
        void onFilterClick();
    }

    public void setOnTagChangeListener(MultilayerTabAndFilterBar.OnTagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    /**
     * Setting a listener is also what makes the extended filter checkbox visible.
     */
    public void setOnFilterCheckedListener(MultilayerTabAndFilterBar.OnFilterCheckedListener filterCheckedListener) {
        this.filterCheckedListener = filterCheckedListener;
        extendedCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Setting this listener also shows the filter text, just as the checkbox setter shows the
     * checkbox.
     */
    public void setOnFilterBtnClickListener(MultilayerTabAndFilterBar.OnFilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
        filterText.setVisibility(View.VISIBLE);
    }

    public String getCheckedRadioTabTag() {
        // With nothing checked, getCheckedRadioButtonId returns -1 and no view is found, so the
        // method falls through to the empty string.
        RadioButton checkedRadioButton = tabRadioGroup.findViewById(tabRadioGroup.getCheckedRadioButtonId());

        if(checkedRadioButton != null && checkedRadioButton.getTag() != null) {
            return (String) checkedRadioButton.getTag();
        }
        return "";
    }

    /**
     * One tab registration: the key and label resource from addTab, the viewId of the radio button
     * it occupies, and the items added by addItem.
     */
    public class Tab {
        private int viewId;
        private String key;
        private int textResId;

        /**
         * Stays null until the first addItem; showItems checks it with ListUtils.isEmpty.
         */
        private List<ToggleItem> items;

        private Tab(String key, int textResId) {
            this.key = key;
            this.textResId = textResId;
        }

        public int getViewId() {
            return viewId;
        }

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }

        public String getKey() {
            return key;
        }

        public int getTextResId() {
            return textResId;
        }

        public List<ToggleItem> getItems() {
            return items;
        }

        public void addItem(ToggleItem item) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
        }
    }

    /**
     * One entry in a tab's item row. tag holds the owning tab's key, returned by getTag. key is
     * the item's own key, used in itemMap and in count maps.
     */
    public class ToggleItem {
        /**
         * Assigned again each time the owning tab's row is built in showItems.
         */
        private int viewId;
        private String tag;
        private String key;
        private int textResId;
        private Integer textColorResId;
        private Integer iconResId;

        public ToggleItem(String tag, String key, int textResId, Integer textColorResId, Integer iconResId) {
            this.tag = tag;
            this.key = key;
            this.textResId = textResId;
            this.textColorResId = textColorResId;
            this.iconResId = iconResId;
        }

        public int getViewId() {
            return viewId;
        }

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }

        public String getTag() {
            return tag;
        }

        public String getKey() {
            return key;
        }

        public int getTextResId() {
            return textResId;
        }

        public Integer getTextColorResId() {
            return textColorResId;
        }

        public Integer getIconResId() {
            return iconResId;
        }
    }
}
