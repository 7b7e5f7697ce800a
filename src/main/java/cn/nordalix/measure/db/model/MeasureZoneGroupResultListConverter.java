package cn.nordalix.measure.db.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Stores MeasureZoneResult.data, the list of measured groups, as its JSON text in the DATA column.
 */
public class MeasureZoneGroupResultListConverter implements PropertyConverter<List<MeasureZoneGroupResult>, String> {

    @Override
    public List<MeasureZoneGroupResult> convertToEntityProperty(String databaseValue) {
        return new Gson().fromJson(databaseValue, new TypeToken<List<MeasureZoneGroupResult>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<MeasureZoneGroupResult> entityProperty) {
        return new Gson().toJson(entityProperty);
    }
}
