/*
 * Runs a timed face check in a dialog-style activity. It opens the front camera on a SurfaceView,
 * counts down on a background thread, takes one picture, and posts it as Base64 to the face
 * recognition endpoint. Replies reach handleSuccess. On a pass, it opens the learning player or
 * exam screen, returns result code 1004 to the caller, or first asks for a signature when the task
 * is unsigned. On a failed check, it posts device details and shows a retry dialog. The counter
 * time and the flag isStart are shared between the timer thread and the main-thread handler.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.activity.RequestPopActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequestPop;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JobTrainFaceDetectPopup extends RequestPopActivity implements HandleSuccess, SurfaceHolder.Callback, Camera.PreviewCallback {
	AlertDialog alertDialog;
	Button bt_not_approve, bt_again_approve;
	RelativeLayout rl_fail, rl_succees;
	Button bt_succees;
	private JobTrainTask learnTask;
	TextView tv1;
	//判断pop页面逻辑是否执行完毕
	boolean isOK = false;
	//相机宽度、高度
	private int width = 640;
	private int height = 480;
	//定时器
	private int time = 0, succeestime = 0;
	//自定义控件
	SurfaceView svPreview;
	ProgressBar cp_loding0;
	//设置相机图片旋转的角度
	private Boolean isLandScape = false;
	private boolean isStart = false;
	private int minutes = 0;
	private int issubmit = 0;
	private int certificationtime = 0;
	LinearLayout rl_content;
	/**
	 * 0 means a passed check opens the next screen from here. Any other value makes it hand the
	 * result back to the caller through setResult(1004) instead.
	 */
	private int mRequestCode = 0;

	/**
	 * 开始人脸操作
	 *
	 * @param bitmap
	 */
	public void faceRecognition(Bitmap bitmap) {
		// The JPEG bytes are already shrunk by BitmapToBytes. Base64.DEFAULT wraps the output with
		// line breaks.
		String imgStr = new String(Base64.encode(BitmapToBytes(bitmap), Base64.DEFAULT));
		// The reply is parsed as RetData<FaceCodeBean> and comes back to handleSuccess under the
		// key "jobTrainApi/faceRecognition".
		HttpRequestPop pw = new HttpRequestPop(this, 1, new TypeReference<RetData<FaceCodeBean>>() {
		});
		pw.setFailToast(false);
		Map<String, String> data = new HashMap<String, String>();
		data.put("thanType", thanType);
		data.put("imgStr", imgStr);
		data.put("jobTrainPeopleId", learnTask.getJobTrainPeopleId());
		// The server field topicIdOrExamId is filled from the task's topic id, whatever thanType
		// is.
		data.put("topicIdOrExamId", learnTask.getJobTrainTopicId());
		pw.postAsyn("jobTrainApi/faceRecognition", data);
	}

	/**
	 * 再次人脸识别
	 */
	public void bt_again_approve() {
		// Rebuilds the preview and restarts the countdown. time goes from 0 to 1 so the new timer
		// thread's loop runs, and the label is preset to "5" to match 6 - 1.
		tv1.setText("5");
		tv1.setVisibility(View.VISIBLE);
		rl_content.setVisibility(View.VISIBLE);
		initSurfaceView();

		rl_fail.setVisibility(View.GONE);
		rl_succees.setVisibility(View.GONE);
		time++;
		setTimer();
	}

	/**
	 * 取消考试
	 */
	public void bt_not_approve() {
		setIntent();
	}

	/***
	 * Bitmap转byte数组
	 *
	 * @return byte[]
	 */
	public byte[] BitmapToBytes(Bitmap bm) {
		// Encodes at quality 100 first, then re-encodes 10 points lower while the result is over
		// 200 KB, and stops at quality 10 even if still larger. Because of integer division, up to
		// 204799 bytes counts as 200 and passes. For example, a 450 KB frame is tried at 90, 80
		// and so on until it drops under the limit.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100; // 初始压缩比不压缩200kb
		while (baos.toByteArray().length / 1024 > 200) {
			baos.reset();// 重置baos，清空baos
			quality -= 10;// 图片压缩比减少10
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 每次都减少10
			if (quality <= 10) {
				break;
			}
		}
		return baos.toByteArray();
	}

	/**
	 * Inflates a fresh preview layout and appends it to rl_content. It rebinds svPreview, tv1 and
	 * cp_loding0 to the new views, and re-arms safeToTakePicture so the next countdown can shoot.
	 */
	private void initSurfaceView() {
		safeToTakePicture = true;
		View surfaceview = LinearLayout.inflate(this, R.layout.jy_pp_face_surfaceview, null);
		svPreview = (SurfaceView) surfaceview.findViewById(R.id.sv_preview);
		tv1 = (TextView) surfaceview.findViewById(R.id.tv1);
		cp_loding0 = (ProgressBar) surfaceview.findViewById(R.id.cp_loding0);
		rl_content.addView(surfaceview);
		initData();
	}

	private boolean mCommitAnswer = false;
	private String thanType;
	private boolean mBestBmAutoGc = true;

	/**
	 * Extras are read before initSurfaceView because surfaceCreated uses isLandScape to rotate the
	 * camera. The requested orientation is also set before the preview is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_pp_face_detect);
		setFinishOnTouchOutside(false);
		setHandleSuccess(this);

		//定义控件
		rl_fail = (RelativeLayout) findViewById(R.id.rl_fail);
		rl_succees = (RelativeLayout) findViewById(R.id.rl_succees);
		rl_content = (LinearLayout) findViewById(R.id.rl_content);
		bt_again_approve = (Button) findViewById(R.id.bt_again_approve);
		bt_not_approve = (Button) findViewById(R.id.bt_not_approve);
		bt_succees = (Button) findViewById(R.id.bt_succees);
		mCommitAnswer = getIntent().getBooleanExtra("commitAnswer", false);
		learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
		isLandScape = getIntent().getBooleanExtra("isLandScape", false);
		thanType = getIntent().getStringExtra("thanType");
		mBestBmAutoGc = getIntent().getBooleanExtra("bestBmAutoGc", true);
		mRequestCode = getIntent().getIntExtra("requestCode", 0);
		if (isLandScape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initSurfaceView();
		// Moving time from 0 to 1 starts the countdown. The timer thread loops only while time is
		// nonzero.
		time++;
		setTimer();

		findViewById(R.id.bt_again_approve).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bt_again_approve();
			}
		});

		findViewById(R.id.bt_not_approve).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bt_not_approve();
			}
		});
	}

	private void initData() {
		// Registering this callback lets surfaceCreated, surfaceChanged and surfaceDestroyed open,
		// start and release the camera.
		svPreview.getHolder().addCallback(this);
		svPreview.setKeepScreenOn(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first front-facing camera. If none faces front, mCamera stays null, and
			// the parameter step below throws into the settings dialog.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				int numberOfCameras = Camera.getNumberOfCameras();
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(i, cameraInfo);
					//Camera.CameraInfo.CAMERA_FACING_FRONT前置  Camera.CameraInfo.CAMERA_FACING_BACK后置
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						mCamera = Camera.open(i);
						break;
					}
				}
			} else {
				mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
		} catch (Exception e) {
			// Camera.open() with no id opens the first back-facing camera, so this is the fallback
			// when opening the front camera threw.
			try {
				mCamera = Camera.open();
			} catch (Exception e1) {
				// Both buttons finish the activity. The positive one first opens this app's system
				// settings page.
				new AlertDialog.Builder(this)
						.setTitle(R.string.jy_notifyTitle)
						.setMessage(R.string.jy_gpsNotifyMsg)
						.setNegativeButton(R.string.jy_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								})
						.setPositiveButton(R.string.jy_setting,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										getAppDetailSettingIntent(JobTrainFaceDetectPopup.this);
										finish();
									}
								})
						.setCancelable(false).show();
				return;
			}
		}

		try {
			Camera.Parameters parameters = mCamera.getParameters();
			// In portrait, the saved JPEG gets rotation 90 and the on-screen preview is turned 90
			// degrees. In landscape, neither is turned.
			if (!isLandScape) {
				parameters.set("orientation", "portrait");
				parameters.set("rotation", 90);
				mCamera.setDisplayOrientation(90);
			} else {
				parameters.set("orientation", "landscape");
				mCamera.setDisplayOrientation(0);
			}
			mCamera.setParameters(parameters);
		} catch (Exception e1) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.jy_notifyTitle)
					.setMessage(R.string.jy_gpsNotifyMsg)
					.setNegativeButton(R.string.jy_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
					.setPositiveButton(R.string.jy_setting,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									getAppDetailSettingIntent(JobTrainFaceDetectPopup.this);
									finish();
								}
							})
					.setCancelable(false).show();
		}
	}

	/**
	 * 启动应用的设置
	 */
	public static void getAppDetailSettingIntent(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-activity Context. API 9
		// and up use the application details action for this package.
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (android.os.Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		context.startActivity(localIntent);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview starts only once the surface has a size and the camera was opened.
		if (mCamera != null && holder != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
				mCamera.setPreviewCallback(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview callback is cleared before stopping and releasing. mCamera is set to null so
		// viewHandler and onRestart see the camera as gone and rebuild the preview.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			holder.removeCallback(this);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 定时器
	 */
	private void setTimer() {
		// Each second while isStart is true, the thread raises time and posts it to viewHandler.
		// Starting from 1, the label reads 4, 3, 2, 1. On the tick where time hits 6, it wraps to
		// 0, which triggers the capture and ends the loop. While paused, the loop keeps sleeping
		// without counting.
		isStart = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (time != 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (isStart) {
						time++;
						if (time == 6) {
							time = 0;
						}
						viewHandler.sendEmptyMessage(time);
					}
				}
			}
		}).start();
	}

	/**
	 * Starting from succeestime 1, one tick raises it to 2, which wraps to 0. The handler then
	 * sees 0 and calls setIntent, so this gives about one second before leaving.
	 */
	private void setSucceesTimer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (succeestime != 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					succeestime++;
					if (succeestime == 2) {
						succeestime = 0;
					}
					viewSucceesHandler.sendEmptyMessage(time);

				}
			}
		}).start();
	}

	Handler viewSucceesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While succeestime is nonzero, the button shows the seconds left (2 - succeestime)
			// and a label. The label depends on thanType "0", then on issubmit. At 0 it returns
			// the result and finishes.
			if (bt_succees != null) {
				if (succeestime != 0) {
					if ("0".equals(thanType)) {
						bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_learn));
					} else {
						if (issubmit == 0) {
							bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_exam));
						} else {
							bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_submit));
						}
					}
				} else {
					setIntent();
				}
			}
		}
	};

	/**
	 * 执行操作
	 */
	Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the shared time field rather than msg. Any nonzero value is shown as 6 - time,
			// and 0 starts the capture.
			if (tv1 != null) {
				if (time != 0) {
					tv1.setText("" + (6 - time));
				} else {
					tv1.setText("0");
					tv1.setVisibility(View.GONE);
					cp_loding0.setVisibility(View.VISIBLE);
					// Clearing this flag before takePicture keeps later messages from firing a
					// second shot. Only initSurfaceView sets it back to true.
					if (safeToTakePicture) {
						safeToTakePicture = false;
						if (mCamera != null) {
							mCamera.takePicture(null, null, pictureCallback);
						} else {
							Toast.makeText(getApplication(), "人脸识别出现异常，重新识别！", Toast.LENGTH_SHORT).show();
							rl_content.removeAllViews();
							rl_content.setVisibility(View.VISIBLE);
							initSurfaceView();

							rl_fail.setVisibility(View.GONE);
							rl_succees.setVisibility(View.GONE);
							if (time == 0) {
								time++;
								setTimer();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 设置返回的数据
	 */
	public void setIntent() {
		// Returns result code 1004 on the launching intent, with the current isOK, isOpen false
		// and fromPop true, and then closes.
		setResult(1004,
				getIntent().putExtra("isOK", isOK).putExtra("isOpen", false).putExtra("fromPop", true)
						.putExtra("minutes", minutes));
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing isStart freezes the countdown while the screen is not visible. onRestart sets
		// it again.
		isStart = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isStart = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes counting. If surfaceDestroyed released the camera, it rebuilds the preview and
		// restarts the countdown when none is running.
		isStart = true;
		if (mCamera == null) {
			rl_content.removeAllViews();
			rl_content.setVisibility(View.VISIBLE);
			initSurfaceView();
			rl_fail.setVisibility(View.GONE);
			rl_succees.setVisibility(View.GONE);
			if (time == 0) {
				time++;
				setTimer();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bestBmAutoGc extra, true by default, decides whether DuanAppLib.bestBmGc() runs when
		// this screen is destroyed.
		if (mBestBmAutoGc) {
			DuanAppLib.bestBmGc();
		}
	}

	private Camera mCamera;

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {

	}

	private boolean safeToTakePicture = true;

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Decodes the JPEG and rotates it. The result is kept in DuanAppLib.base64Image as
			// well as sent to faceRecognition.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap bt2 = DuanAppLib.base64Image = getRotateBitmap(bitmap);
			faceRecognition(bt2);
		}
	};

	/**
	 * Landscape uses a 0-degree matrix, so the result has the same pixels. Portrait turns the
	 * image 180 degrees. createBitmap moves the rotated bounds back to the origin, so the pivot
	 * only shifts the image and the output keeps the same width and height.
	 */
	public Bitmap getRotateBitmap(Bitmap b) {
		Matrix matrix = new Matrix();
		if (isLandScape) {
			matrix.setRotate(0f, b.getWidth(), b.getHeight());
			return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		} else {
			matrix.setRotate(180f, b.getWidth(), b.getHeight());
			return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with a result only while the countdown is paused. Every key returns true, so
		// all key presses are consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isStart) {
				setIntent();
			}
		}
		return true;
	}

	@Override
	public void handleSuccess(String urlStr, Object data) {
		switch (urlStr) {
			// The signature upload succeeded. The task is marked signed ("1") before it is passed
			// to the player, so the player sees the updated status.
			case "jobTrainApi/jobTrainSignature":
				learnTask.setSignatureStatus("1");
				startActivity(new Intent(JobTrainFaceDetectPopup.this, JobTrainSurfaceViewPlayerActivity.class)
						.putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
				finish();
				break;
			case "savePhoneInfo":
				break;
			case "jobTrainApi/faceRecognition":
				RetData<FaceCodeBean> face = (RetData<FaceCodeBean>) data;
				FaceCodeBean code = face.getData();
				// Only code 1 counts as a pass. getSecond() is the validity period in seconds,
				// which is forwarded as certificationtime or minutes.
				if (code != null && code.getCode() == 1) {
					isOK = true;
					certificationtime = code.getSecond();
					if ("0".equals(thanType)) {
						// The expiry is stored under a key built from the user id and topic id, as
						// now plus seconds times 1000. For example, 600 seconds stores now +
						// 600000 ms.
						DuanAppLib.saveFaceTime("jobtrainfacetimeu" + DuanAppLib.getUser(this).getId()
										+ "p" + learnTask.getJobTrainTopicId(),
								System.currentTimeMillis() + certificationtime * 1000,
								this);
						//学习任务，验证完成人脸任务，开始学习 ，如果是第一次学习，需要签署电子授权书，客户端显示视频签字对话框
						if ("0".equals(learnTask.getSignatureStatus())) {
							videoSignatureDialog();
						} else {
							// With requestCode 0 the player is opened from here. Otherwise isOK
							// and the seconds go back to the caller.
							if (mRequestCode == 0) {
								startActivity(new Intent(JobTrainFaceDetectPopup.this, JobTrainSurfaceViewPlayerActivity.class)
										.putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
							} else {
								setResult(1004,
										getIntent().putExtra("isOK", isOK)
												.putExtra("minutes", certificationtime)
								);
							}
							finish();
						}

					} else {
						if (mRequestCode == 0) {
							startActivity(new Intent(JobTrainFaceDetectPopup.this,
									JobTrainLearnExamActivity.class)
									.putExtra("learnTask", learnTask)
									.putExtra("isOK", isOK)
									.putExtra("minutes", certificationtime));
						} else {
							setResult(1004,
									getIntent().putExtra("isOK", isOK)
											.putExtra("minutes", certificationtime));
						}

						finish();
					}
				} else {
					// On a failed check, the raw reply is posted with the device details.
					// mCommitAnswer picks the description, which differs between answer submission
					// and ordinary checks.
					if (mCommitAnswer) {
						savePhoneInfo("考试提交答案时人面活体检测报错", JSON.toJSONString(face));
					} else {
						savePhoneInfo("人面活体检测报错", JSON.toJSONString(face));
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage(face.getMessage());
					// Retry only closes this activity with isOK false. Starting a new check is
					// left to whatever screen handles the returned state.
					builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
							isOK = false;
							finish();
						}
					});
					alertDialog = builder.show();
				}
				break;
			default:
				// Any URL not matched above shows a generic error with the same retry-and-close
				// button.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("出错");
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						isOK = false;
						finish();
					}
				});
				alertDialog = builder.show();
				break;
		}
	}

	/**
	 * Posts device, version and storage details together with funcDesc and remark. The reply comes
	 * back under "savePhoneInfo", where handleSuccess does nothing. userId is sent as "" when no
	 * user is stored.
	 */
	private void savePhoneInfo(String funcDesc, String remark) {
		HttpRequestPop rp = new HttpRequestPop(this, false);
		Map reqDataPhone = new HashMap<>();
		reqDataPhone.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(JobTrainFaceDetectPopup.this));
		reqDataPhone.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(JobTrainFaceDetectPopup.this));
		reqDataPhone.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
		reqDataPhone.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
		reqDataPhone.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
		reqDataPhone.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
		reqDataPhone.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
		reqDataPhone.put("appPhoneInfo.px", PhoneInfoUtil.getsize(JobTrainFaceDetectPopup.this)[0] + "*" + PhoneInfoUtil.getsize(JobTrainFaceDetectPopup.this)[1]);//手机分辨率
		reqDataPhone.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");//sdCardSize sd卡大小
		reqDataPhone.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");//sdCardFreeSpaces sd卡剩余空间
		reqDataPhone.put("appPhoneInfo.mobileSys", "1");//操作系统  "1" Android
		reqDataPhone.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");
		reqDataPhone.put("appPhoneInfo.funcDesc", funcDesc);
		reqDataPhone.put("appPhoneInfo.remark", remark);
		rp.postAsyn("savePhoneInfo", reqDataPhone);
	}

	/**
	 * 视频签名
	 */
	SignatureDialog signatureDialog;

	/**
	 * When getInfoType() is 0, the submit button only toasts a prompt to sign first. Otherwise the
	 * drawn bitmap, if not null, is uploaded.
	 */
	public void videoSignatureDialog() {
		signatureDialog = new SignatureDialog(this);
		signatureDialog.setSubmitText("签名提交");
		signatureDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (signatureDialog.getInfoType() != 0) {
					Bitmap bitmap = signatureDialog.getBitmap();
					if (bitmap != null) {
						uploadVideoSignImg(bitmap);

					}
				} else {
					UIHelper.toastMessage(JobTrainFaceDetectPopup.this, "请先签名");
				}

			}
		});
		signatureDialog.show();
	}

	/**
	 * The signature is encoded as Base64 JPEG by the face SDK's BitmapUtils. The reply reaches
	 * handleSuccess under "jobTrainApi/jobTrainSignature", which then opens the player.
	 */
	public void uploadVideoSignImg(Bitmap bitmap) {
		HttpRequestPop pw = new HttpRequestPop(this, new TypeReference<RetData<String>>() {
		}, true);
		Map<String, String> data = new HashMap<String, String>();
		String imgStr = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300);
		data.put("imgStr", imgStr);
		pw.postAsyn("jobTrainApi/jobTrainSignature", data);

	}
}
