/*
 * Runs a native tunnel executable on its own thread and keeps its lifecycle. run() resolves the
 * account host to its first IPv4 address. It then builds a single-line config from decoded
 * constants and preferences, writes it to the app's files directory, and starts the executable
 * from the native library directory with that file as its last argument. Output lines go to
 * StreamReader threads, whose listener logs an error state or starts a RestartTask. interrupt()
 * stops the readers, destroys the process and deletes the config file before interrupting the
 * thread, so a RestartTask can reuse it as a full teardown.
 */
package proxy;

import android.content.Context;

import com.belnono.tunnel.service.UDPService;
import com.belnono.udpmsfastvpn.R;

import core.AppLogger;
import core.LogLevel;

import app.prefs.PrefsStore;
import app.prefs.StreamReader;

import strings.StringDecoder;

import java.io.File;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CoreProcess extends Thread {
    public PrefsStore settings;
    public File configFile;
    /**
     * Set by run() once the executable starts; cleared by interrupt().
     */
    public Process process;
    public Context context;

    public StreamReader outputReader;
    public StreamReader errorReader;

    public CoreProcess(Context context, UDPService udpService) {
        this.context = context;
        this.settings = new PrefsStore(context);
    }

    @Override
    public void interrupt() {
        // Each reader is flagged, interrupted and nulled, so a second interrupt() call, such as
        // the one from the catch blocks in run(), skips work already done.
        if (outputReader != null) {
            outputReader.stopped = true;
            outputReader.interrupt();
            outputReader = null;
        }
        if (errorReader != null) {
            errorReader.stopped = true;
            errorReader.interrupt();
            errorReader = null;
        }
        if (process != null) {
            process.destroy();
            process = null;
        }
        // Deleting the config keeps it from outliving the process that read it.
        if (configFile != null) {
            if (configFile.exists()) {
                configFile.delete();
            }
        }
        // If run() is blocked in process.waitFor(), this makes waitFor throw, and the catch in
        // run() calls interrupt() again, which now finds every field already cleared.
        super.interrupt();
    }


    @Override
    public void run() {
        String account = settings.getAccount();

        InetAddress[] addresses = new InetAddress[0];

        // An unknown host leaves the array empty instead of stopping run().
        try {
            addresses = InetAddress.getAllByName(account);
        } catch (UnknownHostException ignored){}

        // The loop keeps the first IPv4 address. If none is found, inetAddress stays null and the
        // exception below keeps the unresolved host name in account.
        try {
            Inet4Address inetAddress = null;
            for (InetAddress add : addresses) {
                if (add instanceof Inet4Address) {
                    inetAddress = (Inet4Address) add;
                    break;
                }
            }

            // Throws when no IPv4 address was resolved
            account = inetAddress.getHostAddress();

        } catch (Exception e) {
            // Only exception text that contains the decoded marker schedules a restart; run()
            // carries on building the config either way.
            String exp = String.valueOf(e);
            String errorMarker = StringDecoder.decode("", "");
            if (exp.contains(errorMarker)) {
                new Thread(new RestartTask(this)).start();
            }
        }

        String server = account + StringDecoder.decode("", "");
        String secondField = StringDecoder.decode("", "");
        StringBuilder thirdFieldBuilder = new StringBuilder();
        String firstSetting;
        // isEnabled() selects which of two preference keys feeds each half of thirdField, and an
        // absent key yields an empty string.
        if (settings.isEnabled()){
            firstSetting = PrefsStore.preferences.getString(StringDecoder.decode("", ""), "");
        } else {
            firstSetting = PrefsStore.preferences.getString(StringDecoder.decode("", ""), "");
        }
        // thirdField is the first setting, a decoded separator, then the second setting.
        thirdFieldBuilder.append(firstSetting).append(StringDecoder.decode("", ""));
        String secondSetting;
        if (settings.isEnabled()){
            secondSetting = PrefsStore.preferences.getString(StringDecoder.decode("", ""), "");
        } else {
            secondSetting = PrefsStore.preferences.getString(StringDecoder.decode("", ""), "");
        }
        String thirdField = thirdFieldBuilder.append(secondSetting).toString();
        String fourthField = StringDecoder.decode("", "");
        String fifthField = StringDecoder.decode("", "");
        String sixthField = StringDecoder.decode("", "");
        String ninthField = StringDecoder.decode("", "");
        String tenthField = StringDecoder.decode("", "");
        String seventhField = StringDecoder.decode("", "");

        // Ten values fill the decoded format string in order, and the eighth is always blank.
        String config =
                String.format(StringDecoder.decode("", ""),
                        server,
                        secondField,
                        thirdField,
                        fourthField,
                        fifthField,
                        sixthField,
                        seventhField,
                        "",
                        ninthField,
                        tenthField);
        File extDir = context.getFilesDir();
        configFile = new File(extDir.getPath(), StringDecoder.decode("", ""));
        // Stripping newlines makes the config one line; println then adds a single trailing
        // newline.
        config = config.replace("\n", "");
        // The executable is launched only if the file was fully written; otherwise run() tears
        // down at once.
        boolean written = false;
        try {
            PrintWriter out = new PrintWriter(configFile);
            out.println(config);
            out.flush();
            out.close();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (written) {
            String exePath = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder.decode("", "")).getAbsolutePath();
            String[] args = {
                    exePath,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    configFile.getAbsolutePath()
            };


            StreamReader.LineListener listener = new StreamReader.LineListener() {
                @Override
                public void onLine(String line) {
                    // The listener checks its branches in order. The first marker logs an error
                    // state, two other markers are matched and ignored, and a further marker
                    // restarts the core on a new thread so the reader thread is not blocked.
                    if (line.contains(StringDecoder.decode("", ""))) {
                        AppLogger.updateState(
                                StringDecoder.decode("", ""),
                                StringDecoder.decode("", ""),
                                R.string.app_name,
                                LogLevel.ERROR
                        );

                    } else if (line.contains(StringDecoder.decode("", ""))
                            || line.contains(StringDecoder.decode("", ""))) {
                    } else if (line.contains(StringDecoder.decode("", ""))) {
                        new Thread(new RestartTask(CoreProcess.this)).start();
                    } else if (line.contains(StringDecoder.decode("", ""))) {
                    }
                }
            };
            try {
                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command(args);
                // With stderr merged into stdout, every line reaches the listener through
                // outputReader.
                processBuilder.redirectErrorStream(true);
                process = processBuilder.start();
                outputReader = new StreamReader(process.getInputStream(), listener);
                errorReader = new StreamReader(process.getErrorStream(), listener);
                outputReader.stopped = false;
                outputReader.start();
                errorReader.stopped = false;
                errorReader.start();

                // The thread blocks here until the native process exits. Any failure in starting
                // or waiting ends in interrupt() for cleanup.
                process.waitFor();
            } catch (Exception e) {
                interrupt();
            }
        } else {
            interrupt();
        }
    }
}
