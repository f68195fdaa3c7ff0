/*
 * Fills each row of the layer list from the layer list held by PaintData and routes the row
 * controls back to FingerPaint. getView reuses or inflates a row, shows a scaled thumbnail, the
 * layer text, the pen and eye icons and an alpha slider, and binds click handlers that capture
 * that row's layer and position. The handlers call into the fingerPaint field, so setFingerPaint
 * has to run before the user touches a row. cleanUp empties the layer list and drops the adapter's
 * references.
 */
package com.zensavik.smartpaint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class LayerAdapter extends ArrayAdapter
{
	/**
	 * Layer list taken from PaintData; getView reads it by position and cleanUp empties it.
	 */
	private ArrayList layers;
	private LayoutInflater inflater;
	private PaintData paintdata;
	private Bitmap bitmapPaintOff;
	private Bitmap bitmapPaintOn;
	FingerPaint fingerPaint;
	/**
	 * Display size is used as the divisor when scaling thumbnails in getView.
	 */
	int displayWidth;
	int displayHeight;
	private Resources resources;

	public LayerAdapter(Context context, int displayWidth, int displayHeight, int layoutId, PaintData paintdata)
	{
		super(context, layoutId, paintdata.getLayerList());
		this.paintdata = paintdata;
		this.layers = paintdata.getLayerList();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}

	public void setResources(Resources res)
	{
		this.resources = res;
	}

	public void setFingerPaint(FingerPaint ff)
	{
		this.fingerPaint = ff;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Copied into finals so each anonymous handler keeps this row's position and layer.
		final int layerNum = position;
		final Layer layer;
		if(null == convertView)
		{
			convertView = inflater.inflate(R.layout.list, null);
		}

		layer = (Layer)layers.get(position);
		convertView.setBackgroundResource(R.drawable.back);
		if(null != layer)
		{
			ImageView picture = (ImageView) convertView.findViewById(R.id.picture);
			if(picture != null)
			{
				picture.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							fingerPaint.onClickSelect(layer, layerNum);
						}
					});

				Bitmap bm = layer.getThumbNail();

				if(bm != null)
				{
					// Divisor is how many sixths of the display the bitmap spans on its larger
					// axis, so the thumbnail ends up about a sixth of the display; e.g. a
					// 1080x1920 bitmap on a 1080x1920 display gives 6 and a 180x320 thumbnail.
					int w = bm.getWidth() * 6 / displayWidth;
					int h = bm.getHeight()* 6 / displayHeight;

					if(w <= h)
						w = h;
					// A bitmap under a sixth of the display gives 0 by integer division; 1 keeps
					// it at full size and avoids dividing by zero.
					if(w == 0)
						w = 1;
					picture.setImageBitmap(Bitmap.createScaledBitmap(bm, bm.getWidth()/w, bm.getHeight()/w, true));
					picture.setAlpha(layer.getAlpha());
				}
			}

			TextView bottomText = (TextView) convertView.findViewById(R.id.bottomtext);
			if(bottomText != null)
			{
				bottomText.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
						{
						}
					});
				
				bottomText.setText(layer.getText());
			}
		}

		ImageButton drawingButton = (ImageButton) convertView.findViewById(R.id.button_drawing);
		if(drawingButton != null)
		{
			drawingButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						fingerPaint.onClickDrawing(layer, layerNum, v);
					}
				});

			// A reservation of 1 or 0 picks the icon; any other value falls back to the layer's
			// drawing flag.
			if(layer.getReservationOfDrawing() == 1)
				drawingButton.setImageResource(R.drawable.pencil);
			else if(layer.getReservationOfDrawing() == 0)
				drawingButton.setImageResource(R.drawable.pen_unavailable);
			else if (layer.getDrawing() == 1)
				drawingButton.setImageResource(R.drawable.pencil);
			else
				drawingButton.setImageResource(R.drawable.pen_unavailable);
		}

		ImageButton visibleButton = (ImageButton) convertView.findViewById(R.id.button_visible);
		if(drawingButton != null)
		{
			visibleButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						fingerPaint.onClickVisible(layer, layerNum);
					}
				});

			if(layer.getVisible() == 1)
				visibleButton.setImageResource(R.drawable.eye_open);
			else
				visibleButton.setImageResource(R.drawable.eye_close);
		}

		ImageButton removeButton = (ImageButton) convertView.findViewById(R.id.button_remove);
		if(removeButton != null)
		{
			removeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						// The layer is removed and state saved only when the user confirms with
						// yes.
						new AlertDialog.Builder(getContext())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.delete)
							.setMessage(R.string.really_delete)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				 {
					 public void onClick(DialogInterface dialog, int whichButton) {
						 fingerPaint.onClickRemove(layer, layerNum);
						 fingerPaint.onSaveInstanceStateForCrash();
					 }
				 })
							.setNegativeButton(R.string.no, null)
							.show();
						
						// show() does not wait for an answer, so this redraw runs before the user
						// picks yes or no.
						fingerPaint.rewriteView();
					}
				});
		}

		ImageButton upButton = (ImageButton) convertView.findViewById(R.id.button_up);
		if(upButton != null)
		{
			upButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						fingerPaint.onClickUp(layer, layerNum);
					}
				});
		}

		ImageButton downButton = (ImageButton) convertView.findViewById(R.id.button_down);
		if(upButton != null)
		{
			downButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						fingerPaint.onClickDown(layer, layerNum);
					}
				});
		}

		ImageButton margeButton = (ImageButton) convertView.findViewById(R.id.button_marge);
		if(margeButton != null)
		{
			margeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						fingerPaint.onClickMarge(layer, layerNum);
						fingerPaint.onSaveInstanceStateForCrash();
					}
				});
		}

		ImageButton copyButton = (ImageButton) convertView.findViewById(R.id.button_copy);
		if(copyButton != null)
		{
			copyButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						fingerPaint.onClickCopy(layer, layerNum);
						fingerPaint.onSaveInstanceStateForCrash();
					}
				});
		}

		SeekBar alphaSeek = (SeekBar) convertView.findViewById(R.id.seekbar_alpha);
		// Progress comes from the reserved drawing layer, not from this row's layer.
		alphaSeek.setProgress(paintdata.getReservedDrawingLayer().getAlpha());
		// The slider shows under the same rule that gives the pencil icon: reservation 1, or
		// reservation -1 with drawing flag 1.
		if(paintdata.getLayer(position).getReservationOfDrawing() == 1 ||
		   (paintdata.getLayer(position).getReservationOfDrawing() == -1 &&
		    paintdata.getLayer(position).getDrawing() == 1))
			alphaSeek.setVisibility(android.view.View.VISIBLE);
		else
			alphaSeek.setVisibility(android.view.View.GONE);
		alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}
				
				// Alpha is applied only when the drag ends, then the rows are rebuilt so
				// thumbnails and sliders show the new value.
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					fingerPaint.onSeekAlpha(layer, layerNum, seekBar.getProgress());
					notifyDataSetChanged();
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
				}
			});
		
		return(convertView);
	}

	/**
	 * Removes the head of the list once per element, then nulls the references, so getView cannot
	 * run after this.
	 */
	void cleanUp()
	{
		if(null != layers)
		{
			int listSize = layers.size();
			for(int i=0; i<listSize; i++)
			{
				if(0 == listSize)
					break;
				layers.remove(0);
			}
		}
		paintdata = null;
		inflater = null;
		resources = null;

		fingerPaint = null;
		if(null != bitmapPaintOn)
		{
			bitmapPaintOn.recycle();
			bitmapPaintOn = null;
		}

		if(null != bitmapPaintOff)
		{
			bitmapPaintOff.recycle();
			bitmapPaintOff = null;
		}
	}
}
