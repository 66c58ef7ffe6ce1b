/*
 * Callback that receives the PopupWindowItem the user picked from a popup window.
 */
package cn.alrarel.baselibjy.listener;

import cn.alrarel.baselibjy.bean.PopupWindowItem;

public interface PopupWindowSelectListener {
    void onSelect(PopupWindowItem item);
}
