/*
 * Downloads an APK from a URL passed in the start intent and hands the saved file to an install
 * activity. onStart checks the network, cancels any earlier download and runs a DownloadTask. That
 * task requests a progress notification, streams the response body to a file in the public
 * Downloads folder or in app-private storage, and publishes whole-percent progress. When it ends,
 * it closes the notification and either starts the install intent or shows a failure message. The
 * service stops itself when the network is down, when starting fails, and after every download.
 */
package com.allalia.mobile.btb.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.allalia.mobile.btb.R;
import com.allalia.mobile.btb.json.UpdateJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LinuxUtils;
import com.allalia.mobile.btb.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateService extends BaseService {

    public static final String EXTRA_UPDATE_VO = "updateVo";

    /**
     * %1$s receives the percent value, and %% prints a literal percent sign.
     */
    public static final String TPL_UPDATE_DESC = "比特帮更新%1$s%%";

    /**
     * notification id
     */
    private static final int NOTIFICATION_ID = 274;

    /**
     * download file name
     */
    private static final String DOWNLOAD_FILE_NAME = "BTBang.apk";

    /**
     * notification manager
     */
    protected NotificationManager manager;

    protected Handler handler = new Handler();

    private String Url;

    private Notification notification = null;

    private UpdateJSON updateVo;

    /**
     * The extra is stored under EXTRA_UPDATE_VO but holds the plain URL string, which onStart
     * reads back.
     */
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_UPDATE_VO, url);
        return intent;
    }

    /**
     * 设置文件权限
     */
    public void chmod(String file, String permission) {
        LinuxUtils.chmod(file, permission);
    }

    /**
     * 获取下载保存的文件路径
     */
    public File getDownloadFile() {
        // Only the internal-storage branch opens a stream, which creates the file there; finally
        // closes that stream in either case.
        FileOutputStream fos = null;
        try {
            // On external storage the File is only described here; the download task's
            // FileOutputStream creates it.
            if (AndroidUtils.isExternalStorageWritable()) {
                File folder = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                return new File(folder, DOWNLOAD_FILE_NAME);
            } else {
                fos = openFileOutput(DOWNLOAD_FILE_NAME, Context.MODE_WORLD_READABLE);
                return getFileStreamPath(DOWNLOAD_FILE_NAME);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Wraps the checked exception in an unchecked one; inside the download task, the catch
            // block turns it into a null result.
            throw new RuntimeException(
                    "文件读取异常，请检查SD卡是否安装好或者手机存储空间已满");
        } finally {
            StreamUtils.close(fos);
        }
    }

    private void initNotification() {

        notification = new Notification(R.drawable.icon_range_download, "比特帮更新",
                System.currentTimeMillis());

        notification.contentView = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.updata_loading);
        // A maximum of 100 lets the task's percent values be passed straight to the progress bar.
        notification.contentView.setProgressBar(R.id.updata_progressbar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.updata_text,
                String.format(TPL_UPDATE_DESC, 0));

        Intent i = new Intent();
        notification.contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 1,
                i, PendingIntent.FLAG_CANCEL_CURRENT);
        // Stored in a field so that onProgressUpdate and toCloseDownloadNotification can reuse it.
        manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancels a running download when the service is destroyed.
        AndroidUtils.cancelTask(downloadTask);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            Url = intent.getStringExtra(EXTRA_UPDATE_VO);
            if (AndroidUtils.isNetworkValid(getService())) {
                // A repeated start replaces the current task rather than running two downloads
                // into the same file.
                AndroidUtils.cancelTask(downloadTask);
                downloadTask = new DownloadTask();
                downloadTask.execute(Url);
            } else {
                AndroidUtils.showMsg(getService(), "当前网络不可用");
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }

    }

    private DownloadTask downloadTask;

    /**
     * Returns the saved file, or null on any error, which is how onPostExecute tells success from
     * failure.
     */
    private class DownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            File apkFile = null;
            try {
                String downloadUrl = params[0];
                Log.d(UpdateService.class.getSimpleName(),
                        "update version downloadUrl:" + downloadUrl);
                URL apkUrl = new URL(downloadUrl);
                URLConnection conn = apkUrl.openConnection();
                conn.connect();
                // 获取文件大小
                is = conn.getInputStream();

                // The content length from the response is used only to compute progress
                // percentages.
                int fileSize = conn.getContentLength();
                int percent = 0;
                int downloadedSize = 0;
                if (is != null) {
                    apkFile = getDownloadFile();
                    // Mode 644 gives the owner read and write access, and group and others read
                    // access, to the file path.
                    chmod(apkFile.getAbsolutePath(), "644");
                    debug("apkFile=" + apkFile);
                    // 创建输出流
                    fos = new FileOutputStream(apkFile);
                    byte[] buff = new byte[1024];
                    int numread;
                    // read returns -1 at the end of the stream; the loop also stops on a zero-byte
                    // read.
                    while ((numread = is.read(buff)) > 0) {
                        fos.write(buff, 0, numread);
                        // 计算当前下载的百分比
                        downloadedSize += numread;
                        // Multiplying by 100L first keeps the product in long range. For example,
                        // 512000 of 1024000 bytes gives 50. A value is published only when the
                        // whole percent rises.
                        int tmpPercent = (int) (downloadedSize * 100L / fileSize);
                        if (tmpPercent > percent) {
                            percent = tmpPercent;
                            publishProgress(percent);
                        }
                    }
                    // A final 100 marks completion. onProgressUpdate does not draw values of 100
                    // or more, and onPostExecute removes the notification.
                    publishProgress(100);
                } else {
                    throw new RuntimeException("stream is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a partly written file, yields null, so the install step
                // is skipped.
                apkFile = null;
            } finally {
                // Both streams are closed whether or not the copy succeeded, the output stream
                // first.
                StreamUtils.close(fos);
                StreamUtils.close(is);
            }
            return apkFile;
        }

        @Override
        protected void onPostExecute(File result) {
            try {
                toCloseDownloadNotification();
                if (result != null) {
                    // The install intent is built from the downloaded file and started from the
                    // service.
                    startActivity(AndroidUtils.getInstallIntent(result));
                } else {
                    toShowToast("下载失败，原因未知");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Runs on every outcome, including when starting the install throws, so the
                // service never outlives its download.
                stopSelf();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Requests the progress notification before the download begins.
            toShowDownloadNotification();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            try {
                int persent = values[0];
                // Values of 100 or more are not drawn, because the notification is cancelled when
                // the task ends.
                if (persent < 100) {
                    notification.contentView.setProgressBar(R.id.updata_progressbar,
                            100, persent, false);
                    notification.contentView.setTextViewText(R.id.updata_text,
                            String.format(TPL_UPDATE_DESC, persent));
                    manager.notify(NOTIFICATION_ID, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭下载进度提示条
     */
    public void toCloseDownloadNotification() {
        postSafety(new Runnable() {
            @Override
            public void run() {
                // Uses the same fixed ID as initNotification, so this removes the progress
                // notification.
                manager.cancel(NOTIFICATION_ID);
            }
        });
    }

    /**
     * 显示下载进度提示条
     */
    public void toShowDownloadNotification() {
        postSafety(new Runnable() {
            @Override
            public void run() {
                initNotification();
            }
        });
    }
}
