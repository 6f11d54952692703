package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the example app under Robolectric, its host: `ExampleMain <job>` (see README).
 */
public final class ExampleMain {
    public static void main(String[] args) {
        // The job goes in as a system property, since JUnitCore passes no arguments to the test.
        System.setProperty(ExampleApp.JOB, args.length > 0 ? args[0] : "interstitial");
        Result result = new JUnitCore().run(ExampleApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getTrace());
        }
        // Exit code 0 only when the run had no failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
