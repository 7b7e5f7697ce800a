/*
 * Builds the display of one zone result: an optional line with the recorder's name and update
 * time, then, for rule type 5, a radio group of textures, then one MeasureValueView per texture
 * point. Everything is built once in the constructor. The editable flag decides whether the radio
 * buttons respond to clicks, whether texture changes are posted as InputValueChangeEvents, and
 * whether getOrederEditTextList exposes any input fields.
 */
package cn.nordalix.measure.widget.zone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.inspectionframework.utils.RxBus;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.biz.display.ViewFactory;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;
import cn.nordalix.measure.domain.rxbus.InputValueChangeEvent;
import cn.nordalix.measure.domain.zone.TexturePointResultDisplay;
import cn.nordalix.measure.domain.zone.ZoneResultDisplay;
import cn.nordalix.measure.widget.InputControlEditText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZoneResultView extends LinearLayout {
    private int dataListPos;
    @Nullable
    private Integer insideZoneIndex;
    private ZoneResultDisplay zoneResultDisplay;
    private List<MeasureValueView> itemViews = new ArrayList<>();
    private boolean editable;


    public ZoneResultView(Context context, int dataListPos, Integer insideZoneIndex, ZoneResultDisplay zoneResultDisplay, boolean editable) {
        super(context);
        this.dataListPos = dataListPos;
        this.insideZoneIndex = insideZoneIndex;
        this.zoneResultDisplay = zoneResultDisplay;
        this.editable = editable;
        buildViews();
    }

    private void buildViews() {
        setOrientation(VERTICAL);

        // 创建 ‘经办人’text
        MeasureZoneResult localZoneResult = zoneResultDisplay.getZoneResult();
        // The recorder is taken from the last group result, and the name and the formatted update
        // time are concatenated without a separator; nothing is shown when there are no group
        // results.
        if (localZoneResult != null && localZoneResult.getData().size() > 0) {
            MeasureZoneGroupResult measureZoneGroupResult = localZoneResult.getData().get(localZoneResult.getData().size() - 1);
            String recorder = UserManager.getInstance().getRealName(measureZoneGroupResult.getRecorder_id());
            String updateTime = DateUtils.formatMillis(localZoneResult.getUpdate_at(), "yyyy-MM-dd HH:mm");
            TextView recorderText = ViewFactory.createSecondaryText(getContext(), recorder + updateTime);
            addView(recorderText);
        }


        List<TexturePointResultDisplay> texturePointResultDisplayList = zoneResultDisplay.getTexturePointResultDisplayList();
        // Without a rule the method stops after the recorder line, so itemViews stays empty and no
        // input fields are exposed.
        if (zoneResultDisplay.getMeasureRule() == null) {
            return;
        }
        // A rule_type of 5 adds the texture selector above the point views.
        boolean isFtf = zoneResultDisplay.getMeasureRule().getRule_type() == 5;
        if (isFtf) {
            addView(buildTextureGroup(zoneResultDisplay));
        }
        itemViews.clear();
        for (TexturePointResultDisplay pointResultDisplay : texturePointResultDisplayList) {
            MeasureValueView itemView = new MeasureValueView(getContext(), zoneResultDisplay.getMeasureRule(), dataListPos, insideZoneIndex, pointResultDisplay, editable);
            addView(itemView);
            itemViews.add(itemView);
        }
    }

    public LinkedList<InputControlEditText> getOrederEditTextList() {
        LinkedList<InputControlEditText> orederEditTextList = new LinkedList<>();
        // Read-only results expose no input fields, so the list is empty.
        if (editable) {
            for (MeasureValueView valueView : itemViews) {
                orederEditTextList.addAll(valueView.getOrderEditTextList());
            }
        }

        return orederEditTextList;
    }

    private RadioGroup buildTextureGroup(final ZoneResultDisplay zoneResultDisplay) {
        List<String> textures = zoneResultDisplay.getMeasureRule().getTextureList();
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(HORIZONTAL);

        for (int i = 0; i < textures.size(); i++) {
            String texture = textures.get(i);
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext());
            // The ids start at 1 and follow texture order, so findViewById(checkedId) in the
            // listener finds the clicked button.
            radioButton.setId(i + 1);
            // An empty drawable removes the radio mark, so the selection shows only through the
            // text colour.
            radioButton.setButtonDrawable(new StateListDrawable());

            // State lists are matched in order: a checked button gets the selected colour, and the
            // empty state set catches every other button.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{}
                    },
                    new int[]{
                            getResources().getColor(R.color.selectable_text_selected),
                            getResources().getColor(R.color.selectable_text_normal)
                    });
            radioButton.setTextColor(colorStateList);
            radioButton.setText(texture);
            // getDimension returns pixels, so the size is applied in px units.
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.primary_text_size));
            radioButton.setPadding(0, 0, 20, 0);
            radioButton.setClickable(editable);
            group.addView(radioButton);
        }

        // The initial check comes from the first point's texture, matched by text; this requires
        // at least one point, and nothing is checked when no texture matches.
        TexturePointResultDisplay texturePointResultDisplay = zoneResultDisplay.getTexturePointResultDisplayList().get(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (radioButton.getText().equals(texturePointResultDisplay.getTexture())) {
                radioButton.setChecked(true);
                break;
            }
        }

        // The listener is added after the initial check, so setting the preselection posts no
        // event.
        if (editable) {
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Every point takes the checked texture, and one event is posted per point, so
                    // a zone with three points posts three events.
                    List<TexturePointResultDisplay> texturePointResultDisplayList = zoneResultDisplay.getTexturePointResultDisplayList();
                    for (TexturePointResultDisplay texturePointResultDisplay : texturePointResultDisplayList) {
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                        String texture = radioButton.getText().toString();
                        texturePointResultDisplay.setTexture(texture);
                        RxBus.getInstance().post(new InputValueChangeEvent(dataListPos,
                                insideZoneIndex,
                                true, true, ZoneResultView.this.zoneResultDisplay.getMeasureRule().getCategory_key(), true));
                    }
                }
            });
        }

        return group;
    }

}
