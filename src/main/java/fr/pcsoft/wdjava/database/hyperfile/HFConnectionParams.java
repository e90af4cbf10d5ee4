package fr.pcsoft.wdjava.database.hyperfile;

public class HFConnectionParams {

	private final String host,database,login,password,key;
	
	public HFConnectionParams(String host, String database, String login, String password, String key) {
		super();
		this.host = host;
		this.database = database;
		this.login = login;
		this.password = password;
		this.key = key;
	}
	public String getKeyIfPassword(){
		return password!=null?key:"";
	}
	public String getHost() {
		return host;
	}
	public String getLogin() {
		return login;
	}

	/**
	 * Retourne le mot de passe si celui ci est défini sinon chaine vide
	 * @return une chaine
	 */
	public String getPassword() {
		return password==null?"":password;
	}
	public String getDatabase() {
		return database;
	}
	public boolean hasCredentials(){
		return password!=null || key!=null;
	}

	
	// Filtre : clause (host), rubrique filtrée (login), bornes (password, key)
	public String getClause() {
		return host;
	}
	public String getFieldName() {
		return login;
	}
	public String getValeurMax() {
		return key==null?"":key;
	}
}
