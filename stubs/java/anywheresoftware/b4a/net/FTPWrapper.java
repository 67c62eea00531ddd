// Stand-in for the B4A Net library (anywheresoftware.b4a.net.FTPWrapper): FTP / FTPS client over commons-net.
// Each operation runs on its own thread with its own connection (connect, login, operation, logout) and
// raises its completion event on the main looper.
package anywheresoftware.b4a.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class FTPWrapper {
    private static final int TIMEOUT_MS = 30000;
    private String eventName;
    private String host;
    private int port;
    private String user;
    private String password;
    private boolean passiveMode;
    private boolean useSSL;
    private boolean useSSLExplicit;
    private TrustManager trustManager;

    /** A trust manager that accepts every server certificate. */
    public static class CustomTrustManager extends AbsObjectWrapper<TrustManager> {
        public CustomTrustManager() {
            setObject(new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            });
        }
    }

    public void Initialize(BA ba, String eventName, String host, int port, String user, String password) {
        this.eventName = eventName.toLowerCase(BA.cul);
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    /** Implicit FTPS: TLS from the first byte. */
    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    /** Explicit FTPS: a plain connection upgraded with AUTH TLS. */
    public void setUseSSLExplicit(boolean useSSLExplicit) {
        this.useSSLExplicit = useSSLExplicit;
    }

    /** A CustomTrustManager, or the TrustManager it wraps; used by the FTPS connections. */
    public void SetCustomSSLTrustManager(Object trustManager) {
        this.trustManager = trustManager instanceof CustomTrustManager
                ? ((CustomTrustManager) trustManager).getObject() : (TrustManager) trustManager;
    }

    /** Stores dir/fileName as serverPath, then raises <event>_UploadCompleted(serverPath, success). */
    public Object UploadFile(final BA ba, final String dir, final String fileName, final boolean asciiMode,
            final String serverPath) {
        final Object sender = new Object();
        new Thread(() -> {
            Exception error = null;
            FTPClient client = open();
            try {
                connect(client);
                check(client, client.setFileType(asciiMode ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE),
                        "Setting the file type failed");
                try (InputStream in = new FileInputStream(new File(dir, fileName))) {
                    check(client, client.storeFile(serverPath, in), "Upload of " + serverPath + " failed");
                }
                client.logout();
            } catch (Exception e) {
                error = e;
            } finally {
                close(client);
            }
            raise(ba, sender, error, "_uploadcompleted", serverPath, error == null);
        }, "FTPWrapper").start();
        return sender;
    }

    /**
     * Lists serverPath, then raises <event>_ListCompleted(serverPath, success, folders, files); the arrays
     * hold the entry names as Strings.
     */
    public Object List(final BA ba, final String serverPath) {
        final Object sender = new Object();
        new Thread(() -> {
            Exception error = null;
            ArrayList<Object> folders = new ArrayList<Object>();
            ArrayList<Object> files = new ArrayList<Object>();
            FTPClient client = open();
            try {
                connect(client);
                FTPFile[] entries = client.listFiles(serverPath);
                check(client, FTPReply.isPositiveCompletion(client.getReplyCode()), "Listing " + serverPath + " failed");
                for (FTPFile entry : entries) {
                    if (entry == null || entry.getName().equals(".") || entry.getName().equals(".."))
                        continue;
                    (entry.isDirectory() ? folders : files).add(entry.getName());
                }
                client.logout();
            } catch (Exception e) {
                error = e;
            } finally {
                close(client);
            }
            // The folders and files arrays carry plain name Strings in this stub, unlike the B4A
            // Net library, where they hold FTPEntry objects with the name, size and timestamp of
            // each entry.
            raise(ba, sender, error, "_listcompleted", serverPath, error == null, folders.toArray(), files.toArray());
        }, "FTPWrapper").start();
        return sender;
    }

    /**
     * A new client is built for every call, so no connection outlives one operation here, unlike
     * the B4A Net library's FTP object, which keeps one connection open between operations until
     * it is closed.
     */
    private FTPClient open() {
        FTPClient client;
        if (useSSL || useSSLExplicit) {
            FTPSClient ftps = new FTPSClient(useSSL);
            if (trustManager != null)
                ftps.setTrustManager(trustManager);
            client = ftps;
        } else {
            client = new FTPClient();
        }
        client.setConnectTimeout(TIMEOUT_MS);
        client.setDefaultTimeout(TIMEOUT_MS);
        client.setDataTimeout(Duration.ofMillis(TIMEOUT_MS));
        return client;
    }

    /** Connects and logs in, sets the data connection mode and, for FTPS, a private data channel. */
    private void connect(FTPClient client) throws IOException {
        client.connect(host, port);
        check(client, FTPReply.isPositiveCompletion(client.getReplyCode()), "Connection to " + host + " refused");
        check(client, client.login(user, password), "Login failed");
        if (passiveMode)
            client.enterLocalPassiveMode();
        else
            client.enterLocalActiveMode();
        if (client instanceof FTPSClient) {
            ((FTPSClient) client).execPBSZ(0);
            ((FTPSClient) client).execPROT("P");
        }
    }

    private static void check(FTPClient client, boolean ok, String what) throws IOException {
        if (!ok)
            throw new IOException(what + ": " + String.valueOf(client.getReplyString()).trim());
    }

    private void close(FTPClient client) {
        try {
            if (client.isConnected())
                client.disconnect();
        } catch (IOException e) {
            // the connection is gone either way
        }
    }

    /** Raises the event on the main looper, with the error (if any) stored for LastException first. */
    private void raise(final BA ba, final Object sender, final Exception error, final String event,
            final Object... params) {
        BA.handler.post(() -> {
            if (error != null)
                ba.setLastException(error);
            ba.raiseEvent(sender, eventName + event, params);
        });
    }
}
