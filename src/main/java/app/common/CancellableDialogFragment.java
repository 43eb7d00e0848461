/*
 * Hosts a caller-built Dialog in a support DialogFragment and passes the fragment's cancel event
 * to an optional listener. The dialog is attached only through newInstance, which clears the
 * dialog's own cancel and dismiss listeners, so cancellation reaches the caller only through
 * onCancel.
 */
package app.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class CancellableDialogFragment extends DialogFragment {
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public static CancellableDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        CancellableDialogFragment cancellableDialogFragment = new CancellableDialogFragment();
        // Preconditions.checkNotNull throws NullPointerException with this message when dialog is
        // null.
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        cancellableDialogFragment.dialog = dialog;
        if (onCancelListener != null) {
            cancellableDialogFragment.cancelListener = onCancelListener;
        }
        return cancellableDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog lives only in this field and not in the fragment's arguments, so a fragment
        // the framework recreates has none; turning off showsDialog stops it from trying to show a
        // null dialog.
        if (this.dialog == null) {
            setShowsDialog(false);
        }
        return this.dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }
}
