/*
 * One JUnit test under Robolectric drives a whole session: launch, a system-info print, each line
 * of the start.script file passed to Host.step in file order, then stop; with the property unset,
 * no step runs.
 */
package host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pridetra.ext.NativeHelper;

/** The start driver: launches the app and runs the script named by -Dstart.script, one step a line. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.launch();
        Host.print("system info " + NativeHelper.getSystemInfo());
        String script = System.getProperty("start.script");
        if (script != null) {
            for (String line : Files.readAllLines(Paths.get(script))) Host.step(line);
        }
        Host.stop();
    }
}
