package so.ofo.abroad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): boots the app under Robolectric against the backend stand-in, lets the app's own flow run
 * from the launcher, then prints the activity in front with the texts it shows and writes a screenshot under target/.
 * Run it with `mvn test -Dtest=AppStart`; it is no test of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Host host = new Host().launch().run(Long.getLong("start.millis", 5000));
        File shot = host.screenshot(new File(System.getProperty("start.screenshot", "target/start.png")));
        System.out.println("Activity in front: " + host.front().getClass().getName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        host.stop();
    }
}
