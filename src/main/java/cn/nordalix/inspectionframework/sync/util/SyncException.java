/*
 * Runtime exception that carries a sync error code, an optional port ID, a user-facing hint, a
 * stored cause and a key/value map of diagnostic details. The code and port can change after
 * construction, which SyncErrors.toSyncException relies on when it reuses an instance. toString
 * reports these fields instead of the class name and message. The printStackTrace overloads print
 * the stored cause's trace when one is set and otherwise fall back to this exception's own trace.
 */
package cn.nordalix.inspectionframework.sync.util;

import android.text.TextUtils;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;

public class SyncException extends RuntimeException {
  private String code;
  private Integer portId;
  /**
   * The hint starts empty so that toString leaves the hint out unless one has been set.
   */
  private String hintMsg = "";
  private Throwable exception;
  private HashMap<String, String> errorMsgMap = new HashMap<>();

  /**
   * The code is not passed to RuntimeException, so getMessage returns null and the code appears
   * only through getCode and toString.
   */
  public SyncException(String code) {
    this.code = code;
  }

  public SyncException(String code, Integer portId) {
    this.code = code;
    this.portId = portId;
  }

  /**
   * Adding an existing key replaces its earlier value.
   */
  public void addErrorMsg(String key, String value) {
    errorMsgMap.put(key, value);
  }

  /**
   * Returns the live map, so changes the caller makes show up in toString.
   */
  public HashMap<String, String> getErrorMsgMap() {
    return errorMsgMap;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public Integer getPortId() {
    return portId;
  }

  public void setPortId(Integer portId) {
    this.portId = portId;
  }

  public String getHintMsg() {
    return hintMsg;
  }

  public void setHintMsg(String hintMsg) {
    this.hintMsg = hintMsg;
  }

  public Throwable getException() {
    return exception;
  }

  /**
   * The cause is kept in this field, not in Throwable's cause, so getCause is not set by this
   * method.
   */
  public void setException(Throwable exception) {
    this.exception = exception;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Example: code E206, port 3, no hint and a url detail give 错误码:E206 接口ID:3 错误参数:{url=…} with
    // a trailing space, and a missing port prints as null.
    sb.append("错误码:").append(this.code).append(" ");
    sb.append("接口ID:").append(this.portId).append(" ");
    if (!TextUtils.isEmpty(this.hintMsg)) {
      sb.append("显示的错误信息:").append(this.hintMsg).append(" ");
    }
    sb.append("错误参数:").append(this.errorMsgMap.toString()).append(" ");
    return sb.toString();
  }

  @Override
  public void printStackTrace() {
    if (this.exception == null) {
      super.printStackTrace();
      return;
    }
    this.exception.printStackTrace();
  }

  @Override
  public void printStackTrace(PrintStream s) {
    if (this.exception == null) {
      super.printStackTrace(s);
      return;
    }
    this.exception.printStackTrace(s);
  }

  @Override
  public void printStackTrace(PrintWriter s) {
    if (this.exception == null) {
      super.printStackTrace(s);
      return;
    }
    this.exception.printStackTrace(s);
  }
}
