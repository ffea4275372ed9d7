/*
 * Downloads an installer file from the URL in its start intent and asks the user to install it.
 * onStart registers a receiver for "action_stopdown". If the network is available, it then
 * replaces any running DownloadTask with a new one. The task streams the response into the file
 * chosen by getDownloadFile and logs percent progress. On success it shows a confirm dialog on
 * Common.mDialogContext. The service stops itself after the task ends, when the network is
 * unavailable, or when onStart fails.
 */
package com.allalia.mobile.btb.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.allalia.mobile.btb.Common;
import com.allalia.mobile.btb.json.UpdateJSON;
import com.allalia.mobile.btb.utils.AndroidUtils;
import com.allalia.mobile.btb.utils.LinuxUtils;
import com.allalia.mobile.btb.utils.LogicUtils;
import com.allalia.mobile.btb.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends BaseService {
    /**
     * The extra carries the plain download URL string that getIntent puts in and onStart reads.
     */
    public static final String EXTRA_UPDATE_VO = "updateVo";
    protected Handler handler = new Handler();
    private static final String DOWNLOAD_FILE_NAME = "BTBang.apk";

    private String Url;
    private DownloadTask downloadTask;
    private UpdateJSON updateVo;
      
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_UPDATE_VO, url);
        return intent;
    }
 
    /**
     * permission is an octal mode string such as "644" (owner read/write, others read).
     */
    public void chmod(String filePath, String permission) {
        LinuxUtils.chmod(filePath, permission);
    }

    public File getDownloadFile() {
        FileOutputStream fos = null;
        try {
            File file;
            // Uses the public Downloads directory when external storage is writable. Otherwise
            // openFileOutput creates a private internal file so getFileStreamPath can return it.
            // That stream is closed in finally.
            if (AndroidUtils.isExternalStorageWritable()) {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_FILE_NAME);
            } else {
                fos = openFileOutput(DOWNLOAD_FILE_NAME, MODE_PRIVATE);
                file = getFileStreamPath(DOWNLOAD_FILE_NAME);
            }

            return file;
        } catch (FileNotFoundException e) {
            Log.d("DEBUG", "e = " + e);
            e.printStackTrace();
            // Converted to an unchecked exception. Inside DownloadTask the generic catch turns it
            // into a null result.
            throw new RuntimeException("文件读取异常，请检查SD卡是否安装好或者手机存储空间已满");
        } finally {
            StreamUtils.close(fos);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancels the task before unregistering the receiver that could also cancel it.
        AndroidUtils.cancelTask(downloadTask);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Runs on every start, before the URL or network is checked.
        registerBoradcastReceiver();
        try {
            Url = intent.getStringExtra(EXTRA_UPDATE_VO);
            if (AndroidUtils.isNetworkValid(getService())) {
                // Cancelling first lets a new start replace an earlier download writing to the
                // same file.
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

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("action_stopdown")) {
                AndroidUtils.cancelTask(downloadTask);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_stopdown");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private class DownloadTask extends AsyncTask<String, Integer, File> {
        @Override
        protected File doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                String downloadUrl = params[0];
                Log.d("UpdateService", "update version downloadUrl:" + downloadUrl);
                URL apkUrl = new URL(downloadUrl);
                URLConnection conn = apkUrl.openConnection();
                conn.connect();
                is = conn.getInputStream();
                // Can be -1 when the length is unknown. Then every percent below is negative,
                // nothing is published, and only the final 100 is sent. A length of 0 causes a
                // division by zero, which the catch turns into null.
                int fileSize = conn.getContentLength();
                int downloadedSize = 0;

                if (is == null) {
                    throw new RuntimeException("stream is null");
                }
                File apkFile = getDownloadFile();
                chmod(apkFile.getAbsolutePath(), "644");
                debug("apkFile=" + apkFile);
                fos = new FileOutputStream(apkFile);
                byte[] buf = new byte[1024];
                int numread;
                int percent = 0;
                while ((numread = is.read(buf)) > 0) {
                    fos.write(buf, 0, numread);
                    downloadedSize += numread;
                    // Example: with fileSize 2,000,000 and 1,024,000 bytes read, this gives 51.
                    // Progress is published only when the whole percent rises. Above about 21 MB,
                    // downloadedSize * 100 overflows int, giving negative values that are not
                    // published.
                    int oPercent = downloadedSize * 100 / fileSize;
                    if (oPercent > percent) {
                        percent = oPercent;
                        publishProgress(percent);
                    }
                }
                // Sent once the stream ends, whatever percent was last reached.
                publishProgress(100);
                return apkFile;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields null, so onPostExecute shows no dialog but still stops the
                // service.
                return null;
            } finally {
                StreamUtils.close(fos);
                StreamUtils.close(is);
            }
        }

        @Override
        protected void onPostExecute(File result) {
            try {
                if (result != null) {
	                // Without a dialog context, a finished download is kept but the user is not
	                // prompted.
	                if (Common.mDialogContext != null){
	                	LogicUtils.showConfirmDialog(Common.mDialogContext, "是否安装最新版本", LogicUtils.getAppUpContentFromArr(Common.mDialogContext), 1);
	                }
                }
            } catch (Exception e) {
            	 e.printStackTrace();
            	 
            } finally {
                // In finally, so the service stops after every outcome. onDestroy then unregisters
                // the stop receiver.
                stopSelf();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.d("DEBUG", "下载中 = " + values[0]);
        }
    }
}
