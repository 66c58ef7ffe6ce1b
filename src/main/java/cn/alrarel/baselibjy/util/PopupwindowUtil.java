/*
 * Builds and shows full-screen popup windows anchored at the bottom of a parent view. There is a
 * photo-source chooser, a year/month/day wheel picker, two confirm dialogs, a single-choice list,
 * a star rating with an optional remark, and a text-entry box, and each reports its result through
 * the PopupwindowInterface given to the constructor. Every method shares the one popupWindow
 * field: it inflates a layout and wires its handlers only while that field is null, then sets
 * focus, outside touch, background and a dismiss listener, and shows the window. Button handlers
 * and the dismiss listener set the field back to null, so the next call builds afresh. A call made
 * while a popup still exists re-shows that popup's existing content.
 */
package cn.alrarel.baselibjy.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrarel.baselibjy.Interfaces.PopupwindowInterface;
import cn.alrarel.baselibjy.adapter.StringListAdapter;
import cn.alrarel.baselibjy.bean.StringBean;
import cn.alrarel.baselibjy.roller.weight.NumericWheelAdapter;
import cn.alrarel.baselibjy.roller.weight.OnWheelChangedListener;
import cn.alrarel.baselibjy.roller.weight.OnWheelScrollListener;
import cn.alrarel.baselibjy.roller.weight.WheelView;

import com.alrarel.edu.driverlib.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 弹出窗工具
 * 
 */
public class PopupwindowUtil {

	/**
	 * The single popup shared by all methods; null means nothing is built, and any method called
	 * while it is non-null skips inflation and re-shows whatever layout it already holds.
	 */
	private PopupWindow popupWindow = null;

	/**
	 * Kept as a field because the list item click handler is created before the adapter and needs
	 * it to refresh the rows.
	 */
	private StringListAdapter sAdapter;

	/**
	 * Receiver of every result: photo choice, picked time, confirm actions, list index, rating and
	 * typed text.
	 */
	private PopupwindowInterface pwi;

	public PopupwindowUtil(PopupwindowInterface popupwindowInterface) {
		pwi = popupwindowInterface;
	}

	// 头像弹出窗口
	public void initUserImagePopupWindow(View parent, Context context) {
		// Layout and click handlers are built only when no popup exists; the window settings below
		// run on every call.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.jy_photo_popup, null);
			TextView photo = (TextView) layout.findViewById(R.id.tv1);
			TextView zhaopian = (TextView) layout.findViewById(R.id.tv2);
			TextView cancel = (TextView) layout.findViewById(R.id.tv3);

			photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback runs before dismissing, and the field is then nulled so the
					// next call inflates a new layout.
					pwi.takingPictures();
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			zhaopian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pwi.photoAlbum();
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			// MATCH_PARENT in both directions makes the popup cover the whole screen.
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background is what lets PopupWindow close on outside touches and the back
		// key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Covers closings that bypass the buttons (outside tap, back key), so the shared field is
		// reset in every case.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	// 时间弹出窗
	private int timeYear;

	/**
	 * Picked year, month (1 to 12) and day (1 to 31), derived from the wheel indexes and read by
	 * the confirm button.
	 */
	private int timeMonth;

	private int timeDate;

	private String currentTime;

	/**
	 * True while any wheel is being dragged, so the change listener stops copying values until the
	 * scroll finishes.
	 */
	private boolean timeScrolled = false;

	/**
	 * 
	 * @param parent
	 * @param context
	 * @param selectType
	 *            （选择月份，还是日期 0：月1：日）
	 * @param selectState
	 *            （0：开始时间 其他：结束时间）
	 */
	public void initTimeSelectPopupWindow(View parent, Context context,
			int selectType, int selectState) {
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.jy_timeselect_popup, null);
			TextView cancel = (TextView) layout.findViewById(R.id.tv1);
			TextView title = (TextView) layout.findViewById(R.id.tv2);
			TextView confirm = (TextView) layout.findViewById(R.id.tv3);
			LinearLayout lin1 = (LinearLayout) layout.findViewById(R.id.lin1);

			final WheelView year = (WheelView) layout.findViewById(R.id.year);
			// Year index 0 is 1915 and index 201 is 2116, so a year y sits at index y - 1915, and
			// an index i reads back as i + 1915.
			NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
					1915, 2116, "%04d");
			year.setAdapter(numericWheelAdapter1);
			year.setLabel("年");
			// All three wheels are cyclic, so scrolling past the last value wraps to the first.
			year.setCyclic(true);

