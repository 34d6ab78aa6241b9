package com.cynevo.studio.clean.booster.master.callback.scan;

import com.cynevo.studio.clean.booster.master.model.JunkInfo;

import java.util.ArrayList;

/**
 * Reports of a ScanTask: the process count first, then each row, then the whole list. The
 * first two may come from the worker thread.
 */
public interface ScanListener {

    void onScanStarted(int count);

    void onProgress(JunkInfo info);

    void onScanFinished(ArrayList<JunkInfo> list);
}
