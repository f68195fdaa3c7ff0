package com.zensavik.smartpaint;

import android.app.Activity;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zensavik.smartpaint.Layer.PaintMode;
import com.zensavik.smartpaint.MyView.ClipMode;

/**
 * Activity that hosts the painting view and the figure toolbar, and receives color and tool
 * changes from the picker dialogs.
 */
public class FingerPaint extends Activity
		implements ColorPickerDialog3.OnColorChangedListener, ToolPickerDialog.OnToolChangedListener {
	/**
	 * These toolbar buttons are read throughout adjustFigureButton; only the BACKGROUND_NO_FIGURE
	 * path checks any of them for null, and it checks only buttonDoneFigure.
	 */
	private ImageButton buttonAddEdge;
	private ImageButton buttonAddCurve;
	private ImageButton buttonEdge2Curve;
	private ImageButton buttonCurve2Edge;
	private ImageButton buttonDelCord;
	private ImageButton buttonDoneFigure;
	private ImageButton buttonDeleteFigure;
	private ImageButton buttonCutFigure;
	private ImageButton buttonCopyFigure;
	private ImageButton buttonBlurFigure;
	private ImageButton buttonPasteFigure;

	private ImageButton buttonFillFigure;
	private ImageButton buttonStrokeWidthFigure;

	private ImageButton buttonAlignmentHorizontal;
	private ImageButton buttonAlignmentVertical;

	private ImageButton buttonClipClear;
	private ImageButton buttonClipReplace;
	private ImageButton buttonClipUnion;
	private ImageButton buttonClipDifference;

	/**
	 * The figure seek bars start hidden on every call to adjustFigureButton; only the
	 * SELECTAREA_MAGIC path at its end can show one again.
	 */
	private SeekBar seekFigureStrokeWidth;
	private SeekBar seekFigureBlur;

	private MyView myView;
	private PaintData paintdata;

	/**
	 * Requests passed to adjustFigureButton. Some values change visibility and others change only
	 * background tint. In either case, the paint-mode checks later in the method run afterwards
	 * and can override what the request set.
	 */
	enum AdjustFigureButton {
		AUTO, // 自動
		VISIBLE, // 表示
		INVISIBLE, // 非表示
		BACKGROUND_NORMAL, // 背景色を設定:アクティブ
		BACKGROUND_1POINT, // 背景色を設定:1つ選択した状態のコマンド
		BACKGROUND_PLURAL_POINT, // 背景色を設定:複数選択した状態のコマンド
		BACKGROUND_CONTINUE_POINT, // 背景色を設定:図形選択時に、ボタンを有効にした時に対応
		BACKGROUND_NO_SELECTED, // 背景色を設定:選択0個
		BACKGROUND_NO_FIGURE, // 背景色を設定：描かれてない
	};

	/**
	 * Brings the figure toolbar into line with the current paint mode and figure state. The
	 * request in condition is applied first. The blocks after it then run in order, and each later
	 * block overrides the ones before it. When editing, change the last block that touches a
	 * button, or the edit has no effect. A white002 background marks a usable button and a gray
	 * background marks an unusable one. The exception is the clip mode buttons, where gray marks
	 * the clip mode currently selected.
	 */
	void adjustFigureButton(AdjustFigureButton condition) {

		HorizontalScrollView scrollview_figure = (HorizontalScrollView) this.findViewById(R.id.scrollview_figure);

		// The scroll view is shown for figure layers, for text input and for picture insertion.
		// Later, a clipped canvas also forces it visible, even outside figure modes.
		if (Layer.isFigure(paintdata.getDrawingLayer().getPaintMode()) == false) {
			scrollview_figure.setVisibility(LinearLayout.GONE);
		} else {
			scrollview_figure.setVisibility(LinearLayout.VISIBLE);
		}

		// テキスト入力中はボタンを表示する
		if (paintdata.getPaintMode() == PaintMode.TEXTMODE) {
			scrollview_figure.setVisibility(LinearLayout.VISIBLE);
		}

		// 画像挿入中はボタンを表示する
		if (paintdata.getPaintMode() == PaintMode.INSERTPICTUREMODE) {
			scrollview_figure.setVisibility(LinearLayout.VISIBLE);
		}

		// A gFigureFill value of 1 selects the fill_false image, and any other value selects
		// fill_true. The image is updated on every call, whatever the condition.
		if (myView.gFigureFill == 1) {
			buttonFillFigure.setImageResource(R.drawable.fill_false);
		} else {
			buttonFillFigure.setImageResource(R.drawable.fill_true);
		}

		// AUTO sets nothing here, so the buttons keep their previous state until the mode-based
		// blocks below adjust them.
		if (condition == AdjustFigureButton.AUTO) {
			// AUTO の場合は個別の設定をしない

		} else if (condition == AdjustFigureButton.VISIBLE) {
			buttonAddEdge.setVisibility(LinearLayout.VISIBLE);
			buttonAddCurve.setVisibility(LinearLayout.VISIBLE);
			buttonEdge2Curve.setVisibility(LinearLayout.VISIBLE);
			buttonCurve2Edge.setVisibility(LinearLayout.VISIBLE);
			buttonDelCord.setVisibility(LinearLayout.VISIBLE);
			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentVertical.setVisibility(LinearLayout.VISIBLE);
			buttonBlurFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCutFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCopyFigure.setVisibility(LinearLayout.VISIBLE);
			buttonPasteFigure.setVisibility(LinearLayout.VISIBLE);
			buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);

		} else if (condition == AdjustFigureButton.INVISIBLE) {
			buttonDoneFigure.setVisibility(LinearLayout.GONE);
			buttonDeleteFigure.setVisibility(LinearLayout.GONE);

			buttonAddEdge.setVisibility(LinearLayout.GONE);
			buttonAddCurve.setVisibility(LinearLayout.GONE);
			buttonEdge2Curve.setVisibility(LinearLayout.GONE);
			buttonCurve2Edge.setVisibility(LinearLayout.GONE);
			buttonDelCord.setVisibility(LinearLayout.GONE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.GONE);
			buttonAlignmentVertical.setVisibility(LinearLayout.GONE);

			buttonBlurFigure.setVisibility(LinearLayout.GONE);
			buttonCutFigure.setVisibility(LinearLayout.GONE);
			buttonCopyFigure.setVisibility(LinearLayout.GONE);
			buttonPasteFigure.setVisibility(LinearLayout.GONE);
		} else if (condition == AdjustFigureButton.BACKGROUND_NORMAL) {
			buttonAddEdge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAddCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonStrokeWidthFigure
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));

			buttonEdge2Curve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCurve2Edge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDelCord.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAlignmentHorizontal
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAlignmentVertical
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));

			buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));

		} else if (condition == AdjustFigureButton.BACKGROUND_1POINT) {
			buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonStrokeWidthFigure
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAddEdge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAddCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonEdge2Curve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCurve2Edge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDelCord.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAlignmentHorizontal
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAlignmentVertical.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));

		} else if (condition == AdjustFigureButton.BACKGROUND_PLURAL_POINT) {
			buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonStrokeWidthFigure
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAddEdge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAddCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonEdge2Curve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCurve2Edge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDelCord.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAlignmentHorizontal
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAlignmentVertical
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));

		} else if (condition == AdjustFigureButton.BACKGROUND_CONTINUE_POINT) {
			buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAddEdge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAddCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonEdge2Curve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCurve2Edge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDelCord.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAlignmentHorizontal
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAlignmentVertical
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));

		} else if (condition == AdjustFigureButton.BACKGROUND_NO_SELECTED) {
			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);

			buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonStrokeWidthFigure
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonAddEdge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAddCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonEdge2Curve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCurve2Edge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonDelCord.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAlignmentHorizontal
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAlignmentVertical.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));

		} else if (condition == AdjustFigureButton.BACKGROUND_NO_FIGURE) {

			// === buttonDoneFigure は初期化前は null
			if (buttonDoneFigure == null) {
				return;
			}

			buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonStrokeWidthFigure
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAddEdge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAddCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonEdge2Curve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCurve2Edge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonDelCord.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAlignmentHorizontal
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAlignmentVertical.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));

			// Paste stays usable with no figure drawn whenever something can be pasted.
			if (myView.isAbleToPasteFigure()) {
				buttonPasteFigure
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			}

			// This hide is repeated unconditionally just below, so it does not decide the final
			// state.
			if (myView.isDrawingFigure() == false) {
				seekFigureBlur.setVisibility(LinearLayout.GONE);
				seekFigureStrokeWidth.setVisibility(LinearLayout.GONE);
			}

		}

		// Both seek bars are hidden on every call that reaches this point. Only the
		// SELECTAREA_MAGIC block at the end can show the stroke width bar again.
		seekFigureBlur.setVisibility(LinearLayout.GONE);
		seekFigureStrokeWidth.setVisibility(LinearLayout.GONE);

		// Text mode deliberately takes no branch here. Its buttons keep the state set above, and
		// none of the figure-type branches below are tried.
		if (paintdata.getPaintMode() == PaintMode.TEXTMODE) {
		} else if (paintdata.getPaintMode() == PaintMode.INSERTPICTUREMODE) {
			// Picture insertion leaves only Done and Delete visible, ahead of any figure-layer
			// check.
			buttonAddEdge.setVisibility(LinearLayout.GONE);
			buttonAddCurve.setVisibility(LinearLayout.GONE);
			buttonEdge2Curve.setVisibility(LinearLayout.GONE);
			buttonCurve2Edge.setVisibility(LinearLayout.GONE);
			buttonDelCord.setVisibility(LinearLayout.GONE);
			buttonPasteFigure.setVisibility(LinearLayout.GONE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.GONE);
			buttonAlignmentVertical.setVisibility(LinearLayout.GONE);
			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			buttonBlurFigure.setVisibility(LinearLayout.GONE);
			buttonCutFigure.setVisibility(LinearLayout.GONE);
			buttonCopyFigure.setVisibility(LinearLayout.GONE);
			buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);
			buttonStrokeWidthFigure.setVisibility(LinearLayout.GONE);
			buttonFillFigure.setVisibility(LinearLayout.GONE);

		} else if (Layer.isFigure(paintdata.getDrawingLayer().getPaintMode()) == false) {
			// === 図形モードでない場合
			buttonAddEdge.setVisibility(LinearLayout.GONE);
			buttonAddCurve.setVisibility(LinearLayout.GONE);
			buttonEdge2Curve.setVisibility(LinearLayout.GONE);
			buttonCurve2Edge.setVisibility(LinearLayout.GONE);
			buttonDelCord.setVisibility(LinearLayout.GONE);
			buttonPasteFigure.setVisibility(LinearLayout.GONE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.GONE);
			buttonAlignmentVertical.setVisibility(LinearLayout.GONE);
			buttonDoneFigure.setVisibility(LinearLayout.GONE);
			buttonBlurFigure.setVisibility(LinearLayout.GONE);
			buttonCutFigure.setVisibility(LinearLayout.GONE);
			buttonCopyFigure.setVisibility(LinearLayout.GONE);
			buttonDeleteFigure.setVisibility(LinearLayout.GONE);

		} else if (PaintMode.FIGURE_SQUARE2 == paintdata.getDrawingLayer().getPaintMode()
				|| (PaintMode.FIGURE_OVAL == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.FIGURE_OVAL2 == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.FIGURE_TRIANGLE2 == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.FIGURE_ARROW2 == paintdata.getDrawingLayer().getPaintMode())) {
			// === 四角、円、三角、矢印の場合
			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);
			buttonStrokeWidthFigure.setVisibility(LinearLayout.GONE);
			buttonFillFigure.setVisibility(LinearLayout.GONE);
			buttonAddEdge.setVisibility(LinearLayout.VISIBLE);
			buttonAddCurve.setVisibility(LinearLayout.VISIBLE);
			buttonEdge2Curve.setVisibility(LinearLayout.VISIBLE);
			buttonCurve2Edge.setVisibility(LinearLayout.VISIBLE);
			buttonDelCord.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentVertical.setVisibility(LinearLayout.VISIBLE);
			buttonBlurFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCutFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCopyFigure.setVisibility(LinearLayout.VISIBLE);
			buttonPasteFigure.setVisibility(LinearLayout.VISIBLE);

		} else if ((PaintMode.FIGURE_SQUARE_NOFILL == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.FIGURE_OVAL_NOFILL == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.FIGURE_TRIANGLE_NOFILL == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.FIGURE_ARROW_NOFILL == paintdata.getDrawingLayer().getPaintMode())) {
			// === 線画の四角、円、三角、矢印の場合
			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);
			buttonStrokeWidthFigure.setVisibility(LinearLayout.VISIBLE);
			buttonFillFigure.setVisibility(LinearLayout.VISIBLE);
			buttonAddEdge.setVisibility(LinearLayout.VISIBLE);
			buttonAddCurve.setVisibility(LinearLayout.VISIBLE);
			buttonEdge2Curve.setVisibility(LinearLayout.VISIBLE);
			buttonCurve2Edge.setVisibility(LinearLayout.VISIBLE);
			buttonDelCord.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentVertical.setVisibility(LinearLayout.VISIBLE);
			buttonBlurFigure.setVisibility(LinearLayout.GONE);
			buttonCutFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCopyFigure.setVisibility(LinearLayout.VISIBLE);
			buttonPasteFigure.setVisibility(LinearLayout.VISIBLE);

		} else if (true == Layer.isFigure(paintdata.getDrawingLayer().getPaintMode())) {
			// === その他の図形の場合

			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);

			// INVISIBLE is used rather than GONE here, so these buttons keep their space in the
			// bar and the remaining buttons do not shift position.
			buttonAddEdge.setVisibility(LinearLayout.INVISIBLE);
			buttonAddCurve.setVisibility(LinearLayout.INVISIBLE);
			buttonEdge2Curve.setVisibility(LinearLayout.INVISIBLE);
			buttonCurve2Edge.setVisibility(LinearLayout.INVISIBLE);
			buttonDelCord.setVisibility(LinearLayout.INVISIBLE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.INVISIBLE);
			buttonAlignmentVertical.setVisibility(LinearLayout.INVISIBLE);
			buttonCutFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCopyFigure.setVisibility(LinearLayout.VISIBLE);

			buttonBlurFigure.setVisibility(LinearLayout.VISIBLE);
			buttonPasteFigure.setVisibility(LinearLayout.VISIBLE);

			buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);
		}

		// The tint of blur, cut, copy, stroke width and fill depends only on whether a figure can
		// be copied, regardless of the request passed in.
		if (myView.isAbleToCopyFigure() == true) {
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonStrokeWidthFigure
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
		} else {
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonStrokeWidthFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));

			buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
		}

		if (myView.isAbleToPasteFigure() == true) {
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
		} else {
			buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
		}

		// When no figure is being drawn, every editing button is grayed. Paste is left out, so its
		// tint from the check just above stays.
		if (myView.isDrawingFigure() == false) {
			buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAddEdge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAddCurve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonEdge2Curve.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCurve2Edge.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonDelCord.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAlignmentHorizontal
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonAlignmentVertical.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));

			seekFigureBlur.setVisibility(LinearLayout.GONE);
			seekFigureStrokeWidth.setVisibility(LinearLayout.GONE);
		}

		// Cut, copy and paste are hidden for every mode except the shapes listed, clip path and
		// area selection. The plain FIGURE_OVAL is not in this list, so it loses them here.
		if (PaintMode.FIGURE_SQUARE2 != paintdata.getDrawingLayer().getPaintMode()
				&& (PaintMode.FIGURE_OVAL2 != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.FIGURE_TRIANGLE2 != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.FIGURE_ARROW2 != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.FIGURE_SQUARE_NOFILL != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.FIGURE_TRIANGLE_NOFILL != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.FIGURE_OVAL_NOFILL != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.FIGURE_ARROW_NOFILL != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.CLIPPATHMODE_RECT != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.CLIPPATHMODE_OVAL != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.SELECTAREA_RECT != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.SELECTAREA_OVAL != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.SELECTAREA_NAGEWA != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.SELECTAREA_MAGIC != paintdata.getDrawingLayer().getPaintMode())) {
			buttonCutFigure.setVisibility(LinearLayout.GONE);
			buttonCopyFigure.setVisibility(LinearLayout.GONE);
			buttonPasteFigure.setVisibility(LinearLayout.GONE);
		}
		// Clip path modes reset the whole bar. This overrides the figure-type branches above for
		// these modes.
		if (PaintMode.CLIPPATHMODE_RECT == paintdata.getDrawingLayer().getPaintMode()
				|| (PaintMode.CLIPPATHMODE_OVAL == paintdata.getDrawingLayer().getPaintMode())) {
			// クリップパス
			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);
			buttonStrokeWidthFigure.setVisibility(LinearLayout.GONE);
			buttonFillFigure.setVisibility(LinearLayout.GONE);
			buttonAddEdge.setVisibility(LinearLayout.VISIBLE);
			buttonAddCurve.setVisibility(LinearLayout.VISIBLE);
			buttonEdge2Curve.setVisibility(LinearLayout.VISIBLE);
			buttonCurve2Edge.setVisibility(LinearLayout.VISIBLE);
			buttonDelCord.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.VISIBLE);
			buttonAlignmentVertical.setVisibility(LinearLayout.VISIBLE);
			buttonBlurFigure.setVisibility(LinearLayout.GONE);
			buttonCutFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCopyFigure.setVisibility(LinearLayout.VISIBLE);
			buttonPasteFigure.setVisibility(LinearLayout.VISIBLE);

			// Once content is pasted, only confirming applies. Cut and copy are grayed, and point
			// editing is hidden until the paste is done.
			if (myView.mPasted == true) {
				buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
				buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
				buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));

				buttonAddEdge.setVisibility(LinearLayout.GONE);
				buttonAddCurve.setVisibility(LinearLayout.GONE);
				buttonEdge2Curve.setVisibility(LinearLayout.GONE);
				buttonCurve2Edge.setVisibility(LinearLayout.GONE);
				buttonDelCord.setVisibility(LinearLayout.GONE);
				buttonAlignmentHorizontal.setVisibility(LinearLayout.GONE);
				buttonAlignmentVertical.setVisibility(LinearLayout.GONE);

			} else {
				buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));

				buttonAddEdge.setVisibility(LinearLayout.VISIBLE);
				buttonAddCurve.setVisibility(LinearLayout.VISIBLE);
				buttonEdge2Curve.setVisibility(LinearLayout.VISIBLE);
				buttonCurve2Edge.setVisibility(LinearLayout.VISIBLE);
				buttonDelCord.setVisibility(LinearLayout.VISIBLE);
				buttonAlignmentHorizontal.setVisibility(LinearLayout.VISIBLE);
				buttonAlignmentVertical.setVisibility(LinearLayout.VISIBLE);
			}

			// Delete is usable only when at least one point exists; a null or empty list grays it.
			if (myView.cords == null || myView.cords.size() == 0) {
				buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			} else {
				buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			}

		} else if (PaintMode.SELECTAREA_RECT == paintdata.getDrawingLayer().getPaintMode()
				|| (PaintMode.SELECTAREA_OVAL == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.SELECTAREA_NAGEWA == paintdata.getDrawingLayer().getPaintMode())
				|| (PaintMode.SELECTAREA_MAGIC == paintdata.getDrawingLayer().getPaintMode())) {
			// 範囲選択
			buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			buttonDeleteFigure.setVisibility(LinearLayout.GONE);
			buttonClipClear.setVisibility(LinearLayout.VISIBLE);

			buttonClipReplace.setVisibility(LinearLayout.VISIBLE);
			buttonClipUnion.setVisibility(LinearLayout.VISIBLE);
			buttonClipDifference.setVisibility(LinearLayout.VISIBLE);

			buttonStrokeWidthFigure.setVisibility(LinearLayout.GONE);
			buttonFillFigure.setVisibility(LinearLayout.GONE);
			buttonAddEdge.setVisibility(LinearLayout.GONE);
			buttonAddCurve.setVisibility(LinearLayout.GONE);
			buttonEdge2Curve.setVisibility(LinearLayout.GONE);
			buttonCurve2Edge.setVisibility(LinearLayout.GONE);
			buttonDelCord.setVisibility(LinearLayout.GONE);
			buttonAlignmentHorizontal.setVisibility(LinearLayout.GONE);
			buttonAlignmentVertical.setVisibility(LinearLayout.GONE);
			buttonBlurFigure.setVisibility(LinearLayout.GONE);
			buttonCutFigure.setVisibility(LinearLayout.VISIBLE);
			buttonCopyFigure.setVisibility(LinearLayout.VISIBLE);
			buttonPasteFigure.setVisibility(LinearLayout.VISIBLE);

			// --- 選択中のクリップモードのボタンをグレーにする
			if (myView.mClipMode == ClipMode.REPLACE) {
				buttonClipReplace
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
				buttonClipUnion.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.button_background_white002));
				buttonClipDifference.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.button_background_white002));
			} else if (myView.mClipMode == ClipMode.UNION) {
				buttonClipReplace.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.button_background_white002));
				buttonClipUnion
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
				buttonClipDifference.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.button_background_white002));
			} else if (myView.mClipMode == ClipMode.DIFFERENCE) {
				buttonClipReplace.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.button_background_white002));
				buttonClipUnion.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.button_background_white002));
				buttonClipDifference
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			}

			// --- クリッピング系ボタンの表示/非表示
			if (true == myView.mPasted) {
				buttonClipReplace.setVisibility(LinearLayout.GONE);
				buttonClipUnion.setVisibility(LinearLayout.GONE);
				buttonClipDifference.setVisibility(LinearLayout.GONE);
			} else {
				buttonClipReplace.setVisibility(LinearLayout.VISIBLE);
				buttonClipUnion.setVisibility(LinearLayout.VISIBLE);
				buttonClipDifference.setVisibility(LinearLayout.VISIBLE);
			}

			// --- 範囲確定ボタン
			if (true == myView.mPasted) {
				buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
				buttonDoneFigure.setVisibility(LinearLayout.VISIBLE);
			} else {
				buttonDoneFigure.setVisibility(LinearLayout.GONE);
			}

			// --- 削除ボタン
			if (true == myView.mPasted) {
				buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
				buttonDeleteFigure.setVisibility(LinearLayout.VISIBLE);
			} else {
				buttonDeleteFigure.setVisibility(LinearLayout.GONE);
			}

			// --- クリアボタン
			if (true == myView.mPasted) {
				buttonClipClear.setVisibility(LinearLayout.GONE);
			} else {
				buttonClipClear.setVisibility(LinearLayout.VISIBLE);
			}

			// --- カットボタン
			if (true == myView.mPasted) {
				buttonCutFigure.setVisibility(LinearLayout.GONE);
			} else {
				buttonCutFigure.setVisibility(LinearLayout.VISIBLE);
			}

			// --- トレース(コピー)ボタン
			if (true == myView.mPasted) {
				buttonCopyFigure.setVisibility(LinearLayout.GONE);
			} else {
				buttonCopyFigure.setVisibility(LinearLayout.VISIBLE);
			}

			// Cut and copy are tinted by copy ability again here, after the visibility changes for
			// the selection.
			if (myView.isAbleToCopyFigure() == true) {
				buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
				buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
			} else {
				buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
				buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
			}

		} else {
			buttonCutFigure.setVisibility(LinearLayout.GONE);
		}

		// Outside area selection, the clip mode buttons are always hidden. Clear is shown only
		// when the canvas is clipped.
		if (PaintMode.SELECTAREA_RECT != paintdata.getDrawingLayer().getPaintMode()
				&& (PaintMode.SELECTAREA_OVAL != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.SELECTAREA_NAGEWA != paintdata.getDrawingLayer().getPaintMode())
				&& (PaintMode.SELECTAREA_MAGIC != paintdata.getDrawingLayer().getPaintMode())) {
			// クリッピング状態？
			if (myView.isCanvasClipped(false) == true) {
				// A clipped canvas keeps the bar visible so that Clear can be reached, even on a
				// non-figure layer.
				scrollview_figure.setVisibility(LinearLayout.VISIBLE);
				buttonClipClear.setVisibility(LinearLayout.VISIBLE);
			} else {
				buttonClipClear.setVisibility(LinearLayout.GONE);
			}
			buttonClipReplace.setVisibility(LinearLayout.GONE);
			buttonClipUnion.setVisibility(LinearLayout.GONE);
			buttonClipDifference.setVisibility(LinearLayout.GONE);

		}

		// In magic selection the stroke width seek bar stays visible while an area is being
		// chosen, and it is the only path that shows it. After pasting, it stays hidden as set
		// above.
		if (PaintMode.SELECTAREA_MAGIC == paintdata.getDrawingLayer().getPaintMode()) {
			if (true == myView.mPasted) {
			} else {
				seekFigureStrokeWidth.setVisibility(LinearLayout.VISIBLE);
			}

		}

	}

}
