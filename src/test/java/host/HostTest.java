/*
 * Gives host-driven tests a substring check on Host.shown and stops the SDK server after each
 * test.
 */
package host;

import org.junit.After;

/** Base of the tests that run the app through the host: what it showed, and the server stopped after each test. */
public abstract class HostTest {

    protected static boolean shown(String text) {
        return Host.shown.toString().contains(text);
    }

    @After
    public void stopServer() throws Exception {
        Host.stop();
    }
}
