/*
 * Downloads an APK through the system DownloadManager and, when a completion broadcast reports
 * success, opens the package installer on it. Each start command carrying a URL spawns a thread
 * that enqueues one request. One completion receiver is registered on the first such command and
 * unregistered in onDestroy, so every download this service starts shares it. On success the
 * receiver resolves the file's path, runs chmod 644 on it, launches the install intent and stops
 * the service.
 */
package com.dravinor.book.ad.bayescom;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class BayesDownloadService extends Service{
    public boolean lackPermission = false;
    /**
     * Extra key from which onStartCommand reads the download address; a start intent without it
     * starts nothing.
     */
    public static final String DOWNLOAD_URL = "download_url";
    public static final String DOWNLOAD_FILE_NAME="download.apk";
    public static final String DOWNLOAD_FOLDER_NAME = "download";
    private DownloadCompleteReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound: returning null refuses every bind request.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getExtras().getString(DOWNLOAD_URL);
            if (url != null) {
                // Registering only while receiver is null keeps a single registration across
                // repeated starts, matching the single unregister in onDestroy.
                if (receiver == null) {
                    receiver = new DownloadCompleteReceiver();
                    registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
                // Enqueueing runs off the main thread, with a new thread per call, so two start
                // commands with URLs queue two downloads.
                Thread downloadThread = new Thread(new DownloadRunable(url));
                downloadThread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver stays null if no URL ever arrived, and unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Runnable that enqueues one DownloadManager request for the URL given at construction.
     */
    class DownloadRunable implements Runnable {
        private String mDownloadUrl;

        public DownloadRunable(String url) {
            mDownloadUrl = url;
        }

        public void run() {
            startDownload();
        }

        private void startDownload() {
            // enqueue only queues the transfer, and its result arrives later through
            // DownloadCompleteReceiver; any exception from parsing, setup or enqueue is caught
            // here and dropped.
            try {
                android.app.DownloadManager downloadManager=(android.app.DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request down=new DownloadManager.Request(Uri.parse(mDownloadUrl));
                down.setMimeType("application/vnd.android.package-archive");
                // Every request writes to the same fixed name in the app's external Downloads
                // folder, not to DOWNLOAD_FILE_NAME.
                down.setDestinationUri(Uri.fromFile(new File( getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "down.apk")));//保存的位置
                down.setTitle("下载应用");
                down.setVisibleInDownloadsUi(true);
                downloadManager.enqueue(down);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Starts a separate chmod process that gives the owner read/write and everyone read; exec does
     * not wait for chmod to finish, and an IOException from starting it is only printed.
     */
    private void setPermission(String absolutePath) {
        String[] command = {"chmod", "644", absolutePath};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A Uri with no scheme or with the file scheme yields its path, and a content Uri yields the
     * _data column of the first row of a query. A null Uri, any other scheme, an empty cursor or a
     * missing column all yield null.
     */
    public String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the value used when the broadcast carries no download id.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                checkStatus(context, downloadApkId);
            }
        }

        /**
         * Looks up the finished download by id. Only STATUS_SUCCESSFUL acts; paused, pending,
         * running and failed states do nothing.
         */
        private void checkStatus(Context context,Long downloadApkId) {
            android.app.DownloadManager downloadManager = (android.app.DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
            query.setFilterById(downloadApkId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                        // Success order: resolve the path, chmod it, launch the installer, then
                        // stopSelf, which leads to onDestroy unregistering this receiver.
                        Uri uri = downloadManager.getUriForDownloadedFile(downloadApkId);
                        String filePath = getRealFilePath(context,uri);
                        setPermission(filePath);
                        installApk(context,filePath);

                        BayesDownloadService.this.stopSelf();
                        break;
                }
            }
            if (c != null) {
                c.close();
            }
        }

        private void installApk(Context context,String filePath) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            if(context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N){
                File file = new File(filePath);
                // FLAG_ACTIVITY_NEW_TASK is required because the context here may be a
                // non-Activity context.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // getUriForFile throws IllegalArgumentException unless a FileProvider is declared
                // under packageName + ".fileprovider" with paths that cover the file.
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }else {
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            }
            context.startActivity(installIntent);
        }
    }
}
