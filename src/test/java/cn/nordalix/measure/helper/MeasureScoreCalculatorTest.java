package cn.nordalix.measure.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.measure.TestApp;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZoneResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scores a zone's stored groups with its rule's formula: only groups with enough values and their
 * design values are scored, each point gets its pass sequence and counts.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureScoreCalculatorTest {
    @Rule
    public final TestApp app = new TestApp();
    /** Passes a value when value minus design value (if any) lies in 0..8. */
    private static final String FORMULA = "function calc(p){var r={score:0};for(var k in p){if(k=='texture')continue;"
            + "var d=p[k],v=d.data.split(','),s='',o=0;for(var i=0;i<v.length;i++){"
            + "var x=parseFloat(v[i])-(d.design_value_reqd?d.design_value:0);var y=x>=0&&x<=8;s+=y?'1':'0';if(y)o++;}"
            + "r[k]={ok_total:o,total:v.length,seq:s};r.score+=o;}return r;}";

    @Test
    public void scoresOnlyGroupsWithEnoughValues() {
        MeasureZoneResult result = result(false, "[{\"key\":\"a\",\"data\":\"3,9,5\"}]", "[{\"key\":\"a\",\"data\":\"3,9\"}]");
        MeasureScoreCalculator.scoreZone(rule(false), result);

        MeasurePointResultData full = result.getData().get(0).getData().get(0);
        assertEquals("101", full.getSeq());
        assertEquals(Integer.valueOf(2), full.getOk_total());
        assertEquals(Integer.valueOf(3), full.getTotal());
        assertNull(result.getData().get(1).getData().get(0).getSeq());
    }

    @Test
    public void designValueGoesToTheFormulaAndMustBeGiven() {
        MeasureZoneResult result = result(true,
                "[{\"key\":\"a\",\"data\":\"103,109,95\",\"design_value_reqd\":true,\"design_value\":100}]",
                "[{\"key\":\"a\",\"data\":\"103,109,95\",\"design_value_reqd\":true}]");
        MeasureScoreCalculator.scoreZone(rule(true), result);

        assertEquals("100", result.getData().get(0).getData().get(0).getSeq());
        assertNull(result.getData().get(1).getData().get(0).getSeq());
    }

    @Test
    public void failingFormulaLeavesTheGroupUnscored() {
        MeasureRule rule = rule(false);
        rule.setFormula("function calc(p){ return p.nothing.here; }");
        MeasureZoneResult result = result(false, "[{\"key\":\"a\",\"data\":\"3,9,5\"}]");
        MeasureScoreCalculator.scoreZone(rule, result);

        assertNull(result.getData().get(0).getData().get(0).getSeq());
    }

    private static MeasureRule rule(boolean designValue) {
        return GsonUtils.getGson().fromJson("{\"rule_type\":4,\"formula\":\"" + FORMULA + "\",\"points\":[{\"key\":\"a\","
                + "\"data_type\":14,\"design_value_reqd\":" + designValue + ",\"count_init\":3,\"count_min\":3,\"count_max\":5}]}",
                MeasureRule.class);
    }

    private static MeasureZoneResult result(boolean designValue, String... groups) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < groups.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"texture\":\"\",\"data\":").append(groups[i]).append('}');
        }
        return GsonUtils.getGson().fromJson(json.append("]}").toString(), MeasureZoneResult.class);
    }
}
