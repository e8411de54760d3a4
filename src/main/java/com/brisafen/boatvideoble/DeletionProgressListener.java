package com.brisafen.boatvideoble;

/**
 * Told of each file BrisaFenFileManager deletes, and of the end.
 */
public interface DeletionProgressListener {
    void onProgress(String fileName, int current, int total);

    void onComplete(int deleted);
}
