package cn.nordalix.framework.http;

import cn.nordalix.framework.http.entity.HttpDownloadResult;
import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * HttpApi on Retrofit and OkHttp. Answers are Gson envelopes (HttpResponse); the data of a
 * successful one is returned with the envelope attached (BaseBizResponse.setHttpResponse).
 */
public class HttpApiWrapper implements HttpApi {
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private String baseUrl;
    private Retrofit retrofit;

    public HttpApiWrapper(String baseUrl) {
        setBaseUrl(baseUrl);
    }

    @Override
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Returns the data of a successful envelope; null when the server sent none.
     */
    @Override
    public <T> T execute(Call<HttpResponse<T>> call) {
        Request request = call.request();
        String url = request.url().newBuilder().query(null).build().toString();
        String params = describeParams(request);
        Response<HttpResponse<T>> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new HttpException(url, params, 0, HttpException.ERROR_NETWORK, e.toString(), null, e);
        } catch (RuntimeException e) {
            throw new HttpException(url, params, 0, HttpException.ERROR_PARSE, e.toString(), null, e);
        }
        if (!response.isSuccessful()) {
            retrofit2.HttpException cause = new retrofit2.HttpException(response);
            throw new HttpException(url, params, response.code(), HttpException.ERROR_HTTP,
                    cause.getMessage(), null, cause);
        }
        HttpResponse<T> envelope = response.body();
        if (envelope == null) {
            throw new HttpException(url, params, response.code(), HttpException.ERROR_PARSE,
                    "empty answer", null, new IOException("empty answer from " + url));
        }
        if (envelope.getResult() != 0) {
            throw new HttpException(url, params, response.code(), HttpException.ERROR_BIZ,
                    envelope.getMessage(), envelope.getMessage(), null);
        }
        T data = envelope.getData();
        if (data instanceof BaseBizResponse) {
            ((BaseBizResponse) data).setHttpResponse(envelope);
        }
        return data;
    }

    /**
     * As execute, run when subscribed. An envelope without data delivers an EmptyResponse,
     * since an Observable cannot carry null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> Observable<T> executeRx(final Call<HttpResponse<T>> call, Scheduler scheduler) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                T data;
                try {
                    data = execute(call);
                } catch (HttpException e) {
                    emitter.tryOnError(e);
                    return;
                }
                emitter.onNext(data != null ? data : (T) new EmptyResponse());
                emitter.onComplete();
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public HttpDownloadResult download(String url, String path) {
        Call<ResponseBody> call = retrofit.create(DownloadService.class).download(url);
        HttpUrl fileUrl = call.request().url();
        String plainUrl = fileUrl.toString();
        File target = new File(path);
        if (path.endsWith(File.separator) || target.isDirectory()) {
            target = new File(target, fileName(fileUrl));
        }
        Response<ResponseBody> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new HttpException(plainUrl, null, 0, HttpException.ERROR_NETWORK, e.toString(), null, e);
        }
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            retrofit2.HttpException cause = new retrofit2.HttpException(response);
            throw new HttpException(plainUrl, null, response.code(), HttpException.ERROR_HTTP,
                    cause.getMessage(), null, cause);
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
        } catch (IOException e) {
            throw new HttpException(plainUrl, null, response.code(), HttpException.ERROR_NETWORK, e.toString(), null, e);
        } finally {
            body.close();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the download has already failed
                }
                target.delete();
            }
        }
        return new HttpDownloadResult(target.getAbsolutePath());
    }

    /**
     * The URL's last path segment, or a name made from the URL when it has none.
     */
    private static String fileName(HttpUrl url) {
        List<String> segments = url.pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? Integer.toHexString(url.toString().hashCode()) : last;
    }

    /**
     * The request's form fields, or else its query, as "name=value&...".
     */
    private static String describeParams(Request request) {
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < form.size(); i++) {
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(form.name(i)).append('=').append(form.value(i));
            }
            return sb.toString();
        }
        return request.url().query();
    }

    /**
     * Plain GET of a file, streamed to disk.
     */
    private interface DownloadService {
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }
}
