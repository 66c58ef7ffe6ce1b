/*
 * Empty subclass of DialogFragment that adds no behaviour of its own.
 */
package cn.alrarel.baselibjy.update;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
