package cn.nordalix.measure.db.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Stores MeasureRule.points, the points of a rule, as their JSON text in the POINTS column.
 */
public class MeasurePointRuleListConverter implements PropertyConverter<List<MeasurePointRule>, String> {

    @Override
    public List<MeasurePointRule> convertToEntityProperty(String databaseValue) {
        return new Gson().fromJson(databaseValue, new TypeToken<List<MeasurePointRule>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<MeasurePointRule> entityProperty) {
        return new Gson().toJson(entityProperty);
    }
}
