package cn.nordalix.measure.biz.display;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.db.model.MeasurePointRule;
import cn.nordalix.measure.db.model.MeasureRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The allowed range a typed value is checked against before it is kept (MeasureValueAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class RuleValidatorTest {
    @Rule
    public final TestApp app = new TestApp();

    @Test
    public void boundsAreInclusiveAndUnreadableValuesFail() {
        RuleValidator validator = validator(1, "-8~8.5");
        assertTrue(validator.validate("-8"));
        assertTrue(validator.validate("8.5"));
        assertFalse(validator.validate("8.6"));
        assertFalse(validator.validate("-9"));
        assertFalse(validator.validate("1-"));
        assertFalse(validator.validate(""));
    }

    @Test
    public void listedValuesPassBesideTheBounds() {
        RuleValidator validator = validator(2, "1,2,3~5");
        assertTrue(validator.validate("2"));
        assertTrue(validator.validate("4"));
        assertFalse(validator.validate("2.5"));
        assertFalse(validator.validate("6"));
    }

    @Test
    public void decimalAndNegativeListedValuesPassBesideTheBounds() {
        RuleValidator validator = validator(2, "-1,2.5,3~5");
        assertTrue(validator.validate("-1"));
        assertTrue(validator.validate("2.5"));
    }

    @Test
    public void onlyScoreAndDeductRulesHaveARange() {
        assertTrue(validator(4, "0~8").validate("99"));
        assertTrue(validator(3, "0~8").validate("99"));
        assertTrue(validator(1, "").validate("99"));
    }

    private static RuleValidator validator(int ruleType, String range) {
        MeasureRule rule = GsonUtils.getGson().fromJson("{\"rule_type\":" + ruleType + "}", MeasureRule.class);
        MeasurePointRule point = GsonUtils.getGson().fromJson("{\"key\":\"a\",\"allow_range\":\"" + range + "\"}",
                MeasurePointRule.class);
        return new RuleValidator(rule, point);
    }
}
