/*
 * Turns failures during sync into SyncException error codes and presents them to the user.
 * toSyncException sorts a Throwable into codes such as E206, E207, E209, E210 or E203.
 * getErrorMessage maps a code to a localized string. showErrorDialog copies a full stack trace to
 * the clipboard and displays it. checkNetworkAvailable is a precheck that shows the no-network
 * dialog when the device is offline.
 */
package cn.nordalix.inspectionframework.sync.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SyncErrors {

  /**
   * Returns false after showing the no-network dialog, so one call gives the caller both the check
   * and the prompt to the user.
   */
  public static boolean checkNetworkAvailable(Context context) {
    boolean isNetworkAvailable = true;
    if (!NetworkUtils.isNetworkAvailable(context)) {
      NetworkSettingDialog.showNoNetworkDialog(context);
      isNetworkAvailable = false;
    }
    return isNetworkAvailable;
  }

  /**
   * The fresh instance goes through the SyncException branch of toSyncException, which sets the
   * port ID to null and reapplies the code only when it is non-empty, so a null code stays null.
   */
  public static SyncException createSyncException(@Nullable String code) {
    return toSyncException(code, null, new SyncException(code));
  }

  /**
   * An HttpException becomes E206 unless a branch below refines it. An existing SyncException is
   * reused and changed in place, and its port ID is overwritten even by null. Anything else
   * becomes the given code, or E203 without one, wrapping the cause.
   */
  public static SyncException toSyncException(@Nullable String code, @Nullable Integer portId, @NonNull Throwable e) {
    SyncException syncException;
    if (e instanceof HttpException) {
      syncException = new SyncException("E206", portId);
      HttpException he = (HttpException) e;
      // The original exception is stored, not the HttpException, so the printStackTrace overrides
      // and the text match below work on the underlying failure.
      syncException.setException(he.getOriginalException());
      syncException.addErrorMsg("url", he.getUrl());
      // The param entry is added only when the request carried parameters, and it is wrapped in
      // brackets.
      if (!TextUtils.isEmpty(he.getParams())) {
        syncException.addErrorMsg("param", "["+ he.getParams() + "]");
      }
      // The 401 check runs before the business-error check, so an HTTP 401 becomes E209 whatever
      // its error code says.
      if (he.getHttpCode() == 401) {
        syncException.setCode("E209");    // token 失效
      } else if (he.getErrorCode().equals(HttpException.ERROR_BIZ)) {
        syncException.setCode("E207");    // 接口返回错误
        syncException.setHintMsg(he.getErrorMsg());
      } else {
        // Neither a 401 nor a business error: the whole stack trace, including its Caused by
        // lines, is rendered to text and upper-cased so the match below ignores case and also
        // finds nested causes.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        syncException.getException().printStackTrace(pw);
        String errorMessage = sw.toString().toUpperCase();
        // Example: a trace that contains java.net.SocketTimeoutException becomes E210, while a
        // trace with none of the three markers stays E206.
        if (!TextUtils.isEmpty(errorMessage)
            && (errorMessage.contains("SocketTimeoutException".toUpperCase())
            || errorMessage.contains("UnknownHostException".toUpperCase())
            || errorMessage.contains("No address associated with hostname".toUpperCase()))) {
          syncException.setCode("E210");    // 网络不可用
        }
      }
    } else if (e instanceof SyncException) {
      // The same instance is returned, so anyone holding the original sees the new port ID and
      // code.
      syncException = (SyncException) e;
      syncException.setPortId(portId);
      if (!TextUtils.isEmpty(code)) {
        syncException.setCode(code);
      }
    } else {
      // Example: an IOException with a null code gives E203, and with code E205 it gives E205;
      // either way the IOException is kept for stack traces.
      syncException = new SyncException(TextUtils.isEmpty(code) ? "E203" : code, portId);
      syncException.setException(e);
    }
    return syncException;
  }

  /**
   * A few known codes get fixed strings. Any other code goes through the default template with the
   * port attached.
   */
  public static String getErrorMessage(Context context, SyncException e) {
    String errorMessage;
    String code = e.getCode();
    switch (code) {
      default:
        String errorCode = code;
        // Example: code E203 with port 12 is shown as E203-P12, and with no port the plain code
        // E203 is used.
        if (e.getPortId() != null) {
          errorCode = code + "-P" + e.getPortId();
        }
        errorMessage = context.getString(R.string.sync_error_default, errorCode);
        break;
      case "E202":
        errorMessage = context.getString(R.string.sync_error_too_long);
        break;
      case "E205":
        errorMessage = context.getString(R.string.sync_error_disk);
        break;
      case "E209":  // token 失效
        errorMessage = context.getString(R.string.sync_error_token);
        break;
      case "E210":  // 网络问题
        errorMessage = context.getString(R.string.sync_error_timeout);
        break;
      case "E207":  // http 接口返回 错误
        // The E207 text is the code plus a full-width colon, followed by the server's hint, or by
        // the generic server message when the hint is null or empty.
        errorMessage = code + "：";
        if (TextUtils.isEmpty(e.getHintMsg())) {
          errorMessage += context.getString(R.string.sync_error_server);
        } else{
          errorMessage += e.getHintMsg();
        }
        break;
    }
    return errorMessage;
  }

  /**
   * For a SyncException with a stored cause, the rendered trace is the cause's trace. The same
   * text is copied to the clipboard and shown in a dialog closed by its single button.
   */
  public static void showErrorDialog(@NonNull Context context, @NonNull Throwable e) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    String syncErrorDetail = sw.toString();
    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(null, syncErrorDetail);
    clipboardManager.setPrimaryClip(clip);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.hint_copy_error_msg_already);
    builder.setMessage(syncErrorDetail);
    builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }
}
