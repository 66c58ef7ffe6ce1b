package com.github.barteksc.pdfviewer.listener;

/**
 * 代替 android-pdf-viewer（com.github.barteksc:android-pdf-viewer，未在 Maven 上提供）的 OnPageScrollListener。
 */
public interface OnPageScrollListener {
    /** positionOffset：整个文档的滚动比例 0..1 */
    void onPageScrolled(int page, float positionOffset);
}
