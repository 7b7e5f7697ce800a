package cn.nordalix.inspectionframework.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.inspectionframework.R;

/**
 * Binding of the login screen layout activity_base_login (BaseLoginActivity): the app icon and
 * name, the three input fields and the login button.
 */
public class ActivityBaseLoginBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_icon_view, 1);
        sViewsWithIds.put(R.id.app_name_view, 2);
        sViewsWithIds.put(R.id.et_account, 3);
        sViewsWithIds.put(R.id.et_password, 4);
        sViewsWithIds.put(R.id.et_enterprise_id, 5);
        sViewsWithIds.put(R.id.btn_login, 6);
    }
    // views
    @NonNull
    private final android.view.View rootLayout;
    @NonNull
    public final android.widget.ImageView appIconView;
    @NonNull
    public final android.widget.TextView appNameView;
    @NonNull
    public final android.widget.Button btnLogin;
    @NonNull
    public final android.widget.EditText etAccount;
    @NonNull
    public final android.widget.EditText etEnterpriseId;
    @NonNull
    public final android.widget.EditText etPassword;
    private long mDirtyFlags = -1L;

    public ActivityBaseLoginBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.view.View) bindings[0];
        this.rootLayout.setTag(null);
        this.appIconView = (android.widget.ImageView) bindings[1];
        this.appNameView = (android.widget.TextView) bindings[2];
        this.btnLogin = (android.widget.Button) bindings[6];
        this.etAccount = (android.widget.EditText) bindings[3];
        this.etEnterpriseId = (android.widget.EditText) bindings[5];
        this.etPassword = (android.widget.EditText) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Binds an inflated activity_base_login layout; called by DataBinderMapper.
     */
    @NonNull
    public static ActivityBaseLoginBinding inflate(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_base_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBaseLoginBinding(bindingComponent, view);
    }
}
