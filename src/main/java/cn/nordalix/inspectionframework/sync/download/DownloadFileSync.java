package cn.nordalix.inspectionframework.sync.download;

import cn.nordalix.framework.util.Logger;
import cn.nordalix.inspectionframework.sync.helper.RetryQueue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads the files a sync still lacks. Each RetryQueue names one file (name = md5, label = the
 * directory it goes to) and holds its urls, each queued for several tries. Files are fetched in
 * parallel on the given executor; the listener hears of each file, and exactly once of the end.
 */
public class DownloadFileSync {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The runs in progress, so that stopAll can end them.
     */
    private static final Set<DownloadFileSync> running =
            Collections.newSetFromMap(new ConcurrentHashMap<DownloadFileSync, Boolean>());

    private final String baseUrl;
    private final DownloadListener listener;
    private final List<RetryQueue> retryQueue;
    private final ExecutorService executor;

    private volatile boolean stopped = false;
    private volatile CountDownLatch latch;

    private DownloadFileSync(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.listener = builder.listener;
        this.retryQueue = builder.retryQueue;
        this.executor = builder.executor;
    }

    /**
     * Downloads every queued file and returns when all are done or the run was stopped. A file
     * already on disk is reported with onLocalFileExist and not downloaded again.
     */
    public void syncExecute() {
        final List<DownloadFile> succeeded = Collections.synchronizedList(new ArrayList<DownloadFile>());
        final List<SystemDebug> errors = Collections.synchronizedList(new ArrayList<SystemDebug>());
        latch = new CountDownLatch(retryQueue.size());
        running.add(this);

        listener.downloadStart(retryQueue.size());
        for (final RetryQueue queue : retryQueue) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            download(queue, succeeded, errors);
                        } finally {
                            latch.countDown();
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                // The executor is already shut down: the file counts as failed.
                fail(queue, e, errors);
                latch.countDown();
            }
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            stopped = true;
            Thread.currentThread().interrupt();
        }
        running.remove(this);
        listener.endDownload(!stopped && errors.isEmpty(), new ArrayList<>(succeeded), new ArrayList<>(errors));
    }

    /**
     * Stops every run in progress: downloads under way are cancelled, files not started are
     * skipped, and each run reports its end at once (not successful).
     */
    public static void stopAll() {
        for (DownloadFileSync sync : running) {
            sync.stopped = true;
        }
        client.dispatcher().cancelAll();
        for (DownloadFileSync sync : running) {
            CountDownLatch current = sync.latch;
            while (current.getCount() > 0) {
                current.countDown();
            }
        }
    }

    private void download(RetryQueue queue, List<DownloadFile> succeeded, List<SystemDebug> errors) {
        File target = new File(queue.getLabel(), queue.getName());
        if (target.exists()) {
            listener.onLocalFileExist(queue);
            return;
        }

        Throwable lastError = null;
        String url;
        while (!stopped && (url = queue.pollNext()) != null) {
            try {
                String fullUrl = fetch(url, target);
                if (stopped) {
                    return;
                }
                DownloadFile file = new DownloadFile(target.getPath(), fullUrl, queue.getName());
                succeeded.add(file);
                listener.downloadSuccess(file);
                return;
            } catch (IOException e) {
                Logger.warn("下载失败 " + queue.getName() + " " + url + ": " + e.getMessage());
                lastError = e;
            }
        }
        if (stopped) {
            return;
        }
        if (lastError == null) {
            lastError = new IOException("no download url for " + queue.getName());
        }
        fail(queue, lastError, errors);
    }

    private void fail(RetryQueue queue, Throwable error, List<SystemDebug> errors) {
        SystemDebug systemDebug = new SystemDebug(queue.getName(), error);
        errors.add(systemDebug);
        listener.downloadFail(systemDebug);
    }

    /**
     * Fetches one url (relative ones are taken against the base url) into target, through a
     * temporary file so that a broken download never leaves a partial file under the final name.
     *
     * @return the full url fetched
     */
    private String fetch(String url, File target) throws IOException {
        HttpUrl base = HttpUrl.parse(baseUrl);
        HttpUrl httpUrl = base != null ? base.resolve(url) : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("invalid url: " + url);
        }

        Request request = new Request.Builder().url(httpUrl).build();
        Response response = client.newCall(request).execute();
        File temp = new File(target.getPath() + ".download");
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + httpUrl);
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            BufferedSink sink = Okio.buffer(Okio.sink(temp));
            try {
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            response.close();
        }
        return httpUrl.toString();
    }

    public static class Builder {
        private String baseUrl;
        private DownloadListener listener;
        private List<RetryQueue> retryQueue;
        private ExecutorService executor;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setDownloadListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRetryQueue(List<RetryQueue> retryQueue) {
            this.retryQueue = retryQueue;
            return this;
        }

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public DownloadFileSync build() {
            return new DownloadFileSync(this);
        }
    }

    /**
     * Events of a run. The per-file events come from the executor's threads; endDownload comes
     * once, from the thread that called syncExecute.
     */
    public interface DownloadListener {
        void downloadStart(int count);

        void downloadSuccess(DownloadFile downloadFile);

        void downloadFail(SystemDebug systemDebug);

        void onLocalFileExist(RetryQueue retryQueue);

        void endDownload(boolean success, List<DownloadFile> succeedList, List<SystemDebug> syncErrors);
    }

    /**
     * A downloaded file: where it was saved, the url it came from and its md5.
     */
    public static class DownloadFile {
        private final String path;
        private final String url;
        private final String md5;

        DownloadFile(String path, String url, String md5) {
            this.path = path;
            this.url = url;
            this.md5 = md5;
        }

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }

    /**
     * The error of a file that could not be downloaded. The report id is the file's md5, the key
     * of its download log.
     */
    public static class SystemDebug {
        private final String reportId;
        private final Throwable error;

        SystemDebug(String reportId, Throwable error) {
            this.reportId = reportId;
            this.error = error;
        }

        public String getReportId() {
            return reportId;
        }

        public Throwable getError() {
            return error;
        }

        /**
         * The line written to the error log, e.g. "a1b2...: java.io.IOException: HTTP 404 ...".
         */
        public String getMessage() {
            return reportId + ": " + error;
        }
    }
}
