package git.dzc.downloadmanagerlib.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an outside download library's task (obfuscated names kept, as the app calls
 * them): id b/a, save folder c/e, url d, file name e/g, percent d(), status f(), listeners b().
 */
public class e {
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;

    private String id;
    private String dir;
    private String url;
    private String fileName;
    volatile float percent;
    volatile int status = STATUS_INIT;
    private final List<f> listeners = new ArrayList<f>();

    public void b(String id) {
        this.id = id;
    }

    public void c(String dir) {
        this.dir = dir;
    }

    public void d(String url) {
        this.url = url;
    }

    public void e(String fileName) {
        this.fileName = fileName;
    }

    public String a() {
        return id;
    }

    public float d() {
        return percent;
    }

    public String e() {
        return dir;
    }

    public String g() {
        return fileName;
    }

    public int f() {
        return status;
    }

    public List<f> b() {
        return listeners;
    }

    String url() {
        return url;
    }
}
