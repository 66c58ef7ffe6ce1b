package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * 代替 android-pdf-viewer（com.github.barteksc:android-pdf-viewer，未在 Maven 上提供）的 DefaultScrollHandle：
 * 原库的页码拖动条；替身不显示。
 */
public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
