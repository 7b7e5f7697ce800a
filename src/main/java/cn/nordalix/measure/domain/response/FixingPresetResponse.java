/*
 * Extends BaseBizResponse with a list of FixingPreset items. The list has no initializer, so it is
 * null until set.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.FixingPreset;

import java.util.List;

public class FixingPresetResponse extends BaseBizResponse {

    private List<FixingPreset> items;

    public List<FixingPreset> getItems() {
        return items;
    }

    public void setItems(List<FixingPreset> items) {
        this.items = items;
    }
}
