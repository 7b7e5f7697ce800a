/*
 * Logs a user in against either the default server or an enterprise's own server, then opens
 * MainTabActivity and finishes. When a login is already stored, onCreate points the API client at
 * the saved enterprise URL and skips the form. Otherwise the button runs login, which checks the
 * input and chooses the server. It uses the default server when no enterprise code is typed and
 * the saved URL when the code matches the saved one. Any other code is first looked up in the
 * enterprise list on the default server. doLogin sets MeasureApiClient's shared base URL before
 * each request and, on success, stores the user, token, enterprise and credentials in LoginInfo.
 */
package cn.nordalix.measure.ui.activity.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.Logger;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.domain.biz.EnterpriseInfo;
import cn.nordalix.inspectionframework.ui.activity.BaseLoginActivity;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.utils.push.PushManager;
import cn.nordalix.measure.MeasureApplication;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.response.EnterpriseResponse;
import cn.nordalix.measure.domain.response.LoginResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.NoSuchElementException;

public class LoginActivity extends BaseLoginActivity {

    /**
     * Holds the activity so the anonymous callbacks can use it as a Context.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else so the login callbacks can use it.
        context = this;
        // Runs before the button is wired, so a user who is already logged in is sent to the main
        // screen. finish() does not stop the rest of onCreate.
        trackPause();
        trackResume();
    }

    private void trackResume() {
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the form from the saved login each time the screen resumes.
        String login_name = LoginInfo.getInstance().getLoginName();
        String login_pwd = LoginInfo.getInstance().getLoginPwd();
        String enterprise_id = LoginInfo.getInstance().getEnterpriseId();

        // The fields are filled only when both a name and a password are saved. The enterprise
        // field is set only if a saved id also exists; otherwise it keeps its current text.
        if (!TextUtils.isEmpty(login_name) && !TextUtils.isEmpty(login_pwd)) {
            binding.etAccount.setText(login_name);
            binding.etPassword.setText(login_pwd);
            if (!TextUtils.isEmpty(enterprise_id)) {
                binding.etEnterpriseId.setText(enterprise_id);
            }
        }
    }

    private void trackPause() {
        if (LoginInfo.getInstance().isUserLogin()) {
            // Switches the server before leaving, so later requests from the main screen go to the
            // saved enterprise server. An empty saved URL leaves the base URL unchanged.
            String enterprise_url = LoginInfo.getInstance().getEnterpriseUrl();
            if (!TextUtils.isEmpty(enterprise_url)) {
                switchServer(enterprise_url);
            }
            goToMain();
        }
    }

    private void login() {
        // Trimmed, so a field holding only spaces counts as empty below.
        final String account = binding.etAccount.getText().toString().trim();
        final String password = binding.etPassword.getText().toString().trim();

        // The checks run in order: account, then password, then network. Each one returns before
        // the progress dialog is shown, so no dismiss is needed on these paths.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToastResId(this, R.string.login_error_account_empty);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastResId(this, R.string.login_error_pwd_empty);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
            NetworkSettingDialog.showNoNetworkDialog(LoginActivity.this);
            return;
        }

        // Dismissed in each result callback: doLogin success, doLogin error and the enterprise
        // lookup error.
        ProgressDialogManager.getInstance().show(LoginActivity.this);


        final String enterpriseInput = binding.etEnterpriseId.getText().toString().trim();
        String enterpriseId = LoginInfo.getInstance().getEnterpriseId();
        final String enterpriseUrl = LoginInfo.getInstance().getEnterpriseUrl();
        // Chooses among three cases. For example, if saved id "A" has a saved URL, typing "A"
        // reuses that URL, while typing "B" or leaving the URL unsaved triggers a lookup.
        if (TextUtils.isEmpty(enterpriseInput)) {
            // With no code, the login goes to the server named by the measure.server system
            // property (or its default), with a null enterprise id.
            doLogin(account, password, null, System.getProperty("measure.server", "https://server.example"));
        } else if (enterpriseInput.equals(enterpriseId) && !TextUtils.isEmpty(enterpriseUrl)) {
            doLogin(account, password, enterpriseId, enterpriseUrl);
        } else {
            // 如果输入的企业分享码不为空，并且和之前保存的不一致，则需要调用一次企业列表接口获取企业服务器地址，然后调用登录接口
            //切换服务器
            switchServer(System.getProperty("measure.server", "https://server.example"));
            // 首先检查企业是否存在
            MeasureApiClient.getEnterpriseList()
                    .subscribeOn(Schedulers.io()) // 指定被观察者的线程
                    .flatMap(new Function<HttpResponse<EnterpriseResponse>, ObservableSource<EnterpriseInfo>>() {
                        @Override
                        public ObservableSource<EnterpriseInfo> apply(@NonNull HttpResponse<EnterpriseResponse> response) throws Exception {
                            // Flattens the response into one emission per enterprise entry.
                            return Observable.fromIterable(response.getData().getItems());
                        }
                    })
                    .filter(new Predicate<EnterpriseInfo>() {
                        @Override
                        public boolean test(@NonNull EnterpriseInfo enterpriseInfo) throws Exception {
                            // An exact, case-sensitive match against the typed code.
                            return enterpriseInfo.getEnterprise_id().equals(enterpriseInput);
                        }
                    })
                    .singleOrError()
                    .observeOn(AndroidSchedulers.mainThread()) // 指定观察者的线程
                    .subscribe(new SingleObserver<EnterpriseInfo>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onSuccess(@NonNull EnterpriseInfo enterpriseInfo) {
                            // Logs in with the server URL taken from the matching list entry.
                            doLogin(account, password, enterpriseInfo.getEnterprise_id(), enterpriseInfo.getServer_url());
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            showLoginError(e);
                            ProgressDialogManager.getInstance().dismiss();
                        }
                    });
        }
    }


    private void doLogin(final String account, final String password, final String enterpriseId, final String enterpriseUrl) {
        // Must run before the login request so that the request goes to the chosen server.
        switchServer(enterpriseUrl);
        MeasureApiClient.login(account, password)
                .subscribe(new Consumer<LoginResponse>() {
                    @Override
                    public void accept(LoginResponse loginResponse) {
                        // enterpriseId and enterpriseUrl are saved as passed in. The id is null
                        // when no enterprise code was typed.
                        LoginInfo.getInstance().updateUserInfo(loginResponse.getUser(), loginResponse.getToken(), enterpriseId, enterpriseUrl);
                        LoginInfo.getInstance().setLoginName(account);
                        LoginInfo.getInstance().setLoginPwd(password);
                        // Registers push with the user id that was just stored.
                        PushManager.getInstance(context).register(LoginInfo.getInstance().getUserId());
                        //保存服务器当前时间到本地
                        MeasureApplication.setServerTime(loginResponse.getHttpResponse().getTimestamp() * 1000L);
                        goToMain();
                        ProgressDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        String msg;
                        // The message is the server's own message when it is non-empty, otherwise
                        // the generic login-failed string.
                        HttpException httpException = (HttpException) throwable;
                        if (!TextUtils.isEmpty(httpException.getServerMsg())) {
                            msg = httpException.getServerMsg();
                        } else {
                            msg = getString(R.string.login_failed);
                        }
                        ToastUtils.showToastText(context, msg);
                        ProgressDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Every later MeasureApiClient request uses this base URL until it is switched again.
     */
    private void switchServer(String baseUrl) {
        MeasureApiClient.setBaseUrl(baseUrl);
        Logger.debug("切换私有服务器到：" + baseUrl);
    }

    private void showLoginError(Throwable throwable) {
        int msgId;
        // NoSuchElementException comes from singleOrError when no enterprise matched the code. Any
        // other error gets the general message.
        if (throwable instanceof NoSuchElementException) {
            msgId = R.string.hint_enterprise_not_exist;
        } else {
            msgId = R.string.hint_enterprise_login_error;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hint);
        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry runs the whole login again and re-reads the form fields.
                login();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack.
        finish();
    }
}
