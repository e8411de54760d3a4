package com.brisafen.boatvideoble;

/**
 * Told of each file BrisaFenFileManager deletes, and of the end.
 */
public interface DeletionProgressListener {
    void onProgress(String step, int current, int total);

    void onComplete(int total);
}
