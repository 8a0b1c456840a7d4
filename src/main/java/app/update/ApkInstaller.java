/*
 * Downloads an update package on a background thread and then opens the system installer for it.
 * downloadApk stores the context and target directory in static fields that installApk reads
 * later, so installApk only works after a download has set them. At the end of the stream the
 * download thread sends message 2 through the handler, which runs installApk on the handler's
 * looper, and then it calls the listener. Setting cancelled stops the copy loop.
 */
package app.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ApkInstaller {
    public static Context context;
    public static boolean cancelled;
    public static String apkDir;

    /**
     * The handler is created on the thread that first loads the class, so its messages run on that
     * thread's looper; message 1, sent once per read, is ignored.
     */
    @SuppressLint("HandlerLeak")
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    onDownloadFinished();
                    break;
            }
        }
    };

    public static void onDownloadFinished() {
        installApk();
    }

    public interface DownloadListener {
        void success();
    }

    public static void downloadApk(Context context, final String downLoadUrl, DownloadListener downloadListener) {
        ApkInstaller.context = context;
        new Thread(() -> {
            try {
                // Without mounted external storage the thread exits quietly and the listener is
                // never called.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    return;
                String sdCardDirectory = Environment.getExternalStorageDirectory() + "/"; // 获取sd卡的目录
                // From N on the installer reads through FileProvider, so the package stays in the app's own files
                // where no other app can replace it; before N it reads a file: URI and needs shared storage.
                apkDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getFilesDir() + "/" : sdCardDirectory) + "oil";
                File file = new File(apkDir);
                if (!file.exists()) {
                    // mkdir creates only the last directory, so its parent must already exist.
                    file.mkdir();
                }
                URL url = new URL(downLoadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream is = connection.getInputStream();
                connection.getContentLength();

                // The file is named after the current app version name, which installApk uses to
                // find it again.
                FileOutputStream fos = new FileOutputStream(new File(apkDir, AppUtils.getAppVersionName()));
                byte[] buffer = new byte[1024];
                // Reads in 1024-byte chunks. End of stream sends message 2 and leaves the loop,
                // while a set cancelled flag leaves it without that message, so no install starts,
                // though success() is still called below.
                while (cancelled == false) {
                    int len = is.read(buffer);
                    handler.sendEmptyMessage(1);
                    Log.e("asfafsa", "xx");
                    if (len < 0) {
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
                downloadListener.success();
                Log.e("asfafsa", "b");
            } catch (Exception e) {
                Log.e("asfafsa", e.getMessage() + "a");
                e.printStackTrace();

            }
        }).start();
    }

    /**
     * 安装apk
     */
    public static void installApk() {
        File apkFile = new File(apkDir, AppUtils.getAppVersionName());
        if (!apkFile.exists()) {
            return;
        }
        // setFlags replaces any earlier flags, so each branch ends with only its own flag set.
        Intent install = new Intent(Intent.ACTION_VIEW);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //参数2:清单文件provider节点里面的authorities :
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(apkFile);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // 查询所有符合 intent 跳转目标应用类型的应用，注意此方法必须放置在 setDataAndType 方法之后
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(install, 0);
            // The installer starts only when some activity can handle the intent; otherwise
            // nothing happens, and any exception is printed.
            if (resInfoList.size() > 0) {
                context.startActivity(install);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
