package cn.nordalix.framework.http.util;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parts of multipart uploads.
 */
public class HttpUtil {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType BINARY = MediaType.parse("application/octet-stream");

    /**
     * Each field as a text/plain part under its name.
     */
    public static TreeMap<String, RequestBody> toPartBodies(TreeMap<String, String> params) {
        TreeMap<String, RequestBody> parts = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(TEXT, entry.getValue()));
        }
        return parts;
    }

    /**
     * The file as a form-data part named partName, with the file's name.
     */
    public static MultipartBody.Part createFilePart(String partName, File file) {
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(BINARY, file));
    }
}
