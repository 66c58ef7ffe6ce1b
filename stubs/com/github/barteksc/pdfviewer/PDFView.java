/*
 * Imitates PDFView as a ScrollView of numbered blocks, counting pages with a regex over the file
 * bytes and over any deflated object streams.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * 代替 android-pdf-viewer（com.github.barteksc:android-pdf-viewer，未在 Maven 上提供）的 PDFView。
 * 替身不渲染页面：自己从 PDF 里数出页数，每页放一个占位块，竖向滚动；
 * 回调加载完成、当前页变化、整个文档的滚动比例。
 */
public class PDFView extends ScrollView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern OBJ_STM = Pattern.compile("/ObjStm.*?stream\r?\n", Pattern.DOTALL);
    private final LinearLayout pagesLayout;
    private int pageCount;
    private int pageHeight;
    private int currentPage = -1;
    private OnPageChangeListener onPageChangeListener;
    private OnPageScrollListener onPageScrollListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        addView(pagesLayout);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    /** 替身不读书签，返回空目录 */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageCount == 0) {
            return;
        }
        showPage(Math.min(pageCount - 1, (t + getHeight() / 2) / pageHeight));
        int range = pagesLayout.getHeight() - getHeight();
        if (onPageScrollListener != null) {
            onPageScrollListener.onPageScrolled(currentPage, range > 0 ? (float) t / range : 0);
        }
    }

    private void showPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pageCount);
            }
        }
    }

    /** 数页对象 /Type /Page；PDF 1.5 以后页对象可能在压缩的对象流（/ObjStm）里 */
    static int countPages(byte[] pdf) {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int count = count(text);
        if (count > 0) {
            return count;
        }
        Matcher m = OBJ_STM.matcher(text);
        while (m.find()) {
            Inflater inflater = new Inflater();
            inflater.setInput(pdf, m.end(), pdf.length - m.end());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                for (int n; !inflater.finished() && (n = inflater.inflate(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception ignored) {
            }
            inflater.end();
            count += count(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        }
        return count;
    }

    private static int count(String text) {
        int n = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            n++;
        }
        return n;
    }

    public class Configurator {
        private final File file;
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;
        private OnPageScrollListener pageScrollListener;
        private OnLoadCompleteListener loadCompleteListener;

        private Configurator(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        /**
         * The flag is ignored in this stub, whereas the library uses it to turn annotation
         * rendering on or off.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadCompleteListener = listener;
            return this;
        }

        /**
         * The handle is ignored here, whereas the library attaches it to the view as a draggable
         * scroll indicator.
         */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            pageScrollListener = listener;
            return this;
        }

        public void load() {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try {
                InputStream in = file != null ? new FileInputStream(file) : getContext().getContentResolver().openInputStream(uri);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                in.close();
            } catch (Exception e) {
                return;// 原库此时回调 onError，代码没有设置
            }
            onPageChangeListener = pageChangeListener;
            onPageScrollListener = pageScrollListener;
            pageCount = countPages(data.toByteArray());
            currentPage = -1;
            // Every page gets the same height derived from the screen width, unlike the library,
            // which sizes each page from that page's own dimensions.
            pageHeight = Math.round(getResources().getDisplayMetrics().widthPixels * 1.414f);// A4 比例
            pagesLayout.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                TextView page = new TextView(getContext());
                page.setText("第 " + (i + 1) + " 页");
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(i % 2 == 0 ? Color.WHITE : 0xFFEEEEEE);
                pagesLayout.addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight));
            }
            if (pageCount == 0) {
                return;
            }
            final int page = Math.max(0, Math.min(defaultPage, pageCount - 1));
            post(new Runnable() {
                @Override
                public void run() {
                    if (loadCompleteListener != null) {
                        loadCompleteListener.loadComplete(pageCount);
                    }
                    scrollTo(0, page * pageHeight);
                    showPage(page);
                }
            });
        }
    }
}
