package cn.nordalix.framework.http.response;

/**
 * The data of answers that carry none (logout, change password, log upload).
 */
public class EmptyResponse extends BaseBizResponse {
}