			final WheelView month = (WheelView) layout.findViewById(R.id.month);
			NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
					1, 12, "%02d");
			month.setAdapter(numericWheelAdapter2);
			month.setLabel("月");
			month.setCyclic(true);
			final WheelView date = (WheelView) layout.findViewById(R.id.date);
			NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
					1, 31, "%02d");
			date.setAdapter(numericWheelAdapter3);
			date.setLabel("日");
			date.setCyclic(true);
			// selectType 0 hides the day wheel for month-only picking; the day value is still
			// tracked but is left out of the result.
			if (selectType == 0) {
				date.setVisibility(View.GONE);
			} else {
				date.setVisibility(View.VISIBLE);
			}
			// 初始日期
			Time t = new Time();
			// Time.month is zero-based, hence the +1 before the month is stored and used as a
			// wheel index.
			t.setToNow();
			int year1 = t.year;
			int month1 = t.month + 1;
			int date1 = t.monthDay;
			currentTime = year1 + "/" + month1 + "/" + date1;
			timeYear = year1;
			timeMonth = month1;
			timeDate = date1;
			// Positions each wheel on today: month m sits at index m - 1, day d at index d - 1.
			year.setCurrentItem(year1 - 1915);
			month.setCurrentItem(month1 - 1);
			date.setCurrentItem(date1 - 1);
			// Each wheel gets two change listeners: this one keeps its unit label and the shared
			// one below keeps the time fields.
			addChangingListener(year, "年");
			addChangingListener(month, "月");
			addChangingListener(date, "日");
			// One listener is shared by all three wheels and re-reads all of them, whichever wheel
			// fired.
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					if (!timeScrolled) {
						timeYear = year.getCurrentItem() + 1915;
						timeMonth = month.getCurrentItem() + 1;
						timeDate = date.getCurrentItem() + 1;
					}
				}
			};
			year.addChangingListener(listener);
			month.addChangingListener(listener);
			date.addChangingListener(listener);
			// Values are re-read at both ends of a drag, so the fields are right even though the
			// change listener is muted while timeScrolled is true.
			OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
					timeYear = year.getCurrentItem() + 1915;
					timeMonth = month.getCurrentItem() + 1;
					timeDate = date.getCurrentItem() + 1;
				}

				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;

					timeYear = year.getCurrentItem() + 1915;
					timeMonth = month.getCurrentItem() + 1;
					timeDate = date.getCurrentItem() + 1;
				}
			};
			year.addScrollingListener(scrollListener);
			month.addScrollingListener(scrollListener);
			date.addScrollingListener(scrollListener);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			// Tapping the title closes the picker without a callback, the same as cancel.
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Day mode sends "year-MM-dd", month mode sends "year-MM", and selectState 0
					// goes to the start-time callback. For example, year 2000, month 3, day 7
					// gives "2000-03-07", or "2000-03" in month mode. The year has no padding,
					// which is fine because every wheel value already has four digits.
					if (selectType != 0) {
						if (selectState == 0) {
							pwi.setPopupWindowStartTime(timeYear
									+ "-"
									+ String.format("%02d", timeMonth)
									+ "-"
									+ String.format("%02d",
											timeDate));
						}else {
							pwi.setPopupWindowEndTime(timeYear
									+ "-"
									+ String.format("%02d", timeMonth)
									+ "-"
									+ String.format("%02d",
											timeDate));
						}
						
					} else {
						if (selectState == 0) {
							pwi.setPopupWindowStartTime(timeYear
									+ "-"
									+ String.format("%02d", timeMonth));
						} else {
							pwi.setPopupWindowEndTime(timeYear
									+ "-"
									+ String.format("%02d", timeMonth));
						}

					}
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The picker asks for input-method interaction and resizes under the soft keyboard, unlike
		// the plain dialogs.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Adds a change listener that sets the wheel's label to the given unit text on every value
	 * change; both branches of the condition give the same text.
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheel.setLabel(newValue != 1 ? "" + label : label);
			}
		});
	}

	/**
	 * type=0：取消时回调cannelAPK，确认时回调updateAPK
	 * 
	 * type=1：确认时回调exit
	 * 
	 * 其他type：确认时无回调
	 */
	public void clearDatePopupWindow(View parent, Context context, int type,
			String tv1, String tv2, String tvCancel, String tvUse) {
		// type picks the callbacks: 0 calls cannelAPK on cancel and updateAPK on confirm, 1 calls
		// exit on confirm, and any other value only closes.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.jy_exits_popup, null);
			TextView tv_1 = (TextView) layout.findViewById(R.id.tv1);
			TextView tv_2 = (TextView) layout.findViewById(R.id.tv2);
			View view0 = (View) layout.findViewById(R.id.view0);
			TextView tv_cencel = (TextView) layout.findViewById(R.id.tv3);
			TextView tv_use = (TextView) layout.findViewById(R.id.tv4);

			// All four texts come from the caller and are applied only when the layout is first
			// built.
			tv_1.setText(tv1);
			tv_2.setText(tv2);
			tv_cencel.setText(tvCancel);

			tv_cencel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissal happens before the callback here, the reverse of the photo and
					// clean popups.
					popupWindow.dismiss();
					popupWindow = null;
					if (type == 0) {
						pwi.cannelAPK();
					}
				}
			});

			tv_use.setText(tvUse);
			tv_use.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
					switch (type) {
					case 0:
						pwi.updateAPK();
						break;
					case 1:
						pwi.exit();
						break;
					default:
						break;
					}
				}
			});
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * clearType 1 --重置密码申请提交成功的提示
	 * 
	 * clearType 2、3 --隐藏第二行，标题显示text
	 * 
	 **/
	public void clearDatePopupWindow(View parent, Context context,
			int clearType, String text) {

		// clearType 1 fills a fixed title and message and ignores text; 2 and 3 hide the second
		// line and its divider and show text as the title; any other value keeps the layout's own
		// texts.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.jy_clean_popup, null);
			TextView tv_1 = (TextView) layout.findViewById(R.id.tv1);
			TextView tv_2 = (TextView) layout.findViewById(R.id.tv2);
			View view0 = (View) layout.findViewById(R.id.view0);
			TextView tv_cancel = (TextView) layout.findViewById(R.id.tv3);
			TextView tv_detele = (TextView) layout.findViewById(R.id.tv4);

			switch (clearType) {
			case 1:
				tv_1.setText("重置密码申请");
				tv_2.setText("重置密码申请已成功，请等候一至两个工作日，地市管理员会帮您重置密码，也可自行联系地市管理员进行密码重置。");
				break;

			case 2:
				tv_2.setVisibility(View.GONE);
				view0.setVisibility(View.GONE);
				tv_1.setText(text);
				break;

			case 3:
				tv_2.setVisibility(View.GONE);
				view0.setVisibility(View.GONE);
				tv_1.setText(text);
				break;
			default:
				break;
			}

			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			tv_detele.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete button calls cleanData before closing; cancel closes with no
					// callback.
					pwi.cleanData();
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Index of the chosen row; -1 means nothing is chosen, and the confirm button refuses to
	 * proceed in that state.
	 */
	private int item = -1;

	/**
	 * The caller's list itself, kept so the click handler can flip its selection flags in place.
	 */
	private ArrayList<StringBean> arrays;

	public void listPopupWindow(View parent, final Context context,
			final int type, String tv0, String tvCancel, String tvSure,
			ArrayList<StringBean> stringsArrays) {

		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.jy_list_popup, null);
			TextView tv_0 = (TextView) layout.findViewById(R.id.tv1);
			View view0 = (View) layout.findViewById(R.id.view0);
			TextView tv_cancel = (TextView) layout.findViewById(R.id.tv2);
			TextView tv_sure = (TextView) layout.findViewById(R.id.tv3);

			tv_0.setText(tv0);
			tv_cancel.setText(tvCancel);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			tv_sure.setText(tvSure);
			tv_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With nothing chosen, a toast is shown and the popup stays open.
					if (item < 0) {
						Toast.makeText(context, "您还未选择，不能确认！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					pwi.setListItemSelect(item);
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			arrays = stringsArrays;
			// Reset first, then the loop takes the pre-selected row; if several beans are flagged,
			// the last one wins (flags at 1 and 3 give item 3).
			item = -1;
			// 默认选中项
			for (int i = 0; i < arrays.size(); i++) {
				if (arrays.get(i).isSelect()) {
					item = i;
				}
			}
			ListView listView = (ListView) layout.findViewById(R.id.list0);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View view,
						int position, long id) {
					// Marks only the tapped row as selected, which changes the caller's beans, and
					// then redraws the list so the adapter shows it.
					item = position;
					for (int j = 0; j < arrays.size(); j++) {
						if (j == position) {
							arrays.get(j).setSelect(true);
						} else {
							arrays.get(j).setSelect(false);
						}
					}
					sAdapter.notifyDataSetChanged();
				}
			});

			// type is handed to the adapter unchanged; this class only uses it there.
			sAdapter = new StringListAdapter(arrays, context, type);
			listView.setAdapter(sAdapter);
			sAdapter.notifyDataSetChanged();
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	// 评分弹出窗
	/**
	 * 0-评分 1-意见
	 * 
	 * */
	private String startfen = "1";

	private TextView starttv2;

	/**
	 * The five star images in order; index j is star j + 1, and the list is rebuilt with each new
	 * layout.
	 */
	private ArrayList<ImageView> imageList;

	public void initStartPopupWindow(View parent, final Context context,
			Map<String, String> sMap, Map<String, Integer> sizeMap, int type) {
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.jy_start_popup, null);

			imageList = new ArrayList<ImageView>();

			TextView tv_start = (TextView) layout.findViewById(R.id.tv1);

			/**
			 * 评分星
			 */
			ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
			imageList.add(img1);
			img1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping star n fills every star with index below n and empties the rest. For
					// example, tapping img3 fills indexes 0 to 2, empties 3 and 4 and sets the
					// score to "3".
					for (int j = 0; j < imageList.size(); j++) {
						if (j < 1) {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start2);
						} else {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start1);
						}
					}
					startfen = "1";
					starttv2.setText("您的评价为 \"" + startfen + "\" ,极差");
				}
			});
			ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
			imageList.add(img2);
			img2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < imageList.size(); j++) {
						if (j < 2) {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start2);
						} else {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start1);
						}
					}
					startfen = "2";
					starttv2.setText("您的评价为 \"" + startfen + "\" ,很差");
				}
			});
			ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
			imageList.add(img3);
			img3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < imageList.size(); j++) {
						if (j < 3) {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start2);
						} else {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start1);
						}
					}
					startfen = "3";
					starttv2.setText("您的评价为 \"" + startfen + "\" ,一般");
				}
			});
			ImageView img4 = (ImageView) layout.findViewById(R.id.img4);
			imageList.add(img4);
			img4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < imageList.size(); j++) {
						if (j < 4) {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start2);
						} else {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start1);
						}
					}
					startfen = "4";
					starttv2.setText("您的评价为 \"" + startfen + "\" ,很好");
				}
			});
			ImageView img5 = (ImageView) layout.findViewById(R.id.img5);
			imageList.add(img5);
			img5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < imageList.size(); j++) {
						if (j < 5) {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start2);
						} else {
							imageList.get(j).setBackgroundResource(
									R.drawable.jy_start1);
						}
					}
					startfen = "5";
					starttv2.setText("您的评价为 \"" + startfen + "\" ,完美");
				}
			});

			// Assigned after the star handlers are created but before any of them can run, so they
			// always find it set.
			starttv2 = (TextView) layout.findViewById(R.id.tv2);
			starttv2.setText("您的评价为 \"" + startfen + "\" ,极差");

			final EditText et1 = (EditText) layout.findViewById(R.id.et1);

			// type 0 shows the score line and hides the remark box; any other type does the
			// reverse.
			if (type == 0) {
				starttv2.setVisibility(View.VISIBLE);
				et1.setVisibility(View.GONE);
			} else {
				starttv2.setVisibility(View.GONE);
				et1.setVisibility(View.VISIBLE);
			}

			Button bt1 = (Button) layout.findViewById(R.id.bt1);
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			Button bt2 = (Button) layout.findViewById(R.id.bt2);
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank remark is refused only when type is not 0; a remark over 200
					// characters after trimming is refused for every type.
					if (type != 0 && (et1.getText().toString().trim() == null
							|| et1.getText().toString().trim().length() == 0)) {
						Toast.makeText(context, "评分说明未填写", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (et1.getText().toString().trim().length() > 200) {
						Toast.makeText(context, "评分说明填写过长",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The callback receives the score and the trimmed remark, which may be empty
					// in score mode.
					pwi.setEvaluation("" + startfen, et1.getText().toString()
							.trim());
					// The star list is emptied on submit; a fresh list is made when the next
					// layout is built.
					imageList.clear();
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			LinearLayout lin1 = (LinearLayout) layout.findViewById(R.id.lin1);
			android.view.ViewGroup.LayoutParams lp1 = lin1.getLayoutParams();
			// sizeMap must contain "rate0", because the Integer is unboxed into the height.
			lp1.height = sizeMap.get("rate0");

			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void editDatePopupWindow(View parent, final Context context,
			Map<String, String> sMap, Map<String, Integer> sizeMap,
			int problemLayoutType) {
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.jy_edit_popup, null);

			final EditText et1 = (EditText) layout.findViewById(R.id.et1);
			// The text size is taken in pixels from sMap "menu_font_size", which must hold an
			// integer string or parseInt throws.
			et1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					Integer.parseInt(sMap.get("menu_font_size")));

			android.view.ViewGroup.LayoutParams lp0 = et1.getLayoutParams();
			// Heights for the edit box, both buttons and the container come from sizeMap keys
			// "erate1" to "erate3", each of which must be present.
			lp0.height = sizeMap.get("erate2");

			Button bt1 = (Button) layout.findViewById(R.id.bt1);
			android.view.ViewGroup.LayoutParams lp1 = bt1.getLayoutParams();
			lp1.height = sizeMap.get("erate3");
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			Button bt2 = (Button) layout.findViewById(R.id.bt2);

			android.view.ViewGroup.LayoutParams lp2 = bt2.getLayoutParams();
			lp2.height = sizeMap.get("erate3");
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only 1 to 99 characters after trimming are accepted: an empty or
					// whitespace-only entry and any entry of 100 or more are refused with a toast.
					// The callback, however, receives the untrimmed text.
					if (et1.getText().toString().trim().length() == 0) {
						Toast.makeText(context, "您还未输入评论内容，不允许提交评论!",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (et1.getText().toString().trim().length() >= 100) {
						Toast.makeText(context, "您输入评论内容太多，不允许提交评论!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The keyboard is hidden while the edit box still has a window token, before
					// the popup is dismissed.
					hideKeyBoard(context, et1);
					pwi.setEditTextContext(et1.getText().toString());
					popupWindow.dismiss();
					popupWindow = null;

				}
			});

			LinearLayout lin1 = (LinearLayout) layout.findViewById(R.id.lin1);
			android.view.ViewGroup.LayoutParams lp = lin1.getLayoutParams();
			lp.height = sizeMap.get("erate1");
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	// 隐藏键盘
	private void hideKeyBoard(Context context, View editText) {
		// The keyboard is hidden by the token of the window holding the given view, with no flags.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
