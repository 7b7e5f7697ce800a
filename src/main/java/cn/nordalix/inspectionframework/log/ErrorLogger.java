/*
 * Turns errors into calls to one abstract log method that subclasses implement. logSyncException
 * flattens a SyncException into an ordered map, adding only the parts that are present, and passes
 * that map to logError. logError forwards to log with a null proTag.
 */
package cn.nordalix.inspectionframework.log;

import android.text.TextUtils;

import cn.nordalix.inspectionframework.sync.util.SyncException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ErrorLogger {
    public void logError(String level, String postfix, Object extParam){
        log(level, postfix, extParam, null);
    }

    /**
     * The LinkedHashMap keeps entries in the order they are added: code, port, hint_msg, then the
     * error message map, then stackTrace. Entries from getErrorMsgMap overwrite any earlier key
     * with the same name.
     */
    public void logSyncException(SyncException ex){
        Map<String, Object> errorMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(ex.getCode())) {
            errorMap.put("code", ex.getCode());
        }
        if (ex.getPortId() != null) {
            errorMap.put("port", ex.getPortId() + "");
        }
        if (!TextUtils.isEmpty(ex.getHintMsg())) {
            errorMap.put("hint_msg", ex.getHintMsg());
        }
        if (ex.getErrorMsgMap() != null && !ex.getErrorMsgMap().isEmpty()) {
            errorMap.putAll(ex.getErrorMsgMap());
        }
        // The stack trace written is the SyncException's own. It is only added when a wrapped
        // exception exists.
        if (ex.getException() != null) {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            errorMap.put("stackTrace", writer.toString());
        }
        logError("错误", "错误", errorMap);
    }

    public abstract void log(String level, String postfix, Object extParam, String proTag);
}
