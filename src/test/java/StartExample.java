import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

// The start: the host's part around UnityInit.init, then the texts of each dialog showing.
// Run with: mvn -q test -Dtest=StartExample
public class StartExample extends HostSupport {

    @Test
    public void start() throws Exception {
        startAsUnity();
        // 30 rounds × 100 ms of sleep give the background threads about three seconds before the
        // output is printed.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        for (Dialog dialog : showingDialogs()) {
            System.out.println("--- " + dialog.getClass().getSimpleName());
            texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
        }
    }
}
