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
 * Stand-in for an outside download library's manager (obfuscated names kept, as the app calls
 * them), downloading with okhttp through the app's shared client. Tasks are kept by id:
 * a(e, f) adds a task and its listener, a(String) starts or resumes it and returns it, a(e)
 * forgets it, b(String) cancels, c(String) pauses, d(String) looks it up.
 */
public class d_2 {

    private static d_2 instance;
    private final Map<String, e> tasks = new HashMap<String, e>();

    public static synchronized d_2 a(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public synchronized void a(e task, f listener) {
        e known = tasks.get(task.a());
        if (known == null) {
            known = task;
            tasks.put(task.a(), task);
        }
        known.b().add(listener);
    }

    public synchronized e a(String id) {
        e task = tasks.get(id);
        if (task != null && task.status != e.STATUS_COMPLETED && task.status != e.STATUS_DOWNLOADING) {
            start(task);
        }
        return task;
    }

    public synchronized void a(e task) {
        tasks.remove(task.a());
    }

    public void b(String id) {
        setStatus(id, e.STATUS_CANCELLED);
    }

    public void c(String id) {
        setStatus(id, e.STATUS_PAUSED);
    }

    public synchronized e d(String id) {
        return tasks.get(id);
    }

    private void setStatus(String id, int status) {
        e task = d(id);
        if (task != null && task.status == e.STATUS_DOWNLOADING) {
            task.status = status;
            for (f listener : new ArrayList<f>(task.b())) {
                if (status == e.STATUS_PAUSED) {
                    listener.d(task);
                } else {
                    listener.e(task);
                }
            }
        }
    }

    private void start(final e task) {
        task.status = e.STATUS_DOWNLOADING;
        task.percent = 0;
        for (f listener : new ArrayList<f>(task.b())) {
            listener.a(task);
            listener.b(task);
        }
        HttpClient.enqueue(new Request.Builder().url(task.url()).build(), new Callback() {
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
                    File dir = new File(task.e());
                    dir.mkdirs();
                    long total = response.body().contentLength();
                    long done = 0;
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(new File(dir, task.g()));
                    byte[] buffer = new byte[8192];
                    int n;
                    while (task.status == e.STATUS_DOWNLOADING && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            task.percent = done * 100f / total;
                            for (f listener : new ArrayList<f>(task.b())) {
                                listener.c(task);
                            }
                        }
                    }
                    out.close();
                    if (task.status == e.STATUS_DOWNLOADING) {
                        task.percent = 100;
                        task.status = e.STATUS_COMPLETED;
                        for (f listener : new ArrayList<f>(task.b())) {
                            listener.f(task);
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

    private void fail(e task, int code) {
        task.status = e.STATUS_ERROR;
        for (f listener : new ArrayList<f>(task.b())) {
            listener.a(task, code);
        }
    }
}
