package com.mibevio.ajd.act.base;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.mibevio.ajd.act.widget.StandardProgressDialog;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;

/**
 * Base of every screen: toasts, the loading dialog, finishing with a result, the guest prompt.
 */
public class ParentActivity extends AppCompatActivity implements NewBaseIView {

    private StandardProgressDialog loadingDialog;

    @Override
    public void showToast(String str) {
        DoUtil.showToast(this, str);
    }

    @Override
    public void showToast(String tip, String def) {
        DoUtil.showToast(this, tip, def);
    }

    /**
     * Shows the loading dialog with msg; a dialog already showing takes the new text.
     */
    @Override
    public void showLoading(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new StandardProgressDialog(this);
        }
        loadingDialog.setMessage(msg).show();
    }

    @Override
    public void stopLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Finishes with the given result code.
     */
    @Override
    public void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void popUrGuest() {
        DialogUtil.popURGuest(this);
    }

    /**
     * Colours the status bar (Android 5.0 and later; earlier systems keep theirs).
     */
    public void setStatusbarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDestroy() {
        stopLoading();
        super.onDestroy();
    }
}
