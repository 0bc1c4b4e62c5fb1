/*
 * Drives ActivityCamera under Robolectric. One run opens the camera through the browser controller
 * and walks through shutter, reshoot, capture and confirm until the result reaches the host. The
 * other run sets a tiny size limit and then cancels. Pictures are fed in by calling onPictureTaken
 * with a 64 by 48 bitmap, since the shutter yields no image data here. Results are read from the
 * activity's shadow.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BrowserTestHost.s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.uc.browser.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrowserTestHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityCameraTest {
    /**
     * Builds and fully sets up a camera screen whose only extra is the size limit, without going
     * through the controller.
     */
    private static ActivityCamera camera(int maxLength) {
        Intent intent = new Intent().putExtra("file_maxlength", maxLength);
        return Robolectric.buildActivity(ActivityCamera.class, intent).setup().get();
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void previewShutterReshootConfirm() {
        BrowserTestHost host = BrowserTestHost.launch();
        // An engine page's photo field opens the camera through the controller.
        BrowserController.getInstance().openCamera(5);
        // openCamera starts the camera from the host activity, so its intent is read back from the
        // host's started activities and reused to build the screen.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        // 1 << 20 sets the limit to 1048576, and the confirm later in this run is accepted under
        // it.
        org.robolectric.android.controller.ActivityController<ActivityCamera> screen = Robolectric.buildActivity(ActivityCamera.class,
                started.putExtra("file_maxlength", 1 << 20)).setup();
        ActivityCamera camera = screen.get();
        assertTrue(shown(camera, R.id.btnShut));
        // the preview fills the 4:3 display area (the buttons' bar is not that area)
        assertSame(camera.findViewById(R.id.layoutDisplay), camera.findViewById(R.id.sfPreview).getParent());
        assertEquals(s(51), ((TextView) camera.findViewById(R.id.title)).getText().toString());
        // The device camera gives no image data here: no picture, no confirm.
        camera.findViewById(R.id.btnShut).performClick();
        assertFalse(shown(camera, R.id.btnConfirm));
        assertEquals(s(50), ((TextView) camera.findViewById(R.id.title)).getText().toString());
        // Reshoot puts the screen back in the shutter state.
        camera.findViewById(R.id.btnReshut).performClick();
        assertTrue(shown(camera, R.id.btnShut));
        camera.findViewById(R.id.btnShut).performClick();
        // The picture goes straight to the capture callback, standing in for the device camera's
        // data.
        camera.onPictureTaken(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // leaving the screen and coming back keeps the photo to confirm on show
        screen.pause().resume();
        // After a pause and resume, the captured image is still set on its view.
        assertTrue(((android.widget.ImageView) camera.findViewById(R.id.imgCaptured)).getDrawable() != null);
        assertTrue(shown(camera, R.id.btnConfirm));
        // the photo's own size and resolution
        assertTrue(((TextView) camera.findViewById(R.id.title)).getText().toString().matches("Size: \\d+KB Resolution:64\\*48"));
        camera.findViewById(R.id.btnConfirm).performClick();
        // Confirm sets RESULT_OK, puts the JPEG bytes under "buffer", raises the stored count of
        // captured photos to one and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        byte[] jpeg = shadowOf(camera).getResultIntent().getByteArrayExtra("buffer");
        assertTrue(jpeg.length > 0);
        assertEquals(1, camera.getSharedPreferences("NUMBERPHOTOCAPTURED", 0).getInt("NUMBERPHOTOCAPTURED", 0));
        assertTrue(camera.isFinishing());
        // Hands the result to the host activity, as the system would after the camera finishes.
        shadowOf(host.activity).receiveResult(started, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    @Test
    public void tooLargeStaysAndCancelReturnsNothing() {
        BrowserTestHost.launch();
        ActivityCamera camera = camera(10);
        // Under a limit of 10 the captured picture is too large, so confirm refuses it.
        camera.onPictureTaken(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        camera.findViewById(R.id.btnConfirm).performClick();
        // The toast is resource string 282 formatted with the limit as a float and the unit "B".
        assertEquals(String.format(s(282), Float.valueOf(10F), "B"), ShadowToast.getTextOfLatestToast());
        // A refused picture keeps the screen open, so the user can shoot again or cancel.
        assertFalse(camera.isFinishing());
        camera.findViewById(R.id.btnCancel).performClick();
        // Cancel sets RESULT_CANCELED and finishes the screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }
}
