package cn.nordalix.measure.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * Data of a photo upload; the app reads nothing from it.
 */
public class UploadPhotoResponse extends BaseBizResponse {
}
