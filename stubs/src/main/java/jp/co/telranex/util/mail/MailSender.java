/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Sends one plain text mail (UTF-8) over SMTP, handed on to Jakarta Mail.
 */
public class MailSender {

	/** the SMTP server, "host" (port 25) or "host:port" */
	String host;
	/** the sender */
	String from;
	/** the recipients */
	List<String> to = new ArrayList<String>(), cc = new ArrayList<String>(), bcc = new ArrayList<String>();
	/** the subject */
	String subject;
	/** the body */
	String message;

	/** @param smtpServer "host" (port 25) or "host:port" */
	public void setHost(String smtpServer) {
		host = smtpServer;
	}

	/** @param address the sender */
	public void setFrom(String address) {
		from = address;
	}

	/** @param address one more To */
	public void addTo(String address) {
		to.add(address);
	}

	/** @param address one more Cc */
	public void addCc(String address) {
		cc.add(address);
	}

	/** @param address one more Bcc */
	public void addBcc(String address) {
		bcc.add(address);
	}

	/** @param value the subject */
	public void setSubject(String value) {
		subject = value;
	}

	/** @param body the body */
	public void setMessage(String body) {
		message = body;
	}

	/**
	 * Sends the mail to every To, Cc and Bcc.
	 * @throws Exception when it cannot be sent
	 */
	public void send() throws Exception {
		Properties props = new Properties();
		int i = host.lastIndexOf(':');
		props.put("mail.smtp.host", i < 0 ? host : host.substring(0, i));
		props.put("mail.smtp.port", i < 0 ? "25" : host.substring(i + 1));
		MimeMessage msg = new MimeMessage(Session.getInstance(props));
		msg.setFrom(new InternetAddress(from));
		add(msg, Message.RecipientType.TO, to);
		add(msg, Message.RecipientType.CC, cc);
		add(msg, Message.RecipientType.BCC, bcc);
		msg.setSubject(subject, "UTF-8");
		msg.setText(message, "UTF-8");
		msg.setSentDate(new Date());
		Transport.send(msg);
	}

	static void add(MimeMessage msg, Message.RecipientType type, List<String> list) throws Exception {
		for (String s : list) {
			msg.addRecipient(type, new InternetAddress(s));
		}
	}
}
