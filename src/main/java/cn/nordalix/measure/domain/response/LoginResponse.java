package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.measure.db.model.User;

/**
 * Data of a login: the logged-in user and the token sent with later requests.
 */
public class LoginResponse extends BaseBizResponse {

    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
