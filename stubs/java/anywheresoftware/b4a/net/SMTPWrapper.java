// Stand-in for the B4A Net library (anywheresoftware.b4a.net.SMTPWrapper): sends a mail over SMTP, SMTPS or
// SMTP with STARTTLS through angus-mail (jakarta.mail), on a worker thread, then raises <event>_MessageSent.
package anywheresoftware.b4a.net;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class SMTPWrapper {
    private static final String TIMEOUT_MS = "20000";
    private String server;
    private int port;
    private String user;
    private String password;
    private String eventName;
    private boolean useSSL;
    private boolean startTLSMode;
    private List to;
    private String subject;
    private String body;
    private final ArrayList<File> attachments = new ArrayList<File>();

    /** Also starts a new message: no recipients, subject, body or attachments; the user is the sender. */
    public void Initialize(String server, int port, String user, String password, String eventName) {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
        this.eventName = eventName.toLowerCase(BA.cul);
        to = new List();
        to.Initialize();
        subject = "";
        body = "";
        attachments.clear();
    }

    /** SMTPS: TLS from the first byte. */
    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    /** Plain SMTP that must be upgraded with STARTTLS. */
    public void setStartTLSMode(boolean startTLSMode) {
        this.startTLSMode = startTLSMode;
    }

    /** The recipients; add addresses to it. */
    public List getTo() {
        return to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void AddAttachment(String dir, String fileName) {
        attachments.add(new File(dir, fileName));
    }

    /** Sends the message on a worker thread; <event>_MessageSent(success) follows on the main looper. */
    @SuppressWarnings("unchecked")
    public Object Send(final BA ba) {
        final Object eventSender = new Object();
        // Unlike the B4A Net library, whose Send clears the recipients, subject, body and
        // attachments so that the same object can take a new message, this stub copies them for
        // the worker thread and leaves them set. A second Send without a new Initialize sends the
        // same message again.
        final ArrayList<Object> recipients = new ArrayList<Object>(to.getObject());
        final ArrayList<File> files = new ArrayList<File>(attachments);
        final String subject = this.subject, body = this.body, from = this.user;
        new Thread(() -> {
            Exception error = null;
            try {
                send(recipients, files, subject, body, from);
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            BA.handler.post(() -> {
                if (failure != null)
                    ba.setLastException(failure);
                ba.raiseEvent(eventSender, eventName + "_messagesent", failure == null);
            });
        }, "SMTPWrapper").start();
        return eventSender;
    }

    private void send(ArrayList<Object> recipients, ArrayList<File> files, String subject, String body, String from)
            throws Exception {
        String protocol = useSSL ? "smtps" : "smtp";
        String prefix = "mail." + protocol + ".";
        boolean auth = user != null && !user.isEmpty();
        Properties props = new Properties();
        props.put("mail.transport.protocol", protocol);
        props.put(prefix + "host", server);
        props.put(prefix + "port", String.valueOf(port));
        props.put(prefix + "auth", String.valueOf(auth));
        // the server's certificate is accepted as is: any issuer, any host name
        props.put(prefix + "ssl.trust", "*");
        props.put(prefix + "ssl.checkserveridentity", "false");
        props.put(prefix + "connectiontimeout", TIMEOUT_MS);
        props.put(prefix + "timeout", TIMEOUT_MS);
        props.put(prefix + "writetimeout", TIMEOUT_MS);
        if (startTLSMode) {
            props.put(prefix + "starttls.enable", "true");
            props.put(prefix + "starttls.required", "true");
        }
        Session session = Session.getInstance(props);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        for (Object recipient : recipients)
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(String.valueOf(recipient)));
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());
        if (files.isEmpty()) {
            message.setText(body, "UTF-8");
        } else {
            MimeMultipart parts = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            parts.addBodyPart(text);
            for (File file : files) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.attachFile(file);
                parts.addBodyPart(attachment);
            }
            message.setContent(parts);
        }
        message.saveChanges();
        try (Transport transport = session.getTransport(protocol)) {
            transport.connect(server, port, auth ? user : null, auth ? password : null);
            transport.sendMessage(message, message.getAllRecipients());
        }
    }
}
