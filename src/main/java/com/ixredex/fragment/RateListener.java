/*
 * Rate dialog listener handed out by MainFragment; it keeps the fragment reference and does
 * nothing on load or dismiss.
 */
package com.ixredex.fragment;

import com.ixredex.dialog.RateDialogListener;

class RateListener implements RateDialogListener {
    final MainFragment mainFragment;

    RateListener(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onLoadAction() {
    }

    @Override
    public void onDismissAction() {
    }
}
