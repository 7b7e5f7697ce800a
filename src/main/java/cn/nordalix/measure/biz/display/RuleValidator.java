/*
 * Checks a measured value against the allowed range of a measure point rule. The constructor
 * parses the point rule's allow_range text once into a RuleRange. That range holds an optional
 * list of exact values and optional min and max bounds, and validate compares each value against
 * it. Only rule types 1 and 2 with a non-empty allow_range produce a RuleRange; otherwise the
 * range stays null and every value passes.
 */
package cn.nordalix.measure.biz.display;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.measure.db.model.MeasurePointRule;
import cn.nordalix.measure.db.model.MeasureRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量点规则允许范围的校验类
 */
public class RuleValidator {

    /**
     * Null when the rule type or allow_range gives nothing to check, in which case validate
     * accepts any input.
     */
    @Nullable
    private RuleRange range;

    private RuleValidator() {
    }

    public RuleValidator(MeasureRule measureRule, MeasurePointRule pointRule) {
        range = parseRange(measureRule, pointRule);
    }

    /**
     * 比较规则值
     *
     * @param value the value
     * @return 校验规则是否通过, true为通过, false为不通过
     */
    public boolean validate(String value) {
        // Without a range there is no constraint, so control falls through to true.
        if (range != null) {
            Double d = null;
            try {
                d = Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Text that cannot be parsed as a double fails validation.
            if (d == null) {
                return false;
            }

            // A listed value passes even when it lies outside min and max; with "1,5,10~20", 5
            // passes although it is below 10.
            if (range.getValues() != null && range.getValues().contains(d)) {
                return true;
            }

            // Bounds are inclusive: with "10~20", both 10 and 20 pass and 9.9 fails.
            if (range.getMin() != null && d < range.getMin()) {
                return false;
            }

            if (range.getMax() != null && d > range.getMax()) {
                return false;
            }
        }

        return true;
    }

    @Nullable
    private RuleRange parseRange(MeasureRule measureRule, MeasurePointRule pointRule) {
        RuleRange range = null;
        if (measureRule.getRule_type() != 1
                && measureRule.getRule_type() != 2) {
            return range;
        }

        String allowRange = pointRule.getAllow_range();
        if (TextUtils.isEmpty(allowRange)) {
            return range;
        }

        range = new RuleRange();

        int commaIndex = TextUtils.indexOf(allowRange, ',');
        int tildeIndex = TextUtils.indexOf(allowRange, '~');
        // "a~b" with no comma becomes bounds, "a,b,c" with no tilde becomes a value list, and a
        // mix such as "1,5,10~20" is split by comma into "1", "5" and "10~20". Each index must be
        // above 0, so text starting with ',' or '~' takes no branch and leaves an empty RuleRange
        // that accepts every number.
        if (commaIndex < 0 && tildeIndex > 0) {
            parseBounds(range, allowRange);

        } else if (commaIndex > 0 && tildeIndex < 0) {
            parseValueList(range, allowRange);

        } else if (commaIndex > 0 && tildeIndex > 0) {
            List<Double> values = new ArrayList<>();
            String[] split = TextUtils.split(allowRange, Character.toString(','));
            for (String s : split) {
                // Pieces without '~' are listed values. Pieces with '~' go to parseBounds, and a
                // later bounds piece overwrites an earlier one.
                if (TextUtils.indexOf(s, '~') < 0) {
                    // Double.valueOf throws NumberFormatException on a non-numeric piece, and
                    // nothing here catches it, so the constructor throws.
                    values.add(Double.valueOf(s));
                } else {
                    parseBounds(range, s);
                }
            }
            if (values.size() > 0) {
                range.setValues(values);
            }
        }

        return range;
    }

    private void parseBounds(RuleRange range, String bounds) {
        String[] split = TextUtils.split(bounds, Character.toString('~'));
        // Only the first two parts are used as min and max; with fewer than two parts, no bound is
        // set.
        if (split.length > 1) {
            range.setMin(Double.valueOf(split[0]));
            range.setMax(Double.valueOf(split[1]));
        }
    }

    private void parseValueList(RuleRange range, String values) {
        String[] split = TextUtils.split(values, Character.toString(','));
        // A list needs at least two parts; otherwise values stays null and no exact value is
        // allowed.
        if (split.length > 1) {
            List<Double> va = new ArrayList<>();
            for (String str : split) {
                va.add(Double.valueOf(str));
            }
            range.setValues(va);
        }
    }

    /**
     * RuleRange, 用于保存规则值的范围
     */
    private static class RuleRange {
        /**
         * Each field may stay null, meaning that kind of check is skipped in validate.
         */
        @Nullable
        private List<Double> values;
        @Nullable
        private Double min;
        @Nullable
        private Double max;

        public List<Double> getValues() {
            return values;
        }

        public void setValues(List<Double> values) {
            this.values = values;
        }

        public Double getMin() {
            return min;
        }

        public void setMin(Double min) {
            this.min = min;
        }

        public Double getMax() {
            return max;
        }

        public void setMax(Double max) {
            this.max = max;
        }
    }
}
