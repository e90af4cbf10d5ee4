package fr.pcsoft.wdjava.net.http;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Authenticator fournissant l'utilisateur et le mot de passe donnés à la
 * création lorsque le serveur demande une authentification.
 */
final class CredentialAuthenticator extends Authenticator {
	final String userName;
	final String password;

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return (
				new PasswordAuthentication(userName, password.toCharArray())
		);
	}

	CredentialAuthenticator(String user, String pass) {
		this.userName = user;
		this.password = pass;
	}

}
