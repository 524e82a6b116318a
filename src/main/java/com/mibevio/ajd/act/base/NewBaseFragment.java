/*
 * Carries out the view calls by forwarding them to getActivity(). The two toast calls pass the
 * host straight to DoUtil, and the other calls check it first. One loading dialog is kept, built
 * on the first showLoading and dropped by stopLoading. onDestroyView also stops it, so it does not
 * outlive the fragment's views.
 */
package com.mibevio.ajd.act.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mibevio.ajd.act.widget.StandardProgressDialog;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;

/**
 * Base of the current generation's fragments: the view calls of NewBaseIView, carried out on the
 * host activity. Calls made while detached do nothing.
 */
public class NewBaseFragment extends Fragment implements NewBaseIView {

    private StandardProgressDialog loadingDialog;

    @Override
    public void showToast(String str) {
        DoUtil.showToast(getActivity(), str);
    }

    @Override
    public void showToast(String tip, String def) {
        DoUtil.showToast(getActivity(), tip, def);
    }

    @Override
    public void showLoading(String msg) {
        Activity act = getActivity();
        // A finishing host gets no new dialog.
        if (act == null || act.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new StandardProgressDialog(act);
        }
        // A dialog that is already showing takes the new message.
        loadingDialog.setMessage(msg).show();
    }

    @Override
    public void stopLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            // Nulled so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Finishes the host activity.
     */
    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void finish(int resultCode) {
        if (getActivity() != null) {
            // The result is set before finishing so it reaches the caller.
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    @Override
    public void popUrGuest() {
        if (getActivity() != null) {
            DialogUtil.popURGuest(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        stopLoading();
        super.onDestroyView();
    }
}
