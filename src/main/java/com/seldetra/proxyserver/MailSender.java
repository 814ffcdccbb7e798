/*
 * Sends a plain-text email over SMTP with SSL, using the host, port, user and password given to
 * the constructor. The constructor builds the mail session with the object itself as
 * authenticator, so the session reads its credentials from getPasswordAuthentication. sendMail
 * builds the message, opens an smtps transport, sends, closes it, and returns the outcome as a
 * string rather than throwing.
 */
package com.seldetra.proxyserver;

import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class MailSender extends Authenticator {

	private String username;
	private Session session;
	private String password;
	private String host;
	
	
    private int port;
    Multipart attachment = null;
    
    static {
    Security.addProvider(new JsseProvider());
    }

	
    public MailSender(String host, int port, String user, String password) {
    	
    	this.username = user;
        this.port = port;
    	this.password = password;
    	this.host = host;

        // The SSL socket factory is bound to the same port with fallback off, so no plain-socket
        // retry is made. Setting quitwait to false lets close return without waiting for the
        // server's reply to QUIT.
        Properties props = new Properties();
         props.setProperty("mail.transport.protocol", "smtps");
        props.setProperty("mail.host", this.host);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", this.port);
        props.put("mail.smtp.socketFactory.port", this.port);
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        props.setProperty("mail.smtp.quitwait", "false");
        
        session = Session.getDefaultInstance(props, this);
    }
    
    
    /**
     * Returns "ok" after a successful send, otherwise the caught exception's message, which may be
     * null. It is synchronized so calls on one instance do not interleave.
     */
    public synchronized String sendMail(String subject, String body, String sender, String recipients) {
    	
    	String ret = "";
        try{
            MimeMessage message = new MimeMessage(session);
            DataHandler handler = new DataHandler(new TextDataSource(this, body.getBytes(), "text/plain"));
            message.setSender(new InternetAddress(sender));
            message.setSubject(subject);
            message.setDataHandler(handler);
            if (attachment!=null)
            	message.setContent(attachment);
            
            // A comma after the first character means a list, so "a@x,b@y" is parsed into two
            // addresses. A string that starts with a comma goes whole to a single InternetAddress.
            if (recipients.indexOf(',') > 0)
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
            else
                message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients));

            Transport transport = session.getTransport("smtps");
            transport.connect(host, port, username, password);
            try {
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                // Closing in finally releases the connection even when sendMessage throws, and
                // that exception still reaches the outer catch.
                transport.close();
            }
            
            ret = "ok";
        	
        }catch(Exception e){
            ret = e.getMessage();
        }
        return ret;
    }
    
    @Override
    protected final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}
