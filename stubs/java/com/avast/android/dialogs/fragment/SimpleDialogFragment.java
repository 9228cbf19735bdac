/*
 * Stand-in for com.avast.android.dialogs (see BaseDialogFragment): the plain dialog fragment whose
 * build() subclasses override to fill the dialog.
 */
package com.avast.android.dialogs.fragment;

import com.avast.android.dialogs.core.BaseDialogFragment;

public class SimpleDialogFragment extends BaseDialogFragment {

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        return builder;
    }
}
