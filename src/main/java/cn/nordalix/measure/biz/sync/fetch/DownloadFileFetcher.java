/*
 * Asks the server for download paths of a list of file md5s and writes them into the download log
 * through DownloadLogManager.updateUrls. It then emits an empty string as a done signal, without
 * calling onComplete.
 */
package cn.nordalix.measure.biz.sync.fetch;

import cn.nordalix.inspectionframework.sync.BaseSyncTask;
import cn.nordalix.measure.biz.area.DownloadLogManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.domain.response.DownloadFileInfoResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFileFetcher implements ObservableOnSubscribe<String> {
    private BaseSyncTask syncTask;
    private List<String> fileMd5s;

    public DownloadFileFetcher(BaseSyncTask syncTask, List<String> fileMd5s) {
        this.syncTask = syncTask;
        this.fileMd5s = fileMd5s;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        DownloadFileInfoResponse response = MeasureApiClient.getFileUrls(fileMd5s);
        // Maps each md5 to its path list. If the response repeats an md5, the later entry replaces
        // the earlier one.
        Map<String, List<String>> md5UrlMap = new HashMap<>();
        List<DownloadFileInfoResponse.DownloadUrlInfo> urlInfos = response.getUrl_list();
        // A null or empty url list still reaches updateUrls, as an empty map.
        if (urlInfos != null && !urlInfos.isEmpty()) {
            for (DownloadFileInfoResponse.DownloadUrlInfo urlInfo : urlInfos) {
                md5UrlMap.put(urlInfo.getMd5(), urlInfo.getPath());
            }
        }
        DownloadLogManager.getInstance().updateUrls(md5UrlMap);
        emitter.onNext("");
    }
}
