/*
 * Shows a course PDF and reports study progress for it. On creation it posts the attachment's save
 * path and name to the server. When handleSuccess gets a reply with flag 1, it stores the returned
 * address in pdfUrl and calls initView, which derives a local file name; downPdf then streams the
 * file into app external storage on an OkHttp thread. Progress reaches the main thread through
 * handler messages, and a 100 percent message makes showPdf open the file. Page changes update the
 * title, and once the reader is within the last three pages a study record is posted, at most once
 * per activity instance.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.update.StorageUtils;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.SinAttament;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as its own HTTP success handler and PDFView page and load listener, so every callback
 * reads and writes the same instance fields.
 */
public class SinPdfActivity extends RequestActivity
implements HandleSuccess, OnPageChangeListener, OnLoadCompleteListener {
   /**
    * Requested with request code 10000 by getPermission.
    */
   private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
   private OkHttpClient okHttpClient;
   private Request request;

   ProgressBar progressBar;
   String path;
   private String pdfUrl;
   /**
    * Attachment passed in the intent under learnFile; it supplies the save path and name, id,
    * class hours and study status used by the requests.
    */
   private SinAttament videoFile;
   String pdfFullName;
   AlertDialog alertDialog;
   PDFView pdfView;
   Uri uri;
   /**
    * Set once the study record has been sent, so later page changes never post it again.
    */
   boolean isFinish = false;
   String pdfFileName;
   /**
    * One-based page number shown in the title.
    */
   int pagePosition;
   int pageCount;
   /**
    * Zero-based index of the last page reported; displayFromUri opens at it, so it starts at page
    * 0.
    */
   Integer pageNumber = 0;


   /**
    * Created with the looper of the thread that builds the activity, so download callbacks post
    * here instead of touching views from the OkHttp thread. what 1 carries a percent in arg1; what
    * 2 starts the download again.
    */
   private Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
         case 1:
            int progress = msg.arg1;
            if (progressBar != null) {
               progressBar.setProgress(progress);
            }
            // 下载完成后显示pdf
            if (msg.arg1 == 100) {
               showPdf();
            }
            break;
         case 2:
            downPdf();
            break;
         }
      }

   };
   /**
    * Opens the file at path from its first page and registers this activity for page-change and
    * load callbacks, then hides the progress bar. It relies on the file already being written,
    * which the 100 percent message signals.
    */
   private void showPdf() {
      pdfView.fromFile(new File(path)).defaultPage(0).onPageChange(SinPdfActivity.this)
         .enableAnnotationRendering(true).onLoad(SinPdfActivity.this).scrollHandle(new DefaultScrollHandle(this)).load();
      if (progressBar != null) {
         progressBar.setVisibility(View.GONE);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.jy_ac_pdf);
      setHandleSuccess(this);
      // Read before getUrl, which dereferences it, so the extra must be present.
      videoFile=(SinAttament) this.getIntent().getSerializableExtra(
              "learnFile");
      getUrl();
      getPermission();
   }

   /**
    * Asks the server for the file's address; the reply arrives in handleSuccess under the same
    * path key, which then starts the download.
    */
   void getUrl() {
      Map<String, String> params = new HashMap<String, String>();
      params.put("savePath", videoFile.getSavePath());
      params.put("saveName", videoFile.getSaveName());
      new HttpRequest(this, 1,
              new TypeReference<RetData<String>>() {
              }, false).postAsyn("sinoepc/getUrl", params);
   }

   private void getPermission() {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
              != PackageManager.PERMISSION_GRANTED) {
         if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 10000);
         }
         ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 10000);
      }
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
              != PackageManager.PERMISSION_GRANTED) {
         return;
      }
   }

   /**
    * Sets pdfFullName to the text after the last slash, up to and including the first extension
    * that matches among the listed casings, tried in order. For example, .../files/Guide.PDF fails
    * the .pdf test, matches .PDF, and yields Guide.PDF. If no casing matches, pdfFullName keeps
    * its earlier value.
    */
   protected void initView() {
      if (this.pdfUrl.lastIndexOf(".pdf") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".pdf") + 4);
      } else if (this.pdfUrl.lastIndexOf(".PDF") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".PDF") + 4);
      } else if (this.pdfUrl.lastIndexOf(".Pdf") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".Pdf") + 4);
      } else if (this.pdfUrl.lastIndexOf(".pDf") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".pDf") + 4);
      } else if (this.pdfUrl.lastIndexOf(".pdF") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".pdF") + 4);
      } else if (this.pdfUrl.lastIndexOf(".PDf") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".PDf") + 4);
      } else if (this.pdfUrl.lastIndexOf(".pDF") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".pDF") + 4);
      } else if (this.pdfUrl.lastIndexOf(".PdF") != -1) {
         pdfFullName = this.pdfUrl.substring(
                 this.pdfUrl.lastIndexOf("/") + 1,
                 this.pdfUrl.lastIndexOf(".PdF") + 4);
      }
      // onResponse rebuilds the same directory and name, so the file written there is the one
      // showPdf reads from path.
      path = StorageUtils.getAppDirInExternal(this,"pdf")+"/"+ pdfFullName;
      progressBar = (ProgressBar)findViewById(R.id.progressBar);
      pdfView = (PDFView)findViewById(R.id.pdfView);
      progressBar.setVisibility(View.VISIBLE);
      findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onBack();
         }
      });
      // Runs only after pdfUrl and pdfFullName are set above.
      downPdf();
   }


   private void downPdf() {
      // Each call builds a new client and request; the enqueued callbacks run off the main thread.
      okHttpClient = new OkHttpClient();
      request = new Request.Builder().url(pdfUrl).build();
      okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
         @Override
         public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // Dialog work is posted to the UI thread because this callback runs on an OkHttp
            // thread; pressing close dismisses the dialog and finishes the activity.
            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  AlertDialog.Builder builder = new AlertDialog.Builder(SinPdfActivity.this);
                  builder.setTitle("提示");
                  builder.setMessage("PDF文件地址无法访问");
                  builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        if (SinPdfActivity.this.alertDialog != null && SinPdfActivity.this.alertDialog.isShowing()) {
                           SinPdfActivity.this.alertDialog.dismiss();
                        }
                        SinPdfActivity.this.finish();
                     }
                  });
                  SinPdfActivity.this.alertDialog = builder.show();
               }
            });
         }

         @Override
         public void onResponse(final Call call, final Response response) {
            InputStream is = null;
            // The body is copied in 2 KB chunks, and each chunk sends one progress message.
            byte[] buf = new byte[1024 * 2];
            int len = 0;
            FileOutputStream fos = null;
            try {
               is = response.body().byteStream();
               long total = response.body().contentLength();
               File file = new File(StorageUtils.getAppDirInExternal(SinPdfActivity.this,"pdf"), pdfFullName);
               fos = new FileOutputStream(file);
               long sum = 0;
               while ((len = is.read(buf)) != -1) {
                  fos.write(buf, 0, len);
                  sum += len;
                  // Percent of the bytes read so far. For example, 512 of 2048 bytes gives 25 and
                  // the final chunk gives 100. When the length is unknown (-1) or zero, each chunk
                  // reports 0.
                  int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                  Message message = handler.obtainMessage();
                  message.what = 1;
                  message.arg1 = progress;
                  handler.sendMessage(message);
               }
               fos.flush();
               // With no known length the loop never sent 100, so one final 100 message is sent
               // here to trigger showPdf.
               if (total <= 0) {
                  Message message = handler.obtainMessage();
                  message.what = 1;
                  message.arg1 = 100;
                  handler.sendMessage(message);
               }
            } catch (Exception e) {
               // Any failure while opening, reading or writing lands here and shows the storage
               // message; closing it finishes the activity.
               e.printStackTrace();
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     AlertDialog.Builder builder = new AlertDialog.Builder(SinPdfActivity.this);
                     builder.setTitle("提示");
                     builder.setMessage("手机存储权限未开启");
                     builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           if (SinPdfActivity.this.alertDialog != null
                                   && SinPdfActivity.this.alertDialog.isShowing()) {
                              SinPdfActivity.this.alertDialog.dismiss();
                           }
                           SinPdfActivity.this.finish();
                        }
                     });
                     SinPdfActivity.this.alertDialog = builder.show();
                  }
               });
            } finally {
               // Each stream is closed in its own try, so a failing close on one does not skip the
               // other; close errors are ignored.
               try {
                  if (is != null) {
                     is.close();
                  }
               } catch (IOException e) {
               }
               try {
                  if (fos != null) {
                     fos.close();
                  }
               } catch (IOException e) {
               }
            }
         }
      });
   }

   public void onBack() {
      finish();
   }

   /**
    * The back key is consumed (returns true) and routed to onBack, which finishes the activity;
    * other keys go to the default handling.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         onBack();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }


   /**
    * Loads from uri only when one is set, then uses pdfFileName as the title; without a uri that
    * name is still null.
    */
   void afterViews() {
      if (uri != null) {
         displayFromUri(uri);
      }
      setTitle(pdfFileName);
   }

   /**
    * Looks up the display name first, so the title set after this call can use it.
    */
   private void displayFromUri(Uri uri) {
      pdfFileName = getFileName(uri);
      pdfView.fromUri(uri)
         .defaultPage(pageNumber)
         .onPageChange(this)
         .enableAnnotationRendering(true)
         .onLoad(this)
         .scrollHandle(new DefaultScrollHandle(this))
         .load();
   }

   @Override
   public void onPageChanged(int page, int pageCount) {
      this.pageCount=pageCount;
      pagePosition=page+1;
      //最后三页，上传进度
      if(!isFinish) {
         if(!"2".equals(videoFile.getStudyStatus()))
            if(this.pageCount-pagePosition<3) {
               isFinish = true;
               commitMaxCurrentPosition();
            }

      }
      pageNumber = page;
      setTitle(String.format("%s %s / %s", pdfFileName, pagePosition , pageCount));

   }

   /**
    * Posts a duration of 1 for both fields, along with the attachment id and class hours;
    * handleSuccess has no case for this path, so a success reply triggers no further action.
    */
   private void commitMaxCurrentPosition() {
      Map<String, String> params = new HashMap<String, String>();
      params.put("attachmentId", videoFile.getAttachmentId());
      params.put("classHours", videoFile.getClassHour());
      params.put("studyDuration", "1");
      params.put("totalDuration", "1");
      new HttpRequest(this, new TypeReference<RetData>() {}, false)
         .postAsyn("sinoepc/saveStudyRecord", params);

   }
   /**
    * For content URIs it queries the resolver for the display name and always closes the cursor.
    * Any other scheme, or a query with no row, falls back to the last path segment.
    */
   public String getFileName(Uri uri) {
      String result = null;
      if (uri.getScheme().equals("content")) {
         Cursor cursor = getContentResolver().query(uri, null, null, null, null);
         try {
            if (cursor != null && cursor.moveToFirst()) {
               result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      }
      if (result == null) {
         result = uri.getLastPathSegment();
      }
      return result;
   }

   /**
    * Walks the document outline once loading finishes, starting with a single-dash separator.
    */
   @Override
   public void loadComplete(int nbPages) {
      printBookmarksTree(pdfView.getTableOfContents(), "-");

   }
   /**
    * Depth-first over the outline; sep grows by one dash per level, and only bookmarks with
    * children lead to a deeper call.
    */
   public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
      for (PdfDocument.Bookmark b : tree) {

         if (b.hasChildren()) {
            printBookmarksTree(b.getChildren(), sep + "-");
         }
      }

   }

   /**
    * Only a reply flag of 1 stores the address and calls initView, which starts the download; any
    * other flag or path does nothing further.
    */
   @Override
   public void handleSuccess(String requesUrl, Object object) {
      switch (requesUrl) {
      case "sinoepc/getUrl":
         RetData<String> url=(RetData<String>) object;
         if(url.getFlag()==1){
            pdfUrl=url.getData();
            initView();
         }

         break;
      }

   }
}
