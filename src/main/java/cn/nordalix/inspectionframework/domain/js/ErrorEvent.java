package cn.nordalix.inspectionframework.domain.js;

/**
 * The data of an "errorEvent" message of a statistics page; errno is the page's error code (401 =
 * the login is no longer valid).
 */
public class ErrorEvent {

    private int errno;

    public int getErrno() {
        return errno;
    }
}
