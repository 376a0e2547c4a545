/*
 * Sends one plain text message through JavaMail, configured entirely from the System properties.
 * sendSimpleNoReplyMail reads the sender address from those properties and hands everything to
 * sendTextMail. sendTextMail builds a UTF-8 MimeMessage and sends it in one of two ways, depending
 * on mail.smtp.auth: over an explicitly connected, authenticated SMTP transport, or through the
 * static Transport.send.
 */
package au.com.melrotro.model.utilites;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/*
Class MailUtilities

Sends plain text mail using the javamail settings found in the System properties.

sendSimpleNoReplyMail uses the no_reply_email System property as sender.
Authentication is used when mail.smtp.auth is true, with the password taken from
the mail_password System property.
*/

public final class MailUtilities 
{
    private static final String SMTP                            = "smtp";
    private static final String CONTENT_TYPE                    = "Content-Type";
    private static final String CONTENT_TYPE_PAYLOAD            = "text/plain; charset=UTF-8";
    
    private static final String MAIL_SMTP_HOST                  = "mail.smtp.host"; 
    private static final String MAIL_SMTP_PORT                  = "mail.smtp.port";
    private static final String MAIL_SMTP_AUTH                  = "mail.smtp.auth";
    private static final String MAIL_SMTP_USER                  = "mail.smtp.user";
    /**
     * This is not a JavaMail key, so JavaMail never reads it; only sendTextMail passes it to
     * connect.
     */
    private static final String MAIL_SMTP_PASSWORD_NOT_JAVAMAIL = "mail_password";
    private static final String NO_REPLY_EMAIL                  = "no_reply_email";
   
                        
    private MailUtilities(
            )
    {
        // private to prevent class instantiation
    }
    
    public static void sendSimpleNoReplyMail(
        String to, 
        String subject,
        String messageBody,
        boolean debugMode) 
    throws Exception
    {        
        // The live System properties serve as the session configuration, so host, port and auth
        // come from whatever has been set there.
        Properties properties = System.getProperties();

        final String no_reply_email = (String) properties.get(NO_REPLY_EMAIL);
        sendTextMail(properties, no_reply_email, to, subject, messageBody, debugMode);
    }

   private static void sendTextMail(
           Properties properties,
           String from, 
           String to, 
           String subject, 
           String messageBody, 
           boolean debug)
       throws Exception
   {
       if (debug) {
           printJavaMailProperties(properties);
       }

       // No Authenticator is given; credentials, when they are used, go to Transport.connect
       // below.
       Session session = Session.getInstance(properties, null);   //  Get the Session object. 

       MimeMessage mimeMessage = new MimeMessage(session);
       mimeMessage.setHeader(CONTENT_TYPE, CONTENT_TYPE_PAYLOAD);
   
       mimeMessage.setFrom(new InternetAddress(from));
       
       mimeMessage.setRecipients(Message.RecipientType.TO, new InternetAddress[] {new InternetAddress(to)});
       
       // Message info
       
       mimeMessage.setSubject(subject, "UTF8");
       mimeMessage.setText(messageBody, "UTF8");

       // finally the sending
       
       final Boolean useAuthentication = Boolean.valueOf(properties.getProperty(MAIL_SMTP_AUTH,null)); 
       // Boolean.valueOf gives false for a missing value or any value other than "true", so an
       // unset mail.smtp.auth takes the unauthenticated Transport.send path.
       if (useAuthentication) {
           final Transport tr = session.getTransport(SMTP);
           final String host = properties.getProperty(MAIL_SMTP_HOST,null);
           final String user = properties.getProperty(MAIL_SMTP_USER,null);
           final String password = properties.getProperty(MAIL_SMTP_PASSWORD_NOT_JAVAMAIL,null);
           tr.connect(host, user, password);
           // Transport.sendMessage does not update the headers itself, unlike Transport.send, so
           // saveChanges must run first.
           mimeMessage.saveChanges();
           // Recipients are read from the message, which holds the single TO address set above.
           tr.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
           tr.close();
       }
       else {
           Transport.send(mimeMessage);
       }
   }

   private static void printJavaMailProperties(
           Properties properties)
   {
       String debugString = 
           MAIL_SMTP_HOST + "=" + properties.getProperty(MAIL_SMTP_HOST,null) + "\n";
       debugString += MAIL_SMTP_PORT + "=" + properties.getProperty(MAIL_SMTP_PORT,null) + "\n";
       debugString += MAIL_SMTP_AUTH + "=" + properties.getProperty(MAIL_SMTP_AUTH,null) + "\n";
       debugString += MAIL_SMTP_USER + "=" + properties.getProperty(MAIL_SMTP_USER,null) + "\n";
       // The password is shown as a placeholder so that it never reaches standard output.
       debugString += MAIL_SMTP_PASSWORD_NOT_JAVAMAIL + "=<hidden>\n";                 // don't print password in the log file
       System.out.println(debugString);
}
}
