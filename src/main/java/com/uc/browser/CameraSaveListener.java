/*
 * Handles the save click on the camera screen by compressing the captured bitmap to JPEG at
 * quality 80 and returning the bytes to the caller as the "buffer" extra with RESULT_OK. If there
 * is no bitmap, or compression fails, the activity ends with RESULT_FIRST_USER instead. When a
 * size limit is set and the JPEG is larger, a toast reports the limit and the activity stays open.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.ResourceManager;

final class CameraSaveListener
  implements View.OnClickListener
{
  private ActivityCamera camera;
  
  CameraSaveListener(ActivityCamera camera)
  {
    this.camera = camera;
  }
  
  public final void onClick(View view)
  {
    if (camera.capturedBitmap != null)
    {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      if (camera.capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream))
      {
        Intent resultIntent = new Intent();
        byte[] bytes = outputStream.toByteArray();
        // A maxLength of -1 skips the size check, so any size is accepted.
        if (camera.maxLength != -1)
          if (bytes.length > camera.maxLength)
          {
            // 计算大小上限的显示数值和单位
            float fileSize = camera.maxLength;
            // The limit is divided by 1024 until it is no longer above 1024, counting the steps to
            // pick the unit. For example, 2097152 gives 2048 and then 2.0 with index 2, so the
            // toast shows 2.0 with fileSizeUnits[2]. A limit of exactly 1024 stays 1024.0 at index
            // 0.
            int sizeIndex = 0;
            while (fileSize > 1024.0F)
            {
              fileSize /= 1024.0F;
              ++sizeIndex;
            }
            Toast.makeText(camera, 
              String.format(ResourceManager.getInstance().getString(282), new Object[] { Float.valueOf(fileSize), ActivityChooseFile.fileSizeUnits[sizeIndex] }), Toast.LENGTH_SHORT).show();
            // Returning here skips finish(), so the camera screen stays open and no result is set.
            return;
          }
        resultIntent.putExtra("buffer", outputStream.toByteArray()); // 文件输出流存入buffer
        // 返回存在buffer的信息
        camera.setResult(Activity.RESULT_OK, resultIntent);
        ActivityCamera.incrementPhotoCount(camera);
      }
      else
      {
        this.camera.setResult(Activity.RESULT_FIRST_USER);
      }
      try
      {
        // A failed close is ignored, so finish() below still runs.
        outputStream.close();
      }
      catch (IOException e)
      {
      }
      camera.finish();
    }
    else
    {
      camera.setResult(Activity.RESULT_FIRST_USER);
      camera.finish();
    }
  }
}
