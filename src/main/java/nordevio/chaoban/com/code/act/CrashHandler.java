/*
 * Process-wide handler for uncaught exceptions. init installs the singleton as the default handler
 * and keeps the previous one. Each crash appends a report, made of a timestamp, the thread name
 * and the stack trace, to crash.log in the app's files directory, and then passes the exception on
 * to the previous handler. init must run before any crash, because saveCrashReport reads mContext.
 */
package nordevio.chaoban.com.code.act;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获: 把未捕获异常的报告写入 crash.log, 再交给之前的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The identity check stops a second init call from storing this handler as its own
        // previous handler, which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashReport(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashReport(Thread thread, Throwable ex) {
        File file = new File(mContext.getFilesDir(), "crash.log");
        // The FileWriter opens in append mode, so reports pile up across crashes. Any failure
        // while writing is only printed, so the handler chain still runs.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                    + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
