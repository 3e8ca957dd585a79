/*
 * Kills the current process by its own pid, ending all of its threads at once.
 */
package app.zenrolio.whatscleaner;

/**
 * Ends the app by killing its own process.
 */
public class AppExiter {
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
