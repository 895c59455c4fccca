package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendStub;
import com.dortevik.smartsecurity.pages.splash.SplashView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: a stand-in for the phone. Robolectric hosts the app: it creates the
 * Application from the manifest and opens the launcher activity, SplashView, with the client
 * pointed at the backend stand-in. The activities the app then opens are followed until it settles,
 * and the screen it reached is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendStub.shared();
        Activity screen = Robolectric.buildActivity(SplashView.class).setup().get();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }
}
