/*
 * Forwards activity lifecycle and key events to a PlayerHostActivity as numeric action codes. The
 * controller is created in onCreate and every later callback goes through it; the activity keeps
 * no other state.
 */
package com.uc.browser.mediaplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class UcMediaPlayerActivity extends Activity
{

    /** 发送返回命令 */
    private void sendBackCommand()
    {
        controller.handleAction(11);
    }

    private PlayerHostActivity controller;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        controller = new PlayerHostActivity(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        controller.handleAction(12);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean processed = true;
        // Volume up, volume down and back send actions 9, 10 and 11 and always report the key
        // handled; other keys get the default handling.
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_UP:
            controller.handleAction(9);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            controller.handleAction(10);
            break;
        case KeyEvent.KEYCODE_BACK:
            sendBackCommand();
            break;
        default:
            processed = super.onKeyDown(keyCode, event);
            break;
        }
        return processed;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pausing sends action 13 after the framework's own pause handling.
        controller.handleAction(13);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stopping sends the back action 11 and then action 1, in that order.
        sendBackCommand();
        controller.handleAction(1);
    }
}
