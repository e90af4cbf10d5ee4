package fr.pcsoft.wdjava.database.hyperfile;

import android.app.Application;
import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcDialect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchDbTest
{
	private void essai(String nomCx, int type, String source, String base, String user, String pwd) throws Exception
	{
		RuntimeSupport.start();
		System.out.println("==== " + nomCx);
		WDHF_Connexion cx = new WDHF_Connexion(nomCx, type);
		cx.setValue(source); cx.setLast(base); cx.setUser(user); cx.setPassword(pwd);
		WDHF_Contexte.getCurrent().addConnexion(cx);
		System.out.println("url " + cx.getUrl() + " open " + cx.ouvrir(true, null) + " " + cx.getDriver().getErrorMessage());
		ClauseParser f = new ClauseParser("PRODUIT");
		HFField nom = new HFField("NOM", HFField.TYPE_TEXTE); nom.setSize(40);
		HFField prix = new HFField("PRIX", 6);
		f.addRubrique(nom); f.addRubrique(prix);
		WDHF_Contexte.getCurrent().addHf(f);
		f.setConnexion(nomCx);
		JdbcDialect d = cx.getDriver();
		System.out.println("create sql " + d.buildCreateQuery(f));
		System.out.println("insertRow " + f.insertRow("PRODUIT", "", "", 1, false) + " " + d.getErrorMessage());
		System.out.println("ins " + d.executeStatement("INSERT INTO " + d.getTableName(f) + " (" + d.quoteName("NOM") + ", " + d.quoteName("PRIX") + ") VALUES (?, ?)", new Object[] { "pomme", 2.5 }) + " " + d.getErrorMessage());
		System.out.println("openOrCreate " + f.openOrCreate("PRODUIT", 0) + " " + d.getErrorMessage()+" "+d.getPrefix());
		System.out.println("count " + f.countRecords(0));
		try { System.out.println("openRecord " + f.openRecord(nom, 0)); System.out.println("fetch " + f.fetch(nom, true, true, 1, 1) + " " + d.getErrorMessage()+" prefix "+d.getPrefix()); System.out.println("vals " + java.util.Arrays.toString(f.getValeurs())); } catch (Throwable t) { t.printStackTrace(System.out); }
	}

	@Test
	public void sqlite() throws Exception { essai("cxlite", WDHF_Connexion.ACCES_SQLITE, "", "essai.db", "", ""); }
	@Test
	public void maria() throws Exception { essai("cxmaria", WDHF_Connexion.ACCES_MYSQL, "127.0.0.1:3306", "calculprix", "calculprix", "calculprix"); }
	@Test
	public void pg() throws Exception { essai("cxpg", WDHF_Connexion.ACCES_POSTGRESQL, "127.0.0.1:5432", "calculprix", "calculprix", "calculprix"); }
}
