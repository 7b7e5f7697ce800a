package cn.nordalix.measure.helper;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.area.ZoneDisplayManager;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;

import com.google.gson.m;

import java.util.List;

public class MeasureScoreCalculator {

    public static void scoreZone(MeasureRule measureRule, MeasureZoneResult zoneResult) {
        for (MeasureZoneGroupResult groupResult : zoneResult.getData()) {
            if (ZoneDisplayManager.getInstance().isGroupResultValid(measureRule, groupResult) && ZoneDisplayManager.getInstance().isDesignValueFilled(groupResult)) {
                scoreGroup(measureRule, groupResult);
            }
        }
    }

    public static void scoreGroup(MeasureRule measureRule, MeasureZoneGroupResult groupResult) {
        try {
            m resultJson = evaluateFormula(measureRule, groupResult);
            groupResult.setScore(resultJson.a("score").c());
            for (MeasurePointResultData data : groupResult.getData()) {
                m object = resultJson.b(data.getKey());
                MeasurePointResultData parsed = GsonUtils.getGson().a(object, MeasurePointResultData.class);
                data.setOk_total(parsed.getOk_total());
                data.setTotal(parsed.getTotal());
                data.setSeq(parsed.getSeq());
            }
        } catch (Exception e) {
            Logger.error("执行JS公式出错");
            e.printStackTrace();
        }
    }

    private static m evaluateFormula(MeasureRule measureRule, MeasureZoneGroupResult groupResult) throws Exception {
        String function = measureRule.getFormula();
        m params = buildParams(groupResult);
        String result = JsEvaluator.getInstance().evaluate(function, "calc", params.toString());
        return GsonUtils.parseJsonObject(result);
    }

    private static m buildParams(MeasureZoneGroupResult groupResult) throws Exception {
        m params = new m();
        params.a("texture", groupResult.getTexture());
        List<MeasurePointResultData> data = groupResult.getData();
        for (MeasurePointResultData d : data) {
            params.a(d.getKey(), GsonUtils.parseJsonObject(GsonUtils.getGson().a(d)));
        }
        return params;
    }

}
