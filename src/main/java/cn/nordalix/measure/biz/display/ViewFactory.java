/*
 * Builds the small views used on the measurement screens. It makes plain text views in the theme's
 * primary or secondary text colour, and a single-line, centred value input inflated from a layout
 * and then styled in code.
 */
package cn.nordalix.measure.biz.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordalix.measure.R;

/**
 * View 相关独立的工具类
 */
public class ViewFactory {

    public static TextView createPrimaryText(Context context, String text) {
        TextView color = new TextView(context);
        color.setText(text);
        // These padding values are raw pixels, not dp.
        color.setPadding(5, 5, 5, 5);
        color.setTextColor(context.getResources().getColor(R.color.theme_primary_text));
        return color;
    }

    public static TextView createSecondaryText(Context context, String text) {
        // Reuses the primary text setup and only swaps the colour.
        TextView secondaryText = createPrimaryText(context, text);
        secondaryText.setTextColor(context.getResources().getColor(R.color.theme_secondary_text));
        return secondaryText;
    }

    public static EditText createValueInput(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The cast assumes the layout's root is an EditText; inflating with a null parent means
        // the root's layout_ attributes are not applied.
        EditText valueInput = (EditText) layoutInflater.inflate(R.layout.item_measure_value, null);
        valueInput.setSingleLine();
        valueInput.setBackgroundResource(R.drawable.bg_measurement_value);
        valueInput.setGravity(Gravity.CENTER);
        valueInput.setPadding(12, 8, 12, 8);
        Resources resource = context.getResources();
        float textSize = resource.getDimension(R.dimen.second_text_size);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        valueInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        valueInput.setHint(context.getText(R.string.design_value));
        return valueInput;
    }
}
