/*
 * Runs a full-screen photo capture screen whose layout is rebuilt in every onResume, where a new
 * CameraPreview is bound to the SurfaceView and the buttons get their listeners. The screen
 * switches between a preview state (surface and shutter) and a confirm state (captured image with
 * its size, confirm and reshoot). onPictureTaken moves to the confirm state, and onCameraEvent
 * routes to the preview controller's handler by isPreviewMode. onPause records whether preview was
 * running before releasing the camera, and onResume uses that to restart preview or reshow the
 * held bitmap. An accelerometer listener lives from onCreate to onDestroy, and a camera that fails
 * to open or start ends the activity with result code 1.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.BrowserBridge;
import unnamed.ResourceManager;

public class ActivityCamera extends Activity implements CameraCallback {
   /**
    * Recreated on each onResume; onPause and onCameraEvent rely on it being set.
    */
   CameraPreview previewController;
   /**
    * The last photo, kept across pauses so the confirm view can be shown again, and recycled when
    * a new one arrives.
    */
   Bitmap capturedBitmap;
   /**
    * Taken from the file_maxlength intent extra; -1 when the extra or the intent is absent.
    */
   int maxLength = -1;
   /**
    * Chooses which preview-controller handler onCameraEvent calls.
    */
   boolean isPreviewMode = true;
   /**
    * Starts true so the first onResume opens preview; after that it holds whether preview was
    * running at the last onPause.
    */
   private boolean wasCameraActive;
   private SensorManager sensorManager = null;
   private Sensor sensor = null;
   private SensorEventListener sensorListener = null;

   /**
    * With a null bitmap this clears the image view.
    */
   private void showCapturedImage() {
      ImageView imageView = (ImageView)this.findViewById(R.id.imgCaptured);
      imageView.setImageBitmap(this.capturedBitmap);
   }

   /**
    * Visibility 0 is VISIBLE and 8 is GONE: the photo, cancel and reshoot appear while the preview
    * and shutter are hidden. The confirm button is shown and focused only when a bitmap exists;
    * otherwise it is hidden and the title shows resource string 50.
    */
   private void showConfirmView() {
      View capturedView = this.findViewById(R.id.imgCaptured);
      View previewView = this.findViewById(R.id.sfPreview);
      View confirmButton = this.findViewById(R.id.btnConfirm);
      View cancelButton = this.findViewById(R.id.btnCancel);
      View reshootButton = this.findViewById(R.id.btnReshut);
      View shutterButton = this.findViewById(R.id.btnShut);
      capturedView.setVisibility(0);
      previewView.setVisibility(8);
      cancelButton.setVisibility(0);
      reshootButton.setVisibility(0);
      shutterButton.setVisibility(8);
      if(this.capturedBitmap != null) {
         confirmButton.setVisibility(0);
         confirmButton.setFocusable(true);
         confirmButton.setFocusableInTouchMode(true);
         confirmButton.requestFocus();
         confirmButton.requestFocusFromTouch();
         // The bitmap is compressed to JPEG at quality 80 only to measure it, and the bytes are
         // then dropped. The size is whole kilobytes by integer division, so 150000 bytes gives
         // 146 KB, and it stays 0 if compression fails.
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         boolean compressed = this.capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
         int sizeKb = 0;
         if(compressed) {
            byte[] bytes = stream.toByteArray();
            sizeKb = bytes.length / 1024;
         }

         try {
            stream.close();
         } catch (IOException e) {
            ;
         }

         // The title is string 47, the size, string 46 and then width*height; a 640x480 photo of
         // 146 KB shows 146KB and 640*480.
         String title = String.format(new StringBuffer().append(ResourceManager.getInstance().getString(47)).append(" %dKB ")
               .append(ResourceManager.getInstance().getString(46)).append("%d*%d").toString(),
               new Object[]{Integer.valueOf(sizeKb), Integer.valueOf(this.capturedBitmap.getWidth()),
                     Integer.valueOf(this.capturedBitmap.getHeight())});
         TextView titleView = (TextView)this.findViewById(R.id.title);
         titleView.setText(title);
      } else {
         confirmButton.setVisibility(8);
         TextView titleView = (TextView)this.findViewById(R.id.title);
         ResourceManager resourceManager = ResourceManager.getInstance();
         titleView.setText(resourceManager.getString(50));
      }

   }

   /**
    * Keeps a photo count in the private preferences file NUMBERPHOTOCAPTURED under a key of the
    * same name. The stored value (0 if absent) plus one is passed through
    * BrowserBridge.limitCount, and the result is written with a synchronous commit.
    */
   static void incrementPhotoCount(ActivityCamera camera) {
      SharedPreferences preferences = camera.getSharedPreferences("NUMBERPHOTOCAPTURED", 0);
      BrowserBridge.getInstance();
      int count = BrowserBridge.limitCount(preferences.getInt("NUMBERPHOTOCAPTURED", 0) + 1);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("NUMBERPHOTOCAPTURED", count);
      editor.commit();
   }

   /**
    * Preview state: surface, cancel and shutter are visible while photo, confirm and reshoot are
    * gone; focus moves to the shutter and the title shows string 51.
    */
   final void showPreviewView() {
      View capturedView = this.findViewById(R.id.imgCaptured);
      View previewView = this.findViewById(R.id.sfPreview);
      View confirmButton = this.findViewById(R.id.btnConfirm);
      View cancelButton = this.findViewById(R.id.btnCancel);
      View reshootButton = this.findViewById(R.id.btnReshut);
      View shutterButton = this.findViewById(R.id.btnShut);
      capturedView.setVisibility(8);
      previewView.setVisibility(0);
      confirmButton.setVisibility(8);
      cancelButton.setVisibility(0);
      reshootButton.setVisibility(8);
      shutterButton.setVisibility(0);
      shutterButton.setFocusable(true);
      shutterButton.setFocusableInTouchMode(true);
      shutterButton.requestFocus();
      shutterButton.requestFocusFromTouch();
      TextView titleView = (TextView)this.findViewById(R.id.title);
      ResourceManager resourceManager = ResourceManager.getInstance();
      titleView.setText(resourceManager.getString(51));
   }

   // Hides all action buttons
   static void hideButtons(ActivityCamera camera) {
      View confirmButton = camera.findViewById(R.id.btnConfirm);
      View cancelButton = camera.findViewById(R.id.btnCancel);
      View reshootButton = camera.findViewById(R.id.btnReshut);
      View shutterButton = camera.findViewById(R.id.btnShut);
      confirmButton.setVisibility(8);
      cancelButton.setVisibility(8);
      reshootButton.setVisibility(8);
      shutterButton.setVisibility(8);
   }

   /**
    * Integer division picks the branch. An 800x480 display gives 200 >= 160, so width becomes
    * 480*4/3 = 640 and the box is 640x480. A 640x640 display falls to the second branch and
    * becomes 640x480. A 480x800 display reaches the last branch and becomes 480x640. The parent
    * must supply RelativeLayout.LayoutParams for the cast to succeed.
    */
   private void updatePreviewLayout() {
      Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
      int width = display.getWidth();
      int height = display.getHeight();
      // Fit the display area to a 4:3 aspect ratio
      if(width / 4 >= height / 3) {
         width = (height << 2) / 3;
      } else if(width >= height) {
         height = width * 3 / 4;
      } else if(height / 4 < width / 3) {
         width = height * 3 / 4;
      } else {
         height = (width << 2) / 3;
      }

      LinearLayout layout = (LinearLayout)this.findViewById(R.id.layoutDisplay);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout
            .getLayoutParams();
      layoutParams.width = width;
      layoutParams.height = height;
      layout.setLayoutParams(layoutParams);
   }

   /**
    * Calls handlePreview while isPreviewMode is true and handleCaptured otherwise.
    */
   @Override
   public final void onCameraEvent() {
      if(this.isPreviewMode) {
         this.previewController.getHandler().handlePreview();
      } else {
         this.previewController.getHandler().handleCaptured();
      }

   }

   /**
    * The old bitmap is detached from the image view before it is recycled, so the view never draws
    * a recycled bitmap; the new photo is then stored and the confirm state shown.
    */
   @Override
   public final void onPictureTaken(Bitmap bitmap) {
      if(this.capturedBitmap != null) {
         ImageView imageView = (ImageView)this.findViewById(R.id.imgCaptured);
         imageView.setImageDrawable(null);
         this.capturedBitmap.recycle();
         this.capturedBitmap = null;
         System.gc();
      }

      this.capturedBitmap = bitmap;
      this.showCapturedImage();
      this.showConfirmView();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK; an OK result for request 86 ends this activity with result code 1.
      if(requestCode == 86 && resultCode == -1) {
         this.setResult(1);
         this.finish();
      }

   }

   /**
    * The 4:3 box is recomputed for the new display size, and the held bitmap is bound to the image
    * view again.
    */
   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      this.updatePreviewLayout();
      this.showCapturedImage();
   }

   /**
    * Registers an accelerometer listener (sensor type 1) when a SensorManager exists. It then
    * requests a translucent format, no title and full-screen flags before any content view is set,
    * since the layout itself is set only in onResume.
    */
   @Override
   public void onCreate(Bundle state) {
      super.onCreate(state);
      this.sensorManager = (SensorManager)this.getSystemService("sensor");
      if(this.sensorManager != null) {
         this.sensor = this.sensorManager.getDefaultSensor(1);
         this.sensorListener = new CameraSensorListener(this);
         this.sensorManager.registerListener(this.sensorListener, this.sensor, 1);
      }

      this.getWindow().setFormat(-3);
      this.requestWindowFeature(1);
      this.getWindow().setFlags(1024, 1024);
      this.capturedBitmap = null;
      this.wasCameraActive = true;
      Intent intent = this.getIntent();
      if(intent != null) {
         this.maxLength = intent.getIntExtra("file_maxlength", -1);
      }

   }

   /**
    * The listener is unregistered only when all three sensor fields are non-null.
    */
   @Override
   protected void onDestroy() {
      this.capturedBitmap = null;
      if(this.sensorManager != null && this.sensor != null && this.sensorListener != null) {
         this.sensorManager.unregisterListener(this.sensorListener, this.sensor);
         this.sensorManager = null;
         this.sensorListener = null;
         this.sensor = null;
      }

      super.onDestroy();
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }

   /**
    * The preview state is read before release so onResume can decide whether to restart preview;
    * the camera is released on every pause.
    */
   @Override
   protected void onPause() {
      super.onPause();
      this.wasCameraActive = this.previewController.getCamera().isPreviewing();
      this.previewController.getCamera().release();
   }

   /**
    * Rebuilds the whole layout each time, replacing the views and CameraPreview from the previous
    * resume. Button labels and backgrounds come from ResourceManager, with background alpha 200 of
    * 255.
    */
   @Override
   protected void onResume() {
        super.onResume();
        this.setContentView(R.layout.activitycamera);
        this.previewController = CameraPreview.create((SurfaceView)this.findViewById(R.id.sfPreview), this);
        ResourceManager resourceManager = ResourceManager.getInstance();
        Button cancelButton = (Button)this.findViewById(R.id.btnCancel);
        cancelButton.setText(ResourceManager.getInstance().getString(45));
        cancelButton.setBackgroundDrawable(resourceManager.getDrawable(10284));
        cancelButton.getBackground().setAlpha(200);
        cancelButton.setOnClickListener(new CameraCancelListener(this));
        Button confirmButton = (Button)this.findViewById(R.id.btnConfirm);
        confirmButton.setText(ResourceManager.getInstance().getString(52));
        confirmButton.setBackgroundDrawable(resourceManager.getDrawable(10286));
        confirmButton.getBackground().setAlpha(200);
        confirmButton.setOnClickListener(new CameraSaveListener(this));
        Button shutterButton = (Button)this.findViewById(R.id.btnShut);
        shutterButton.setText(ResourceManager.getInstance().getString(49));
        shutterButton.setBackgroundDrawable(resourceManager.getDrawable(10285));
        shutterButton.getBackground().setAlpha(200);
        shutterButton.setOnClickListener(new ShutterClickListener(this));
        Button reshootButton = (Button)this.findViewById(R.id.btnReshut);
        reshootButton.setText(ResourceManager.getInstance().getString(48));
        reshootButton.setBackgroundDrawable(resourceManager.getDrawable(10285));
        reshootButton.getBackground().setAlpha(200);
        reshootButton.setOnClickListener(new ReshootClickListener(this));
        this.updatePreviewLayout();
        // A camera that cannot be opened, or a preview that cannot start, ends the activity with
        // result code 1.
        if(!this.previewController.getCamera().open()) {
            this.setResult(1);
            this.finish();
        } else if(this.wasCameraActive) {
            if(!this.previewController.getCamera().startPreview()) {
                this.setResult(1);
                this.finish();
            } else {
                this.showPreviewView();
            }
        } else {
            this.showCapturedImage(); // the new layout shows the photo being confirmed
            this.showConfirmView();
        }
    }

   @Override
   protected void onStart() {
      super.onStart();
   }
}
