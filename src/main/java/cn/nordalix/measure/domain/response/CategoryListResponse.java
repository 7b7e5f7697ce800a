package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.Category;

import java.util.List;

/**
 * Data of the check item (category) list of the given teams.
 */
public class CategoryListResponse extends BaseBizResponse {

    private List<Category> category_list;

    public List<Category> getCategory_list() {
        return category_list;
    }
}
