package git.dzc.downloadmanagerlib.download;

/**
 * Stand-in for an outside download library's listener (obfuscated names kept, as the app calls
 * them): prepare, start, progress, pause, cancel, complete, error.
 */
public interface f {
    void a(e task);

    void b(e task);

    void c(e task);

    void d(e task);

    void e(e task);

    void f(e task);

    void a(e task, int errorCode);
}
