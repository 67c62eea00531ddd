// Stand-in servers for runs and tests (not part of the app): the FTP server (Apache FtpServer) and the mail
// server (GreenMail SMTP) that the send channels talk to, on 127.0.0.1, with their own accounts.
package norraNo.ital;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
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
    public static File ftpHome;
    public static int smtpPort;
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
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        user.setHomeDirectory(ftpHome.getPath());
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
        smtpPort = freePort();
        mail = new GreenMail(new ServerSetup(smtpPort, HOST, ServerSetup.PROTOCOL_SMTP));
        mail.setUser(MAIL_USER, MAIL_USER, MAIL_PASSWORD);
        mail.start();
        System.out.println("FTP stand-in: ftp://" + HOST + ":" + ftpPort + " user " + FTP_USER + " password "
                + FTP_PASSWORD + " (files in " + ftpHome + ")");
        System.out.println("Mail stand-in: smtp://" + HOST + ":" + smtpPort + " user " + MAIL_USER + " password "
                + MAIL_PASSWORD);
        WsStandIn.start();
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
