/*
 * Extends BaseBizResponse with a list of Task entries, held under measure_list and null until set.
 */
package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.Task;

import java.util.List;

public class TaskListResponse extends BaseBizResponse {

    private List<Task> measure_list;

    public List<Task> getMeasure_list() {
        return measure_list;
    }

    public void setMeasure_list(List<Task> measure_list) {
        this.measure_list = measure_list;
    }
}
