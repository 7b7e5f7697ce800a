package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.User;

import java.util.List;

/**
 * Data of the project members list: the users of the given projects.
 */
public class UserListResponse extends BaseBizResponse {

    private List<User> user_info_list;

    public List<User> getUser_info_list() {
        return user_info_list;
    }
}
