package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * Data of a count request: how many rows of a list changed since the given timestamp.
 */
public class DataTotalResponse extends BaseBizResponse {

    private int total;

    public int getTotal() {
        return total;
    }
}
