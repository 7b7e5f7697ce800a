package cn.nordalix.framework.http.util;

/**
 * Any failure of an API call, unchecked. The error code is never null: ERROR_BIZ ("H100") when the
 * server answered with an error result (its message is in getServerMsg and getErrorMsg),
 * ERROR_HTTP for an HTTP status other than 2xx (getHttpCode, e.g. 401 for an expired token),
 * ERROR_NETWORK for an I/O failure while sending or reading (malformed JSON included), ERROR_PARSE
 * for an answer that could not be turned into the envelope otherwise. All but ERROR_BIZ carry the
 * original exception.
 */
public class HttpException extends RuntimeException {
    public static final String ERROR_BIZ = "H100";
    public static final String ERROR_HTTP = "H101";
    public static final String ERROR_NETWORK = "H102";
    public static final String ERROR_PARSE = "H103";

    private final String url;
    private final String params;
    private final int httpCode;
    private final String errorCode;
    private final String errorMsg;
    private final String serverMsg;
    private final Throwable originalException;

    public HttpException(String url, String params, int httpCode, String errorCode, String errorMsg,
                         String serverMsg, Throwable originalException) {
        super(errorCode + " " + errorMsg + " [" + url + "]", originalException);
        this.url = url;
        this.params = params;
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.serverMsg = serverMsg;
        this.originalException = originalException;
    }

    /**
     * The request URL without its query.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The request's query or form fields as "name=value&...", or null.
     */
    public String getParams() {
        return params;
    }

    /**
     * The HTTP status, or 0 when no HTTP answer came.
     */
    public int getHttpCode() {
        return httpCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The message the server sent with an error result, or null.
     */
    public String getServerMsg() {
        return serverMsg;
    }

    public Throwable getOriginalException() {
        return originalException;
    }
}
