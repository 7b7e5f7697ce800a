package cn.nordalix.measure;

import cn.nordalix.framework.util.SystemUtils;
import cn.nordalix.inspectionframework.InspectionApplication;

import java.io.File;

public class MeasureConstants {
    public static final Long INVALID_ID = -1L;
    public static final Long ZERO_ID = 0L;

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final Integer TIMEOUT_MS = 5 * 60 * 1000;
    /**
     * 500 * 1000 = 500000.
     */
    public static final Integer MAX_SIZE = 500 * 1000;
    public static final Integer CATEGORY_CLS = 102;

    private static String MEASURE_DIR = File.separator + "nordalix" + File.separator +
            "measure";
    /**
     * These paths are resolved once, when the class loads, so the application context must be set
     * before then. Each path is the storage path plus /nordalix/measure/<name>/, with a
     * trailing separator.
     */
    public static String PLAN_VIEW_DIR = SystemUtils.getStoragePath(InspectionApplication.getContext()) + MEASURE_DIR
            + File.separator + "planview" + File.separator;
    public static String ISSUE_DIR = SystemUtils.getStoragePath(InspectionApplication.getContext()) + MEASURE_DIR
            + File.separator + "issue" + File.separator;
    public static String CHECK_ITEM_DIR = SystemUtils.getStoragePath(InspectionApplication.getContext()) + MEASURE_DIR
            + File.separator + "check_item" + File.separator;

    public static String LABEL_POSITIVE = "是";
    public static String LABEL_NEGATIVE = "否";
}
