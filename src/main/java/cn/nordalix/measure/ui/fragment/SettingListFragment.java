/*
 * Builds the settings screen from three list views: system actions, account actions and about
 * pages. Each list is filled with MenuItemData entries whose id is the string resource of their
 * title, and each click handler switches on that id. The order of each array therefore sets the
 * on-screen order, and a new entry needs both an array value and a case. Password change and
 * logout override base-class hooks; logout calls the server, clears the local session and returns
 * to the login screen.
 */
package cn.nordalix.measure.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.framework.utils.LogUtils;
import cn.nordalix.framework.util.NetworkUtils;
import cn.nordalix.framework.util.ToastUtils;
import cn.nordalix.inspectionframework.ui.activity.AboutUsActivity;
import cn.nordalix.inspectionframework.ui.activity.PrivacyPolicyActivity;
import cn.nordalix.inspectionframework.ui.activity.TermOfServiceActivity;
import cn.nordalix.inspectionframework.ui.activity.menu.MenuListAdapter;
import cn.nordalix.inspectionframework.ui.activity.menu.MenuListAdapter.MenuItemData;
import cn.nordalix.inspectionframework.ui.fragment.BaseSettingFragment;
import cn.nordalix.inspectionframework.utils.NetworkSettingDialog;
import cn.nordalix.inspectionframework.utils.ProgressDialogManager;
import cn.nordalix.inspectionframework.utils.UpdateChecker;
import cn.nordalix.inspectionframework.utils.push.PushManager;
import cn.nordalix.measure.R;
import cn.nordalix.measure.biz.area.UserManager;
import cn.nordalix.measure.biz.sync.api.MeasureApiClient;
import cn.nordalix.measure.biz.sync.task.MeasureSyncManager;
import cn.nordalix.measure.domain.login.LoginInfo;
import cn.nordalix.measure.domain.setting.UserSetting;
import cn.nordalix.measure.ui.activity.biz.LoginActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SettingListFragment extends BaseSettingFragment {
    public static final String TAG = SettingListFragment.class.getSimpleName();
    private View rootView;
    private ListView lv_app_system;
    private ListView lv_account;
    private ListView lv_about_us;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before the lists are set up, because each setup method writes to the
        // list view fields.
        rootView = inflater.inflate(R.layout.fragment_setting_list, container, false);
        bindViews();
        setupListViews();
        return rootView;
    }

    private void bindViews() {
        lv_app_system = (ListView) rootView.findViewById(R.id.lv_app_system);
        lv_account = (ListView) rootView.findViewById(R.id.lv_account);
        lv_about_us = (ListView) rootView.findViewById(R.id.lv_about_us);
    }

    private void setupListViews() {
        setupSystemList();
        setupAccountList();
        setupAboutList();
    }

    private void setupSystemList() {
        // Entries appear in this order, and the ids also serve as the keys for the click switch
        // below.
        int[] titleIdArray = new int[]{
                R.string.menu_version_update,
                R.string.menu_app_download,
                R.string.menu_remove_all_data
        };
        List<MenuItemData> itemDatas = new ArrayList<>();
        for (int titleId : titleIdArray) {
            MenuItemData itemData = new MenuItemData();
            itemData.setId(titleId);
            if (itemData.getId() == R.string.menu_version_update) {
                // The update entry shows the version label followed by fixed version text instead
                // of its resource title.
                itemData.setTitle(getString(R.string.version_code) + "2.3.9");
            }
            if (itemData.getId() == R.string.menu_auto_sync_by_wifi) {
                itemData.setCheckable(true);
                itemData.setChecked(UserSetting.getInstance().isAutoSyncByWifi());
            }
            itemDatas.add(itemData);
        }
        final MenuListAdapter adapter = new MenuListAdapter(getActivity(), itemDatas);
        lv_app_system.setAdapter(adapter);
        lv_app_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggleItem runs for every tapped entry before dispatch, so checkable entries
                // flip their state; the switch then chooses the action by the entry's id.
                adapter.toggleItem(position);
                switch (adapter.getItemAt(position).getId()) {
                    case R.string.menu_app_download:
                        // The download dialog takes its URL from a string resource.
                        showAppDownloadDialog(activity.getString(R.string.app_download_url));
                        break;
                    case R.string.menu_remove_all_data:
                        confirmClearAllData();
                        break;
                    case R.string.menu_version_update:
                        showVersionUpdate();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showVersionUpdate() {
        UpdateChecker.checkUpdate(getActivity(), false);
    }

    private void confirmClearAllData() {
        // Clearing data is refused while a sync is running, and a toast is shown instead of the
        // confirm dialog.
        if (MeasureSyncManager.getInstance().isRunning()) {
            ToastUtils.showToastText(getActivity(), activity.getString(R.string.can_not_do_that_when_syncing));
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(activity.getString(R.string.dialog_title_clean_up_all_data));
            dialog.setMessage(activity.getString(R.string.dialog_message_clean_up_all_data));
            dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The clear runs off the main thread. onPreExecute shows a progress dialog on
                    // the UI thread, doInBackground clears the data, and onPostExecute removes the
                    // progress dialog once the work finishes.
                    new AsyncTask<Void, Void, Boolean>() {

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            UserManager.getInstance().clearAllData();
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            ProgressDialogManager.getInstance().show(getActivity(), R.string.removeing_data, false);
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            ProgressDialogManager.getInstance().dismiss();
                            super.onPostExecute(result);
                        }
                    }.execute();
                }
            });
            // A null listener on cancel just closes the confirm dialog and leaves the data
            // untouched.
            dialog.setNegativeButton(R.string.common_cancel, null);
            dialog.show();
        }
    }

    private void setupAccountList() {
        int[] titleIdArray;
        // An enterprise id adds a middle entry that shows the id; without one, only change
        // password and exit are listed.
        if (!TextUtils.isEmpty(LoginInfo.getInstance().getEnterpriseId())) {
            titleIdArray = new int[]{
                    R.string.menu_change_password,
                    R.string.enterprise_id,
                    R.string.menu_exit
            };
        } else {
            titleIdArray = new int[]{
                    R.string.menu_change_password,
                    R.string.menu_exit
            };
        }
        List<MenuItemData> itemDatas = new ArrayList<>();
        for (int titleId : titleIdArray) {
            MenuItemData itemData = new MenuItemData();
            itemData.setId(titleId);
            if (itemData.getId() == R.string.enterprise_id) {
                itemData.setTitle(LoginInfo.getInstance().getEnterpriseId());
            }
            if (itemData.getId() == R.string.menu_exit) {
                // The exit entry is titled with the user's display name instead of its resource
                // title.
                itemData.setTitle(LoginInfo.getInstance().getDisplayName());
            }
            itemDatas.add(itemData);
        }
        final MenuListAdapter adapter = new MenuListAdapter(getActivity(), itemDatas);
        lv_account.setAdapter(adapter);
        lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Account entries are not toggled, and the enterprise id entry falls to the
                // default case, so tapping it does nothing.
                switch (adapter.getItemAt(position).getId()) {
                    case R.string.menu_change_password:
                        showChangePasswordDialog();
                        break;
                    case R.string.menu_exit:
                        showLogoutDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void changePassword(String newPassword, String confirmChangePassword, String origin, DialogInterface dialog) {
        // The request outcome arrives through the two handlers: the success handler receives the
        // dialog so it can act on it, and errors go to the error handler.
        MeasureApiClient.changePassword(newPassword, confirmChangePassword, origin).subscribe(
                new ModifyPasswordSuccessHandler(dialog),
                new ModifyPasswordErrorHandler());
    }

    private void setupAboutList() {
        int[] titleIdArray = new int[]{
                R.string.menu_about_us,
                R.string.term_of_service,
                R.string.privacy_policy
        };
        List<MenuItemData> itemDatas = new ArrayList<>();
        for (int titleId : titleIdArray) {
            MenuItemData itemData = new MenuItemData();
            itemData.setId(titleId);
            itemDatas.add(itemData);
        }
        final MenuListAdapter adapter = new MenuListAdapter(getActivity(), itemDatas);
        lv_about_us.setAdapter(adapter);
        lv_about_us.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (adapter.getItemAt(position).getId()) {
                    case R.string.menu_about_us:
                        try {
                            // The about page receives the bundled launcher image, the app name and
                            // the installed version name from the package manager; if the package
                            // lookup fails, the stack trace is printed and no page opens.
                            AboutUsActivity.start(getActivity(), "file:///android_asset/ic_launcher.jpg",
                                    getString(R.string.app_name),
                                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.string.term_of_service:
                        // Terms of service and privacy policy each open their own activity with no
                        // extras.
                        Intent intent = new Intent(getActivity(), TermOfServiceActivity.class);
                        startActivity(intent);
                        break;
                    case R.string.privacy_policy:
                        Intent privateIntent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                        startActivity(privateIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {
        // Without a network, logout stops at the network dialog and the user stays signed in.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            NetworkSettingDialog.showNoNetworkDialog(getActivity());
        } else {
            // The server logout is fire-and-forget: both outcomes are only logged, and the steps
            // below run at once without waiting for it.
            MeasureApiClient.logout().subscribe(new Consumer<EmptyResponse>() {
                @Override
                public void accept(EmptyResponse response) {
                    LogUtils.debug("logout succeed");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtils.debug(throwable.getMessage());
                    }
                }
            });
            // Push is turned off and the stored user info is cleared before the login screen
            // opens, so that screen starts with no session.
            PushManager.getInstance(getActivity()).disablePush();
            LoginInfo.getInstance().clearUserInfo();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
            // Finishing this activity after starting LoginActivity removes the settings screen
            // from the back stack.
            getActivity().finish();
        }
    }

}
