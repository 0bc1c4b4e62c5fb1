/*
 * Statistics task chosen by the mode given at construction. Mode 0 records heap and device memory
 * figures, plus broadcast card counts when the config enables them. Mode 1 records one used-heap
 * sample, and other modes do nothing. Any exception is caught and dropped, so a failing call ends
 * the run quietly.
 */
package com.uc.browser;

import unnamed.SettingsManager;
import unnamed.StatsLogger;

import com.uc.bordcast.CardFactory;
import com.uc.platform.StorageInfo;

final class MemoryStatsTask implements Runnable {
    private int mode = 0;

    public MemoryStatsTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            if (this.mode == 0) {
                long nativeHeapSize = Runtime.getRuntime().maxMemory();
                // Used heap is total minus free in the current heap; for example, 48 MB total and
                // 16 MB free gives 32 MB used.
                long nativeAllocatedHeapSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                long totalInternalMemorySize = StorageInfo.getTotalMemory();
                StatsLogger.setAvailableMemory(StorageInfo.getAvailableMemory(CardFactory.context));
                StatsLogger.setMaxMemory(nativeHeapSize);
                StatsLogger.setTotalMemory(totalInternalMemorySize);
                StatsLogger.setUsedMemory(nativeAllocatedHeapSize);
                // Max minus used also counts heap the VM has not claimed yet: 64 MB max minus 32
                // MB used reports 32 MB.
                StatsLogger.setFreeHeapMemory(nativeHeapSize - nativeAllocatedHeapSize);
                if (SettingsManager.getConfig().isBroadcastStatsEnabled()) {
                    StatsLogger.setBroadcastStats(CardFactory.getCardCount(), CardFactory.getCardClickCount());
                    StatsLogger.logEvent(StatsLogger.getBroadcastReport());
                    StatsLogger.commitBroadcastStats();
                }
            } else if (this.mode == 1) {
                StatsLogger.setUsedMemorySample(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            }
        } catch (Exception e) {
        }
    }
}
