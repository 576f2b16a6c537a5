package reporting;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Records an error the app survived (such as a failed capture): its stack trace is appended to
 * errors.log in the app's files folder, beside the crash.log of MyCrashHandler.
 */
public class CrashReporter {
    private final Application application;

    public CrashReporter(Application application) {
        this.application = application;
    }

    public void report(Throwable error) {
        File log = new File(application.getFilesDir(), "errors.log");
        try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
            out.println("time: " + System.currentTimeMillis());
            error.printStackTrace(out);
        } catch (Exception ignored) {
            // Nothing else to tell.
        }
    }
}
