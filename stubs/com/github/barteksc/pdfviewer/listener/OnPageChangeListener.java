package com.github.barteksc.pdfviewer.listener;

/**
 * 代替 android-pdf-viewer（com.github.barteksc:android-pdf-viewer，未在 Maven 上提供）的 OnPageChangeListener。
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
