package git.dzc.downloadmanagerlib.download;

import android.content.Context;

import com.lannezo.robot.phone.core.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for an outside download library's manager, downloading with okhttp through the app's
 * shared client. Tasks are kept by id: addDownloadTask adds a task and its listener, resume
 * starts or resumes it and returns it, removeTask forgets it, cancel cancels, pause pauses,
 * getTaskById looks it up.
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void addDownloadTask(DownloadTask task, DownloadTaskListener listener) {
        DownloadTask known = tasks.get(task.getId());
        if (known == null) {
            known = task;
            tasks.put(task.getId(), task);
        }
        known.getListeners().add(listener);
    }

    public synchronized DownloadTask resume(String id) {
        DownloadTask task = tasks.get(id);
        if (task != null && task.status != DownloadTask.STATUS_COMPLETED && task.status != DownloadTask.STATUS_DOWNLOADING) {
            start(task);
        }
        return task;
    }

    public synchronized void removeTask(DownloadTask task) {
        tasks.remove(task.getId());
    }

    public void cancel(String id) {
        setStatus(id, DownloadTask.STATUS_CANCELLED);
    }

    public void pause(String id) {
        setStatus(id, DownloadTask.STATUS_PAUSED);
    }

    public synchronized DownloadTask getTaskById(String id) {
        return tasks.get(id);
    }

    private void setStatus(String id, int status) {
        DownloadTask task = getTaskById(id);
        if (task != null && task.status == DownloadTask.STATUS_DOWNLOADING) {
            task.status = status;
            for (DownloadTaskListener listener : new ArrayList<DownloadTaskListener>(task.getListeners())) {
                if (status == DownloadTask.STATUS_PAUSED) {
                    listener.onPause(task);
                } else {
                    listener.onCancel(task);
                }
            }
        }
    }

    private void start(final DownloadTask task) {
        task.status = DownloadTask.STATUS_DOWNLOADING;
        task.percent = 0;
        for (DownloadTaskListener listener : new ArrayList<DownloadTaskListener>(task.getListeners())) {
            listener.onPrepare(task);
            listener.onStart(task);
        }
        HttpClient.enqueue(new Request.Builder().url(task.getUrl()).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                fail(task, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(task, response.code());
                        return;
                    }
                    File dir = new File(task.getSaveDirPath());
                    dir.mkdirs();
                    long total = response.body().contentLength();
                    long done = 0;
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(new File(dir, task.getFileName()));
                    byte[] buffer = new byte[8192];
                    int n;
                    while (task.status == DownloadTask.STATUS_DOWNLOADING && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            task.percent = done * 100f / total;
                            for (DownloadTaskListener listener : new ArrayList<DownloadTaskListener>(task.getListeners())) {
                                listener.onDownloading(task);
                            }
                        }
                    }
                    out.close();
                    if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                        task.percent = 100;
                        task.status = DownloadTask.STATUS_COMPLETED;
                        for (DownloadTaskListener listener : new ArrayList<DownloadTaskListener>(task.getListeners())) {
                            listener.onCompleted(task);
                        }
                    }
                } catch (IOException ex) {
                    fail(task, -1);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(DownloadTask task, int code) {
        task.status = DownloadTask.STATUS_ERROR;
        for (DownloadTaskListener listener : new ArrayList<DownloadTaskListener>(task.getListeners())) {
            listener.onError(task, code);
        }
    }
}
