// Stand-in for the B4A Phone library (anywheresoftware.b4a.phone.Phone): the SDK version and shell commands.
package anywheresoftware.b4a.phone;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class Phone {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Runs the command (split at white space, followed by args when not null) as a process, appends its
     * standard output and error to stdOut and stdErr (dropped where null) and returns its exit code.
     */
    public int Shell(String command, String[] args, StringBuilder stdOut, StringBuilder stdErr) throws Exception {
        ArrayList<String> words = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
        if (args != null)
            words.addAll(Arrays.asList(args));
        final Process process = new ProcessBuilder(words).start();
        process.getOutputStream().close();
        final String[] error = {""};
        Thread errorReader = new Thread(() -> error[0] = readAll(process.getErrorStream()), "Phone.Shell");
        errorReader.start();
        String output = readAll(process.getInputStream());
        errorReader.join();
        int exitCode = process.waitFor();
        if (stdOut != null)
            stdOut.append(output);
        if (stdErr != null)
            stdErr.append(error[0]);
        return exitCode;
    }

    private static String readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            input.transferTo(out);
        } catch (IOException e) {
            // keep what was read
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
