package com.brisafen.boatvideoble;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears old files through the system folder picker: the user picks a BrisaFen2 folder (DCIM
 * launcher, request 2001, or Documents launcher, request 2002) and the files in it older than
 * four days are deleted, LogFile.TXT never, as MainActivity's manageStorage("clearOldFiles") does.
 */
public class BrisaFenFileManager {
    private static final long OLD_MILLIS = 4 * 24 * 3600000L;

    private final Activity activity;
    private final ActivityResultLauncher<Intent> docsLauncher;
    private DeletionProgressListener progressListener;

    /**
     * Nothing here launches dcimLauncher (no caller asks for the DCIM picker); its results still
     * come back through handleActivityResult as request 2001.
     */
    public BrisaFenFileManager(Activity activity, ActivityResultLauncher<Intent> dcimLauncher,
                               ActivityResultLauncher<Intent> docsLauncher) {
        this.activity = activity;
        this.docsLauncher = docsLauncher;
    }

    public void setProgressListener(DeletionProgressListener listener) {
        progressListener = listener;
    }

    public void launchDocsFolderPickerDirectly() {
        docsLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
    }

    /**
     * Deletes the old files of the folder picked for request 2001 or 2002; other requests and
     * cancelled picks are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != 2001 && requestCode != 2002) || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Uri tree = data.getData();
        ContentResolver resolver = activity.getContentResolver();
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree,
                DocumentsContract.getTreeDocumentId(tree));
        long cutOff = System.currentTimeMillis() - OLD_MILLIS;
        List<String> ids = new ArrayList<>(), names = new ArrayList<>();
        try (Cursor c = resolver.query(children, new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_MIME_TYPE},
                null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (!Document.MIME_TYPE_DIR.equals(c.getString(3)) && !"LogFile.TXT".equals(c.getString(1))
                        && c.getLong(2) < cutOff) {
                    ids.add(c.getString(0));
                    names.add(c.getString(1));
                }
            }
        }
        int deleted = 0;
        for (int i = 0; i < ids.size(); i++) {
            progressListener.onProgress(names.get(i), i + 1, ids.size());
            try {
                if (DocumentsContract.deleteDocument(resolver,
                        DocumentsContract.buildDocumentUriUsingTree(tree, ids.get(i)))) {
                    deleted++;
                }
            } catch (Exception e) {
                Log.e("BrisaFenFileManager", "Delete failed: " + names.get(i) + " " + e);
            }
        }
        progressListener.onComplete(deleted);
    }
}
