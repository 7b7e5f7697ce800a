package cn.nordalix.framework.http;

import cn.nordalix.framework.http.entity.HttpDownloadResult;
import cn.nordalix.framework.http.response.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import retrofit2.Call;

/**
 * The app's HTTP client: Retrofit services on one base URL, and calls that unwrap the answer's
 * envelope. Every failure is thrown or emitted as an unchecked
 * {@link cn.nordalix.framework.http.util.HttpException}.
 */
public interface HttpApi {

    /**
     * A Retrofit service on the current base URL, with Gson bodies and RxJava 2 return types.
     */
    <T> T create(Class<T> service);

    String getBaseUrl();

    /**
     * Switches to another server; services created before keep the old one.
     */
    void setBaseUrl(String baseUrl);

    /**
     * Runs the call on this thread and returns the envelope's data.
     */
    <T> T execute(Call<HttpResponse<T>> call);

    /**
     * Runs the call on the scheduler when subscribed and delivers the envelope's data, or the
     * error, on the main thread.
     */
    <T> Observable<T> executeRx(Call<HttpResponse<T>> call, Scheduler scheduler);

    /**
     * Downloads the URL (absolute, or relative to the base URL) into the file at path, or under
     * the directory at path using the URL's last path segment as the name.
     */
    HttpDownloadResult download(String url, String path);
}
