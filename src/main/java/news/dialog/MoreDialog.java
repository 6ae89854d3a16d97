/*
 * Shows an alert dialog listing the More actions and passes the chosen action's number to the
 * listener set beforehand.
 */
package news.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.mob.newssdk.R;

/** The landing page's More menu; its items are the actions, numbered from 1. */
public class MoreDialog extends DialogFragment {
    /**
     * Kept only in this instance, so a dialog the system recreates has no listener and its clicks
     * do nothing.
     */
    private MoreActionListener actionListener;

    public void setActionListener(MoreActionListener listener) {
        actionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[]{getString(R.string.news_more_reload)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (actionListener != null) {
                            // which is zero-based, so the first item, reload, is reported as 1.
                            actionListener.onAction(which + 1);
                        }
                    }
                })
                .create();
    }
}
