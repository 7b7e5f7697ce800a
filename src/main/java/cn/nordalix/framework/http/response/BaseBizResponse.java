package cn.nordalix.framework.http.response;

/**
 * Base of the data objects of the API answers. The client attaches the envelope the data came
 * in, so callers can read its timestamp; the field is transient, so Gson neither reads nor
 * writes it.
 */
public class BaseBizResponse {
    private transient HttpResponse<?> httpResponse;

    public HttpResponse<?> getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse<?> httpResponse) {
        this.httpResponse = httpResponse;
    }
}
