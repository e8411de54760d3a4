package com.brisafen.boatvideoble;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.File;

/**
 * How a NetworkFragment reports back to the activity that started it.
 */
public interface DownloadCallback {
    /**
     * A finished request: the text answer, picture or file it produced, and the origin it was
     * started for (NetworkFragment.downloadLocation).
     */
    void updateFromDownload(String result, Bitmap resultBitmap, File resultFile, String origin);

    NetworkInfo getActiveNetworkInfo();

    void onProgressUpdate(int progressCode, int percentComplete);

    void finishDownloading(String finishedType);
}
