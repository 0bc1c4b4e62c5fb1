/*
 * Background thread that repeats messages while a button is held down. Each tick posts
 * LONG_CLICK_REPEAT plus the button's repeatMessage when it is positive, six times. It then posts
 * one last LONG_CLICK_REPEAT with the button's finalMessage when positive, and stops. Clearing
 * running from outside also ends the loop after the current sleep.
 */
package com.uc.browser;

import unnamed.MessageCodes;

/* 按钮长按的任务 */
final class LongClickRepeater
  extends Thread
{
  private LongClickableButton button;
  boolean running;
  private int count;
  
  public LongClickRepeater(LongClickableButton longClickableButton)
  {
    this.running = false;
    this.count = 0;
    
    this.button = longClickableButton;
    this.running = true;
  }
  
  public final void run()
  {
    this.running = true;
    this.count = 0;
    while (this.running)
    {
      // Without a controller nothing is sent and count does not advance, so the thread keeps
      // polling every 500 ms.
      if (BrowserController.getInstance() != null)
      {
        // count小于6时重复发送消息
        if (this.count < 6)
        {
          BrowserController.sendEmptyMessage(MessageCodes.LONG_CLICK_REPEAT);
          if (this.button.repeatMessage > 0) {
            BrowserController.sendEmptyMessage(this.button.repeatMessage);
          }
          this.count += 1;
        }
        // 当count累加到6时结束
        else
        {
          this.running = false;
          BrowserController.sendEmptyMessage(MessageCodes.LONG_CLICK_REPEAT);
          if (this.button.finalMessage > 0) {
            BrowserController.sendEmptyMessage(this.button.finalMessage);
          }
        }
      }
      // After the first send count is 1, so the first wait is 500 ms; from the second send on,
      // count is at least 2 and the wait is 200 ms. Interrupts are swallowed and do not stop the
      // loop.
      try
      {
        // count小于2时睡眠0.5s，后面睡眠0.2s
        if (this.count < 2) {
          Thread.sleep(500L);
        } else {
          Thread.sleep(200L);
        }
      }
      catch (InterruptedException e) {}
    }
  }
}
