/*
 * Inflates tab views: an icon-and-title tab whose icon is tinted by selection state, and a
 * title-only tab built from a string resource.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

public class TabViewFactory {
    public static View createTabItemView(Context context, int res, String name) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.main_tab_item_view, null);

        ImageView ivTabIcon = (ImageView) itemView.findViewById(R.id.iv_tab_icon);
        Drawable iconDrawable = createTabIcon(context, res);
        ivTabIcon.setImageDrawable(iconDrawable);

        TextView tvTabName = (TextView) itemView.findViewById(R.id.tv_tab_title);
        tvTabName.setText(name);

        return itemView;
    }

    private static Drawable createTabIcon(Context context, @DrawableRes int res) {
        Drawable iconDrawable = ContextCompat.getDrawable(context, res);

        // The order matches the states below: index 0 is the selected color and index 1 is the
        // default color.
        int[] colors = new int[]{context.getResources().getColor(R.color.theme_primary),
                context.getResources().getColor(R.color.main_tab_icon_normal)};

        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        // The empty state set matches any state, so it must come last. ColorStateList takes the
        // first match, so putting it first would mean the selected color is never shown.
        states[1] = new int[]{};

        ColorStateList colorList = new ColorStateList(states, colors);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Both states use the same drawable; only the tint differs between selected and
        // unselected.
        stateListDrawable.addState(states[0], iconDrawable);
        stateListDrawable.addState(states[1], iconDrawable);

        Drawable.ConstantState state = stateListDrawable.getConstantState();

        // Drawables loaded from one resource share their state. Taking a fresh copy from the
        // constant state and mutating it keeps this tint from recoloring the same icon elsewhere.
        Drawable tintDrawable = DrawableCompat.wrap(state == null ? stateListDrawable : state.newDrawable()).mutate();
        DrawableCompat.setTintList(tintDrawable, colorList);

        return tintDrawable;
    }

    public static View createIncludeTabView(Context context, @StringRes int res) {
        View view = LayoutInflater.from(context).inflate(R.layout.include_tab_view, null);

        TextView tvTabName = (TextView) view.findViewById(R.id.tv_tab_name);
        tvTabName.setText(context.getString(res));

        return view;
    }
}
