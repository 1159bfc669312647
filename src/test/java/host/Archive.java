package host;

import android.os.Looper;

import com.cyvonia.image.http.ApiException;
import com.cyvonia.image.http.Params;
import com.cyvonia.image.http.ResponseTransformer;
import com.cyvonia.image.http.SchedulerProvider;

import archive.ArchiveServer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in archive server on a local port, one per test sandbox: RetrofitHelper keeps the base
 * URL it first saw, so a fresh server takes the same port again.
 */
public final class Archive {
    private static ArchiveServer server;

    private Archive() {
    }

    /** A server with the data file's state, at the URL the screens get as "url". */
    public static String fresh() throws IOException {
        // The first server takes port 0 so the system picks one; later ones take the port back out
        // of a URL ending ":port/".
        int port = 0;
        if (server != null) {
            port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
            // Stopped first so its port is free for the new server.
            server.stop();
        }
        server = ArchiveServer.start(port);
        Params.BaseUrl = server.url();
        return server.url();
    }

    /** Runs a call the way the screens do; the bean, or the ApiException it ended with. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Object call(Observable<T> call) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        call.compose(SchedulerProvider.getInstance().<T>applySchedulers())
                .compose(ResponseTransformer.<T>handleResult())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T bean) {
                        result.set(bean);
                    }
                }, (Consumer) new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException e) {
                        result.set(e);
                    }
                });
        // Polls for up to 1000 × 10 ms = 10 s, idling the main looper so results posted there
        // arrive; returns null if none came.
        for (int i = 0; result.get() == null && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /** Idles the main looper until the condition holds (or ten seconds pass). */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked right after each idle, so a condition met at once returns without a sleep.
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
