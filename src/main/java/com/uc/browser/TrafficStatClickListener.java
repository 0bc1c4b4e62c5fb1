/*
 * Button handler that posts a LOAD_URL message for the internal traffic-statistics page, records a
 * click stat for that page, and then dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.MessageCodes;
import unnamed.StatsLogger;

/**
 * 流量统计“统计页面”按钮
 */
final class TrafficStatClickListener implements DialogInterface.OnClickListener {

    private BrowserController owner;

    TrafficStatClickListener(BrowserController controller) {
        owner = controller;
    }

    /**
     * 统计页面
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
    	BrowserController.postMessageWithValue(MessageCodes.LOAD_URL,
    		"ext:trafficstatpage");
    	 /**
         * 统计“统计页面”点击次数
         */
        StatsLogger.recordTypedEvent(2, StatsLogger.FLOW_STATS_PAGE);
        dialog.dismiss();
    }

}
