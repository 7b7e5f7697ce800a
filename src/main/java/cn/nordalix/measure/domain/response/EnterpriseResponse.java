/*
 * Extends BaseBizResponse with a list of EnterpriseInfo items, which is null until setItems is
 * called.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.inspectionframework.domain.biz.EnterpriseInfo;

import java.util.List;

public class EnterpriseResponse extends BaseBizResponse {

    private List<EnterpriseInfo> items;

    public List<EnterpriseInfo> getItems() {
        return items;
    }

    public void setItems(List<EnterpriseInfo> items) {
        this.items = items;
    }
}
