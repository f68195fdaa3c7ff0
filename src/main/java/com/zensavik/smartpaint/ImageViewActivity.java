/*
 * Shows the image file whose path arrives in the PATH extra. When the OK handler runs, it returns
 * RESULT_OK with a TEXT extra and closes.
 */
package com.zensavik.smartpaint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

//Display Captual Image Layout
public class ImageViewActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_image);
        String path = getIntent().getStringExtra("PATH");
        ImageView imageView = (ImageView)findViewById(R.id.image_image_img);        
        // decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap image = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(image);
    }

    public void onClickImageImageOk(View view){    	
    	Intent intent = new Intent();
    	intent.putExtra("TEXT", "OK!");
    	this.setResult(Activity.RESULT_OK, intent);
    	finish();
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
}
