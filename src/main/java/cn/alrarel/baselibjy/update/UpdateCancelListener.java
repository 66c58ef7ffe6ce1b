/*
 * Callback for when the user cancels an app update, taking no arguments.
 */
package cn.alrarel.baselibjy.update;

public interface UpdateCancelListener {
    void onUpdateCancel();
}
