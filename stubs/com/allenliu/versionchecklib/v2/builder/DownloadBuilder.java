// Stand-in for CheckVersionLib's DownloadBuilder: shows the update dialog and downloads the file for real.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private static AlertDialog shownDialog;
    private static volatile Thread runningDownload;

    private final UIData uiData;
    private boolean forceRedownload;
    private ForceUpdateListener forceUpdateListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public static void cancelAll() {
        if (shownDialog != null) {
            shownDialog.dismiss();
            shownDialog = null;
        }
        Thread download = runningDownload;
        if (download != null) {
            download.interrupt();
        }
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    /**
     * Unlike the library, which shows its dialog in its own activity and downloads from its own
     * service, this stub shows a plain AlertDialog at once. Its positive button starts the
     * download on a single thread.
     */
    public void executeMission(final Context context) {
        shownDialog = new AlertDialog.Builder(context)
                .setTitle(uiData.title)
                .setMessage(uiData.content)
                .setCancelable(forceUpdateListener == null)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context.getApplicationContext());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (forceUpdateListener != null) {
                            forceUpdateListener.onShouldForceUpdate();
                        }
                    }
                })
                .show();
    }

    /** The file goes to the app's download folder, named after the last part of the address. */
    private static File targetFile(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = Uri.parse(url).getLastPathSegment();
        return new File(dir != null ? dir : context.getCacheDir(), name == null ? "update.apk" : name);
    }

    private void download(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = targetFile(context, uiData.downloadUrl);
        Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
        runningDownload = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = file.exists() && !forceRedownload;
                if (!ok) {
                    ok = fetch(uiData.downloadUrl, file);
                }
                final boolean done = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!done) {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(context, "下载完成: " + file.getPath(), Toast.LENGTH_LONG).show();
                        try {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(install);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        runningDownload.start();
    }

    private static boolean fetch(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return false;
                    }
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return part.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
