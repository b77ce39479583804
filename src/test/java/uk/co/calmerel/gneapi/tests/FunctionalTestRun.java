package uk.co.calmerel.gneapi.tests;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command (README): runs FunctionalTest's main inside Robolectric, where android.util.Log
 * works, and waits for the fetch threads it starts. Run it with mvn test -Dtest=FunctionalTestRun.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionalTestRun {

    @Test
    public void run() throws InterruptedException {
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        FunctionalTest.main(new String[0]);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(15000);
            }
        }
    }
}
