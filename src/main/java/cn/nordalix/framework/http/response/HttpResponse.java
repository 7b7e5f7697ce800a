package cn.nordalix.framework.http.response;

/**
 * The JSON envelope of every API answer:
 * {"result": 0, "message": "", "timestamp": <server time in seconds>, "data": {...}}.
 * A result other than 0 is a business error described by message.
 */
public class HttpResponse<T> {
    private int result;
    private String message;
    private long timestamp;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The server's time of the answer, in seconds.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public T getData() {
        return data;
    }
}
