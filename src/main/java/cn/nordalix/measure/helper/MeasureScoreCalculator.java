package cn.nordalix.measure.helper;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.measure.biz.area.ZoneDisplayManager;
import cn.nordalix.measure.db.model.MeasurePointResultData;
import cn.nordalix.measure.db.model.MeasureRule;
import cn.nordalix.measure.db.model.MeasureZoneGroupResult;
import cn.nordalix.measure.db.model.MeasureZoneResult;

import com.google.gson.JsonObject;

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
            JsonObject resultJson = evaluateFormula(measureRule, groupResult);
            groupResult.setScore(resultJson.get("score").getAsDouble());
            for (MeasurePointResultData data : groupResult.getData()) {
                JsonObject object = resultJson.getAsJsonObject(data.getKey());
                MeasurePointResultData parsed = GsonUtils.getGson().fromJson(object, MeasurePointResultData.class);
                data.setOk_total(parsed.getOk_total());
                data.setTotal(parsed.getTotal());
                data.setSeq(parsed.getSeq());
            }
        } catch (Exception e) {
            Logger.error("执行JS公式出错");
            e.printStackTrace();
        }
    }

    private static JsonObject evaluateFormula(MeasureRule measureRule, MeasureZoneGroupResult groupResult) throws Exception {
        String function = measureRule.getFormula();
        JsonObject params = buildParams(groupResult);
        String result = JsEvaluator.getInstance().evaluate(function, "calc", params.toString());
        return GsonUtils.parseJsonObject(result);
    }

    private static JsonObject buildParams(MeasureZoneGroupResult groupResult) throws Exception {
        JsonObject params = new JsonObject();
        params.addProperty("texture", groupResult.getTexture());
        List<MeasurePointResultData> data = groupResult.getData();
        for (MeasurePointResultData d : data) {
            params.add(d.getKey(), GsonUtils.parseJsonObject(GsonUtils.getGson().toJson(d)));
        }
        return params;
    }

}
