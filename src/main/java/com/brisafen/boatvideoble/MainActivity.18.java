package com.brisafen.boatvideoble;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {


    class gpFile {
        public String gpFolder;
        public String gpFileName;
        public int gpFileDate;
        public int gpFileSize;
        public int gpFileLength;
        public void gpFolder(String gpFolder ){this.gpFolder = gpFolder;}
        public void gpFileName(String gpFileName ){this.gpFileName = gpFileName;}
        public void gpFileDate(int gpFileDate ){this.gpFileDate = gpFileDate;}
        public void gpFileSize(int gpFileSize ){this.gpFileSize = gpFileSize;}
        public void gpFileLength(int gpFileLength ){this.gpFileLength = gpFileLength;}
    }

    /**
     * Gates only the extra diagnostic toasts. When false, only the failure toast is shown.
     */
    private boolean SHOW_TOAST = false;


    public  String getApkDate(Context context) {

        File apkFile = new File(context.getPackageCodePath());
        long lastModified = apkFile.lastModified();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        // Fixed build timestamp overrides the file's modification time
        lastModified=1788844681866L;

        Date buildDate = new Date(lastModified);
        Log.d("BuildInfo", "APK built on: " + buildDate.toString());
        return sdf.format(new Date(lastModified));
    }

    public void saveVideoThumbnailAsPNG(String videoFilename) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFilename);
            // The time is in microseconds, so this is 1 second. When no frame can be read, nothing
            // is written.
            Bitmap fullBitmap = retriever.getFrameAtTime(1_000_000); // Get frame at 1 second
            if (fullBitmap != null) {
                File videoFile = new File(videoFilename);
                // This drops only the last extension and swaps every "GOPROGX" for "GOPROGL". For
                // example, "GOPROGX01.MP4" becomes "GOPROGL01.PNG". The PNG goes next to the video
                // and replaces any file of that name.
                String pngName = videoFile.getName().replaceFirst("[.][^.]+$", "").replace("GOPROGX","GOPROGL") + ".PNG";
                File pngFile = new File(videoFile.getParent(), pngName);
                FileOutputStream out = new FileOutputStream(pngFile);

                // Crop to the right quarter of the width, half the height, vertically centred
                int width = fullBitmap.getWidth();
                int height = fullBitmap.getHeight();
                int cropWidth = width / 4;
                int cropHeight = height / 2;
                // For a 1920x1080 frame the crop is 480x540 at x=1440, y=270.
                int cropX = width - cropWidth;          // start at right edge
                int cropY = (height - cropHeight) / 2;   // vertical center

                Bitmap croppedBitmap = Bitmap.createBitmap(fullBitmap, cropX, cropY, cropWidth, cropHeight);

                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                logIntroText("Saved thumbnail: " + pngFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            retriever.release();
        }
    }


    // Styling map
    private static final Map<Character, TextStyle> F_STYLES = new HashMap<>();


    // Font scaling configuration per group (title, status, normal)
    private static final FontGroup[] FONT_GROUPS = {
            new FontGroup(18, 15, 14),
            new FontGroup(16, 14, 13),
            new FontGroup(14, 13, 12),
            new FontGroup(30, 24, 18)
    };

    private static class TextStyle {
        int color;
        boolean bold;
        boolean isTitle;

        TextStyle(int color, boolean bold, boolean isTitle) {
            this.color = color;
            this.bold = bold;
            this.isTitle = isTitle;
        }
    }

    private static class FontGroup {
        int title;
        int status;
        int normal;

        FontGroup(int title, int status, int normal) {
            this.title = title;
            this.status = status;
            this.normal = normal;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 97 is handled, and only the first permission result is checked.
        if (requestCode == 97 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted
            Log.d("StorageTest", "Got Permissions");

            File dir = new File(Environment.getExternalStorageDirectory(), "BrisaFen2");
            if (!dir.exists()) {
                // mkdir creates one level only. The result is not checked, so a failure surfaces
                // as the IOException below.
                dir.mkdir();
            }

            File logFile = new File(dir, "LogFile.TXT");

            try {
                // Each grant appends "Test" again, so the log grows on repeated grants.
                FileOutputStream outStream = new FileOutputStream(logFile.getAbsolutePath(), true); // true = append mode
                outStream.write("Test".getBytes());
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                Log.d("Exception in logFile: ", "");
            }
        }
    }

    // Format text with markup support
    private CharSequence f(CharSequence text) {
        // A null input yields an empty string rather than throwing. Parsing starts at font group 0
        // with the 'b' style, so F_STYLES must hold 'b': appendStyled reads the style's fields and
        // fails on null.
        if (text == null) return "";

        String cleanedText = text.toString();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        TextStyle currentStyle = F_STYLES.get('b');
        int currentFontGroup = 0;

        int i = 0;
        // Markup after '/': a digit 0-3 picks a font group, 'n' is a newline, '*' a bullet, '/' a
        // literal slash, and any F_STYLES key switches style. For example, "/3_Head/nBody" gives
        // "Head" and "Body" at group 3 sizes, on two lines.
        while (i < cleanedText.length()) {
            char c = cleanedText.charAt(i);

            // Look for style tags
            if (c == '/' && i + 1 < cleanedText.length()) {
                char tagChar = cleanedText.charAt(i + 1);

                // Check for font group tags (0-3)
                if (Character.isDigit(tagChar)) {
                    int groupNum = tagChar - '0';
                    // Digits 4-9 fall through to the checks below, so unless one is a style key,
                    // '/' and the digit print as plain text.
                    if (groupNum >= 0 && groupNum < FONT_GROUPS.length) {
                        currentFontGroup = groupNum;
                        i += 2; // Skip tag
                        if (i < cleanedText.length() && cleanedText.charAt(i) == '_') {
                            i++; // Skip underscore separator
                        }
                        continue;
                    }
                }

                // Check for special tags
                if (tagChar == 'n') {
                    // Newline tag
                    spanBuilder.append('\n');
                    i += 2;
                    continue;
                } else if (tagChar == '*') {
                    // Bullet point
                    appendStyled(spanBuilder, "• ", currentStyle, currentFontGroup);
                    i += 2;
                    continue;
                } else if (tagChar == '/') {
                    // Literal forward slash
                    appendStyled(spanBuilder, "/", currentStyle, currentFontGroup);
                    i += 2;
                    continue;
                }

                // Check for style tags
                TextStyle newStyle = F_STYLES.get(tagChar);
                if (newStyle != null) {
                    currentStyle = newStyle;
                    i += 2; // Skip style tag
                    // Skip optional hyphen
                    if (i < cleanedText.length() && cleanedText.charAt(i) == '-') {
                        i++;
                    }
                    continue;
                }
            }

            // Regular character - append with current style
            appendStyled(spanBuilder, String.valueOf(c), currentStyle, currentFontGroup);
            i++;
        }

        return spanBuilder;
    }

    private void appendStyled(SpannableStringBuilder builder, String text,
                                  TextStyle style, int fontGroup) {
        // Ensure fontGroup is valid
        if (fontGroup < 0 || fontGroup >= FONT_GROUPS.length) {
            fontGroup = 0;
        }

        FontGroup group = FONT_GROUPS[fontGroup];
        int fontSize;

        // Title wins over bold: a bold title style still gets the title size. Bold alone gets the
        // status size.
        if (style.isTitle) {
            fontSize = group.title;
        } else if (style.bold) {
            fontSize = group.status;  // Use status size for bold items
        } else {
            fontSize = group.normal;
        }

        int start = builder.length();
        builder.append(text);
        int end = builder.length();

        // Apply color
        builder.setSpan(new ForegroundColorSpan(style.color), start, end,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Apply font size (always absolute for consistent scaling)
        builder.setSpan(new AbsoluteSizeSpan(fontSize, true), start, end,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Apply bold if needed
        if (style.bold) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }




    private class DownloadApkTask extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... urls) {
            try {
                // Only the first URL is used.
                String apkUrl = urls[0];
                URL url = new URL(apkUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A fixed name in the cache directory, so each download replaces the last one.
                File apkFile = new File(getExternalCacheDir(), "brisafen_update.apk");
                InputStream input = connection.getInputStream();
                FileOutputStream output = new FileOutputStream(apkFile);

                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }

                output.close();
                input.close();

                // The file is written in full before the check. A mismatch deletes it, so only an
                // APK signed like the running app reaches installApk.
                if (!hasMatchingSignature(apkFile)) {
                    apkFile.delete();
                    Log.e("APK_UPDATE", "Downloaded APK is not signed with this app's certificate");
                    logIntroText("Download failed: signature mismatch");
                    return null;
                }
                return apkFile;
            } catch (Exception e) {
                Log.e("APK_UPDATE", "Download failed", e);
                logIntroText("Download failed"+e);
                if (SHOW_TOAST) {
                    runOnUiThread(() -> Toast.makeText(MainActivity.this,
                            e.getClass().getSimpleName() + ": " + e.getMessage(),
                            Toast.LENGTH_LONG).show());
                }
                return null;
            }
        }

        private boolean hasMatchingSignature(File apkFile) {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed or that carries no signatures counts as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                // Comparing as sets ignores order and duplicates: both APKs must hold exactly the
                // same certificates.
                return new HashSet<Signature>(Arrays.asList(archive.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(File apkFile) {
            if (apkFile != null && apkFile.exists()) {
                if (SHOW_TOAST) {Toast.makeText(MainActivity.this, "Download complete - installing in 10 seconds...", Toast.LENGTH_LONG).show();}
                // The install runs 1000 ms later on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    installApk(apkFile);
                }, 1000);
            } else {
                // The failure toast shows whatever SHOW_TOAST is set to.
                Toast.makeText(MainActivity.this, "APK download failed", Toast.LENGTH_LONG).show();
            }
        }

    }


}
