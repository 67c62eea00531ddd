// Stand-in servers for runs and tests (not part of the app): the FTP server (Apache FtpServer) and the mail
// server (GreenMail SMTP) that the send channels talk to, on 127.0.0.1, with their own accounts.
package norraNo.ital;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.SSLContext;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public final class StandIns {
    public static final String HOST = "127.0.0.1";
    public static final String FTP_USER = "fe";
    public static final String FTP_PASSWORD = "fe-secret";
    public static final String MAIL_USER = "fe@localhost";
    public static final String MAIL_PASSWORD = "fe-secret";
    public static int ftpPort;
    /** FTPS with TLS from the first byte (implicit) and FTPES upgraded with AUTH TLS (explicit). */
    public static int ftpsImplicitPort;
    public static int ftpsExplicitPort;
    public static File ftpHome;
    public static int smtpPort;
    public static int smtpsPort;
    public static GreenMail mail;
    private static FtpServer ftp;

    private StandIns() {
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static void start() throws Exception {
        ftpHome = Files.createTempDirectory("ftp-home").toFile();
        ftpPort = freePort();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(ftpPort);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(HOST);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        SslConfiguration ssl = ssl();
        ftpsImplicitPort = addSslListener(factory, "implicit", ssl, true);
        ftpsExplicitPort = addSslListener(factory, "explicit", ssl, false);
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        user.setHomeDirectory(ftpHome.getPath());
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
        smtpPort = freePort();
        smtpsPort = freePort();
        mail = new GreenMail(new ServerSetup[] {new ServerSetup(smtpPort, HOST, ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(smtpsPort, HOST, ServerSetup.PROTOCOL_SMTPS)});
        mail.setUser(MAIL_USER, MAIL_USER, MAIL_PASSWORD);
        // GreenMail's SMTPS socket enables anonymous cipher suites that the host's Conscrypt provider refuses, and
        // the JDK's TLS cannot set itself up with Conscrypt's EC parameters: both are done while Conscrypt is away
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
            jdk.init(null, null, null);
            jdk.getSocketFactory().createSocket().close();
            mail.start();
        } finally {
            if (conscrypt != null)
                Security.insertProviderAt(conscrypt, 1);
        }
        System.out.println("FTP stand-in: ftp://" + HOST + ":" + ftpPort + " user " + FTP_USER + " password "
                + FTP_PASSWORD + " (files in " + ftpHome + ")");
        System.out.println("Mail stand-in: smtp://" + HOST + ":" + smtpPort + " user " + MAIL_USER + " password "
                + MAIL_PASSWORD);
        System.out.println("TLS stand-ins, same accounts: FTPS implicit port " + ftpsImplicitPort
                + ", FTPES explicit port " + ftpsExplicitPort + ", SMTPS port " + smtpsPort);
        WsStandIn.start();
    }

    /** The server certificate of the FTPS listeners: the self-signed key store that GreenMail bundles. */
    private static SslConfiguration ssl() throws Exception {
        File keyStore = File.createTempFile("ftps", ".p12");
        keyStore.deleteOnExit();
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            Files.copy(in, keyStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keyStore);
        ssl.setKeystoreType("PKCS12");
        ssl.setKeystorePassword("changeit");
        return ssl.createSslConfiguration();
    }

    private static int addSslListener(FtpServerFactory factory, String name, SslConfiguration ssl, boolean implicit)
            throws Exception {
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(freePort());
        listener.setSslConfiguration(ssl);
        listener.setImplicitSsl(implicit);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(HOST);
        data.setSslConfiguration(ssl);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener(name, listener.createListener());
        return listener.getPort();
    }

    public static void stop() {
        if (ftp != null)
            ftp.stop();
        if (mail != null)
            mail.stop();
        ftp = null;
        mail = null;
        WsStandIn.stop();
    }
}
