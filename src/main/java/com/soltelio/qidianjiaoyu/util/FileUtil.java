/*
 * Opens a local file in another app. It checks that the file exists, builds a VIEW intent with a
 * content URI on Android N and later or a file URI before that, guesses the MIME type from the
 * extension, and shows a toast when the file is missing or no app can open it.
 */
package com.soltelio.qidianjiaoyu.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /** Opens a downloaded file with an app that can show its type. */
    public static void openAndroidFile(Context context, String filepath) {
        File file = new File(filepath);
        // Returns early, so no intent is sent for a missing path.
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from any
        // other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.soltelio.qidianjiaoyu.fileprovider", file);
            // Without this grant the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    static String getMimeType(String name) {
        // Takes the last dot, so "report.final.DOCX" yields the extension "DOCX".
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            // Locale.ROOT keeps lowercasing the same on every device, so "DOCX" always becomes
            // "docx" before the lookup.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
