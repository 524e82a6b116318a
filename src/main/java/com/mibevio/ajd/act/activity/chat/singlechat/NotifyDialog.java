package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.mibevio.ajd.R;

/**
 * A message with one confirm button. It cannot be dismissed any other way, so the confirm action
 * always runs.
 */
public class NotifyDialog extends DialogFragment {

    private static final String TAG = "NotifyDialog";
    private static final String KEY_MSG = "msg";

    private DialogInterface.OnClickListener okListener;

    public NotifyDialog() {
    }

    public void show(String msg, FragmentManager fm, DialogInterface.OnClickListener onOk) {
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        setArguments(args);
        okListener = onOk;
        setCancelable(false);
        show(fm, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after the screen was recreated: the action is gone with the old
        // screen, so the dialog goes too.
        if (okListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = getArguments() == null ? null : getArguments().getString(KEY_MSG);
        return new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(R.string.chat_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okListener != null) {
                            okListener.onClick(dialog, which);
                        }
                    }
                })
                .create();
    }
}
