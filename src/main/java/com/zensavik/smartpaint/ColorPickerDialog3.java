/*
 * Builds a color-choosing dialog that combines a color picker view, RGBA seek bars, plus/minus
 * step buttons and a grid of recently used colors, and reports the result through
 * OnColorChangedListener. Every input path funnels into one inner listener that updates mColor and
 * mAlpha, repaints the OK button and syncs the seek bars; the seek bars and step buttons in turn
 * push their value into the picker view. A 100-entry history is loaded from default
 * SharedPreferences in the constructor, grows when OK is pressed, can be reordered with the
 * left/right buttons, and is written back under keys USED_COLOR_0 to USED_COLOR_99.
 * setDialogLayout must run before onCreate for its size to reach the picker view.
 */
package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorPickerDialog3 extends Dialog {

	/**
	 * Callback for a chosen color; isOkButtonClick separates a final confirmation (true) from a
	 * live preview change (false).
	 */
	public interface OnColorChangedListener {
		void colorChanged(int color, int alpha, boolean isOkButtonClick);
	}

	private OnColorChangedListener mListener;
	private int mInitialColor;
	private int mInitialAlpha;
	/**
	 * Working color and alpha, updated by the inner listener in onCreate and read by every seek
	 * bar, step button and the OK button.
	 */
	int mColor;
	int mAlpha;
	TextView textviewRed;
	TextView textviewGreen;
	TextView textviewBlue;
	TextView textviewAlpha;
	SeekBar seekbarRed;
	SeekBar seekbarGreen;
	SeekBar seekbarBlue;
	SeekBar seekbarAlpha;
	Button buttonOk;
	Button buttonRGBorUsedColor;
	/**
	 * Size handed to ColorPickerView.setViewLayout in onCreate; 100 by 100 unless setDialogLayout
	 * changes it first.
	 */
	int displayWidth = 100;
	int displayHeight = 100;
	Context mContext = null;
	/**
	 * Length of the persisted history; the OK handler and saveUsedColorListToPreference both rely
	 * on mUsedColorList holding exactly this many entries.
	 */
	static int SIZE_OF_USED_LIST = 100;
	/**
	 * Persisted history, index 0 being the most recent; mUsedColorImageViewList holds the 75 grid
	 * views created in onCreate, where index equals the view's key.
	 */
	ArrayList<Integer> mUsedColorList = null;
	ArrayList<UsedColorImageView> mUsedColorImageViewList = null;
	SharedPreferences mSharedPref;

	/**
	 * Loads the history at construction, before onCreate runs, so the list is complete when the
	 * grid and buttons first use it; a missing preference key yields -1 for that slot.
	 */
	public ColorPickerDialog3(Context context, OnColorChangedListener listener, int initialColor, int initialAlpha) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
		mInitialAlpha = initialAlpha;
		mContext = context;

		// 色の履歴を読み出して作成
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// 色の履歴を作成しておく
		mUsedColorList = new ArrayList<Integer>();
		for (int i = 0; i < SIZE_OF_USED_LIST; i++) {
			mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
			mUsedColorList.add(mSharedPref.getInt("USED_COLOR_" + i, -1));
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Wires the layout: the OK button, the shared inner listener, the used-color grid, the palette
	 * toggle, history reordering, the picker view, the four seek bars and the eight step buttons,
	 * in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker_dialog);

		//OKボタン
		//-------------------------------------------------------------------------------------
		buttonOk = (Button) findViewById(R.id.okbutton);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Merges the working alpha into the working RGB so the history stores one ARGB
				// value.
				int color = Color.argb(mAlpha, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				// Only the most recent entry is compared, so a color already present further down
				// is added again as a new head.
				boolean isNew = (color == mUsedColorList.get(0)) ? false : true;
				if (isNew) {
					// Inserting at the front makes the list 101 long; removing index 100 drops the
					// oldest entry and restores the length before saving.
					mUsedColorList.add(0, color);
					mUsedColorList.remove(SIZE_OF_USED_LIST);
					saveUsedColorListToPreference();
				}
				// Reports color and alpha as separate values with the confirmation flag, then
				// closes the dialog.
				mListener.colorChanged(mColor, mAlpha, true);
				dismiss();
			}
		});
		// Shared by the picker view and every used-color cell, so all choices update the same
		// state and preview.
		OnColorChangedListener colorChangeListener = new OnColorChangedListener() {
			public void colorChanged(int color, int alpha, boolean isOkButtonClick) {
				mColor = color;
				mAlpha = alpha;
				if (!isOkButtonClick) {
					// red,green,blue,alphaの値のセット
					buttonOk.setBackgroundColor(0xFFFFFFFF);
					buttonOk.setBackgroundColor(color);
					//textviewRed,textviewGreen,textviewBlueのtextもついでにセット
					seekbarRed.setProgress(Color.red(color));
					seekbarGreen.setProgress(Color.green(color));
					seekbarBlue.setProgress(Color.blue(color));
					seekbarAlpha.setProgress(Color.alpha(color));
				} else {
					// リスナーのOnColorChangedListener.colorChangedメソッドを击発
					mListener.colorChanged(color, alpha, true);
					dismiss();
				}
			}
		};

		// 色のツボを追加
		//-------------------------------------------------------------------------------------
		mUsedColorImageViewList = new ArrayList<UsedColorImageView>();
		// The history panel starts hidden; the toggle button below shows it.
		findViewById(R.id.layoutUsedColor2).setVisibility(View.GONE);
		// Each cell is five times the size_10dp dimension tall.
		int childHeight = (int) (mContext.getResources().getDimension(R.dimen.size_10dp) * 5);
		LinearLayout layoutChildLinear;
		LinearLayout layoutParent = (LinearLayout) findViewById(R.id.layoutUsedColorContainer);
		int key = 0;
		// 15 rows of 5 cells give 75 views with keys 0 to 74, so history entries 75 to 99 have no
		// cell.
		for (int i = 0; i < 15; i++) {
			layoutChildLinear = new LinearLayout(mContext);
			layoutChildLinear.setOrientation(LinearLayout.HORIZONTAL);
			layoutParent.addView(layoutChildLinear);
			for (int j = 0; j < 5; j++) {
				UsedColorImageView usedColorView = new UsedColorImageView(mContext, colorChangeListener, key);
				// Exactly one cell is selected at start, the first, which the left/right buttons
				// use as their starting position.
				if (key == 0) {
					usedColorView.mSelected = true;
				}
				key++;
				mUsedColorImageViewList.add(usedColorView);
				usedColorView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UsedColorImageView sender = (UsedColorImageView) v;
						int c = sender.mColor;
						// A cell applies its stored color with that color's own alpha as a
						// preview, keeping the dialog open.
						colorChangeListener.colorChanged(c, Color.alpha(c), false);
						// Clearing every flag before setting the sender's keeps a single selected
						// cell, which the left/right searches rely on.
						for (int i = 0; i < mUsedColorImageViewList.size(); i++) {
							mUsedColorImageViewList.get(i).mSelected = false;
						}
						sender.mSelected = true;
						v.invalidate();
						findViewById(R.id.layoutUsedColor2).invalidate();
					}
				});
				// Zero width with weight 1 splits each row evenly among its five cells.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, childHeight);
				lp.weight = 1f;
				usedColorView.setLayoutParams(lp);
				layoutChildLinear.addView(usedColorView);
			}
		}

		// パレットの切り替え
		buttonRGBorUsedColor = (Button) findViewById(R.id.usedcolorbutton);
		AnimationUtils.loadAnimation(mContext, R.anim.in_animation_color_rgb);
		AnimationUtils.loadAnimation(mContext, R.anim.out_animation_color_rgb);
		final Animation in_animation_color_usedcolor = AnimationUtils.loadAnimation(mContext,
				R.anim.in_animation_color_usedcolor);
		final Animation out_animation_color_usedcolor = AnimationUtils.loadAnimation(mContext,
				R.anim.out_animation_color_usedcolor);

		buttonRGBorUsedColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility of the history panel is the only toggle state; GONE means the RGB
				// controls are showing.
				boolean currentVisible = findViewById(R.id.layoutUsedColor2).getVisibility() == View.GONE ? false : true;
				if (!currentVisible) {// 現在は未表示
					findViewById(R.id.layoutUsedColor2).startAnimation(in_animation_color_usedcolor);
					findViewById(R.id.layoutUsedColor2).setVisibility(View.VISIBLE);
					Button btn = (Button) findViewById(R.id.usedcolorbutton);
					btn.setText(R.string.go_to_rgb);
				} else {
					// Switching back also forces the seekbar container visible before the history
					// panel is animated out.
					findViewById(R.id.seekbar).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutUsedColor2).startAnimation(out_animation_color_usedcolor);
					findViewById(R.id.layoutUsedColor2).setVisibility(View.GONE);
					Button btn = (Button) findViewById(R.id.usedcolorbutton);
					btn.setText(R.string.go_to_used_color);
				}
			}
		});

		// 選択中の色のツボを左右に移動するボタン
		//-------------------------------------------------------------------------------------
		ImageButton btnLeft = (ImageButton) findViewById(R.id.button_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int currentKey = 0;
				// Finds the first selected cell; its index is also the history index, because keys
				// match list positions.
				for (int i = 0; i < SIZE_OF_USED_LIST; i++) {
					if (mUsedColorImageViewList.get(i).mSelected) {
						currentKey = i;
						break;
					}
				}
				// The first slot has no left neighbor, so nothing moves.
				if (currentKey == 0) {
					return;
				}
				// Removing then reinserting one place earlier moves the color left; with a
				// selection at 3, the color goes to 2 and the selection follows it to 2.
				int temp = mUsedColorList.get(currentKey);
				mUsedColorList.remove(currentKey);
				mUsedColorList.add(currentKey - 1, temp);
				saveUsedColorListToPreference();
				mUsedColorImageViewList.get(currentKey).mSelected = false;
				mUsedColorImageViewList.get(currentKey - 1).mSelected = true;
				findViewById(R.id.layoutUsedColor2).invalidate();
			}
		});
		ImageButton btnRight = (ImageButton) findViewById(R.id.button_right);
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int currentKey = 0;
				for (int i = 0; i < SIZE_OF_USED_LIST; i++) {
					if (mUsedColorImageViewList.get(i).mSelected) {
						currentKey = i;
						break;
					}
				}
				// The last cell, index 74, has no right neighbor.
				if (currentKey == mUsedColorImageViewList.size() - 1) {
					return;
				}
				// Same move as the left button, one place later; the saved history changes
				// immediately.
				int temp = mUsedColorList.get(currentKey);
				mUsedColorList.remove(currentKey);
				mUsedColorList.add(currentKey + 1, temp);
				saveUsedColorListToPreference();
				mUsedColorImageViewList.get(currentKey).mSelected = false;
				mUsedColorImageViewList.get(currentKey + 1).mSelected = true;
				findViewById(R.id.layoutUsedColor2).invalidate();
			}
		});

		// 挿入ボタン、削除ボタンは非表示
		//-------------------------------------------------------------------------------------
		findViewById(R.id.button_insert).setVisibility(View.GONE);
		findViewById(R.id.button_delete).setVisibility(View.GONE);

		//カラーピッカーの作成
		//-------------------------------------------------------------------------------------
		final ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.colorpickerview);
		// The picker view reports through the same inner listener and starts from the
		// constructor's color and alpha.
		colorPickerView.setListener(getContext(), colorChangeListener, mInitialColor, mInitialAlpha);
		colorPickerView.setViewLayout(displayWidth, displayHeight);

		//カラーボタンの設定
		textviewRed = (TextView) findViewById(R.id.textviewred);
		textviewGreen = (TextView) findViewById(R.id.textviewgreen);
		textviewBlue = (TextView) findViewById(R.id.textviewblue);
		textviewAlpha = (TextView) findViewById(R.id.textviewalpha);
		//-------------------------------------------------------------------------------------
		seekbarRed = (SeekBar) findViewById(R.id.seekbarred);
		// Each channel bar rebuilds the color from its own progress plus the other two channels of
		// mColor and pushes it to the picker view with the current mAlpha.
		seekbarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				int color = Color.rgb(progress, Color.green(mColor), Color.blue(mColor));
				colorPickerView.setColor(color, mAlpha);
				String infoString = mContext.getResources().getString(R.string.red);
				// Label is the localized channel name, three spaces, then the value.
				textviewRed.setText(infoString + "   " + progress);
			}
		});
		//-------------------------------------------------------------------------------------
		seekbarGreen = (SeekBar) findViewById(R.id.seekbargreen);
		seekbarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				int color = Color.rgb(Color.red(mColor), progress, Color.blue(mColor));
				colorPickerView.setColor(color, mAlpha);
				String infoString = mContext.getResources().getString(R.string.green);
				textviewGreen.setText(infoString + "   " + progress);
			}
		});
		//-------------------------------------------------------------------------------------
		seekbarBlue = (SeekBar) findViewById(R.id.seekbarblue);
		seekbarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				int color = Color.rgb(Color.red(mColor), Color.green(mColor), progress);
				colorPickerView.setColor(color, mAlpha);
				String infoString = mContext.getResources().getString(R.string.blue);
				textviewBlue.setText(infoString + "   " + progress);
			}
		});
		//-------------------------------------------------------------------------------------
		seekbarAlpha = (SeekBar) findViewById(R.id.seekbaralpha);
		seekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				// Unlike the channel bars, the alpha bar also writes mAlpha directly, so the OK
				// button sees it even before the picker view reports back.
				int color = Color.argb(progress, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				mAlpha = progress;
				colorPickerView.setColor(color, mAlpha);
				String infoString = mContext.getResources().getString(R.string.alpha);
				textviewAlpha.setText(infoString + "   " + progress);
			}
		});
		//タッチイベントを処理する
		//+ボタン、-ボタン
		ImageView imageViewRedMinus = (ImageView) findViewById(R.id.imageviewredminus);
		imageViewRedMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacting only to ACTION_DOWN makes one touch one step; returning true consumes
				// the rest of the gesture.
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					int value = Color.red(mColor) - 1;
					// Clamped to 0, so a press at red 0 sends 0 again.
					if (value < 0) {
						value = 0;
					}
					int color = Color.rgb(value, Color.green(mColor), Color.blue(mColor));
					colorPickerView.setColor(color, mAlpha);
					// Label uses fixed English text, while the seek bar handler uses the string
					// resource.
					textviewRed.setText("RED   " + value);
				}
				return true;
			}
		});
		ImageView imageViewRedPlus = (ImageView) findViewById(R.id.imageviewredplus);
		imageViewRedPlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					int value = Color.red(mColor) + 1;
					// Clamped to 255; at red 255 the result stays 255.
					if (value > 255) {
						value = 255;
					}
					int color = Color.rgb(value, Color.green(mColor), Color.blue(mColor));
					colorPickerView.setColor(color, mAlpha);
					textviewRed.setText("RED   " + value);
				}
				return true;
			}
		});
		ImageView imageViewGreenMinus = (ImageView) findViewById(R.id.imageviewgreenminus);
		imageViewGreenMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					int value = Color.green(mColor) - 1;
					if (value < 0) {
						value = 0;
					}
					int color = Color.rgb(Color.red(mColor), value, Color.blue(mColor));
					colorPickerView.setColor(color, mAlpha);
					textviewGreen.setText("GREEN " + value);
				}
				return true;
			}
		});
		ImageView imageViewGreenPlus = (ImageView) findViewById(R.id.imageviewgreenplus);
		imageViewGreenPlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					int value = Color.green(mColor) + 1;
					if (value > 255) {
						value = 255;
					}
					int color = Color.rgb(Color.red(mColor), value, Color.blue(mColor));
					colorPickerView.setColor(color, mAlpha);
					textviewGreen.setText("GREEN " + value);
				}
				return true;
			}
		});
		ImageView imageViewBlueMinus = (ImageView) findViewById(R.id.imageviewblueminus);
		imageViewBlueMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					int value = Color.blue(mColor) - 1;
					if (value < 0) {
						value = 0;
					}
					int color = Color.rgb(Color.red(mColor), Color.green(mColor), value);
					colorPickerView.setColor(color, mAlpha);
					textviewBlue.setText("BLUE  " + value);
				}
				return true;
			}
		});
		ImageView imageViewBluePlus = (ImageView) findViewById(R.id.imageviewblueplus);
		imageViewBluePlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					int value = Color.blue(mColor) + 1;
					if (value > 255) {
						value = 255;
					}
					int color = Color.rgb(Color.red(mColor), Color.green(mColor), value);
					colorPickerView.setColor(color, mAlpha);
					textviewBlue.setText("BLUE  " + value);
				}
				return true;
			}
		});
		ImageView imageViewAlphaMinus = (ImageView) findViewById(R.id.imageviewalphaminus);
		imageViewAlphaMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					// Starts from the alpha stored in mColor rather than mAlpha, then stores the
					// stepped value in both paths below.
					int value = Color.alpha(mColor) - 1;
					if (value < 0) {
						value = 0;
					}
					int color = Color.argb(value, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
					mAlpha = value;
					colorPickerView.setColor(color, mAlpha);
					textviewAlpha.setText("ALPHA  " + value);
				}
				return true;
			}
		});
		ImageView imageViewAlphaPlus = (ImageView) findViewById(R.id.imageviewalphaplus);
		imageViewAlphaPlus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					// At alpha 255 the step yields 256, clamped back to 255.
					int value = Color.alpha(mColor) + 1;
					if (value > 255) {
						value = 255;
					}
					int color = Color.argb(value, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
					mAlpha = value;
					colorPickerView.setColor(color, mAlpha);
					textviewAlpha.setText("ALPHA  " + value);
				}
				return true;
			}
		});

		// 透明度用シークバー（レイアウトには追加されない）
		//-------------------------------------------------------------------------------------
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		SeekBar seekBar = new SeekBar(getContext());
		// Range 0 to 255 matches one ARGB channel; a negative initial alpha leaves the default
		// progress.
		seekBar.setMax(0xFF);
		if (mInitialAlpha >= 0)
			seekBar.setProgress(mInitialAlpha);
		seekBar.setPadding(50, 30, 50, 0);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				// Forwards the raw progress to the picker view's setAlpha.
				colorPickerView.setAlpha(progress);
			}
		});
	}

	//色の履歴をプリファレンスに保存する
	void saveUsedColorListToPreference() {
		// Writes all 100 slots, each in its own editor with a synchronous commit, under the keys
		// the constructor reads; mUsedColorList must hold at least SIZE_OF_USED_LIST entries.
		for (int i = 0; i < SIZE_OF_USED_LIST; i++) {
			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putInt("USED_COLOR_" + i, mUsedColorList.get(i));
			editor.commit();
		}
	}

	/**
	 * Only stored here; onCreate reads these values once, so calling this after the dialog has
	 * been created has no effect on the picker view.
	 */
	void setDialogLayout(int width, int height) {
		this.displayWidth = width;
		this.displayHeight = height;
	}
}
