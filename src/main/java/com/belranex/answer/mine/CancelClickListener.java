package com.belranex.answer.mine;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The cancel button of a dialog: closes it and does nothing else.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    private final AlertDialog dialog;

    CancelClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // This dismisses the held dialog and ignores both the interface passed in and which button
        // was pressed.
        dialog.dismiss();
    }
}
