/*
 * Extends the locator with a title, a description and a column descriptor (name, type, size).
 * Serialization appends only the title and the description after the parent's fields. Column data
 * is not written, so a read instance keeps the defaults of an empty name and zero type and size.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Locator disposant d'un titre et d'une description.
 *
 */
public class HFNamedLocator extends HFLocator {

	private String title="";
	
	private String description="";

	// Description d'une colonne de requête
	private String nomColonne="";
	private int typeColonne=0;
	private long tailleColonne=0L;

	/**
	 * Externalizable needs this public no-argument constructor to rebuild the object before
	 * readExternal runs.
	 */
	public HFNamedLocator() {
	}

	public HFNamedLocator(long pHandle) {
		super(pHandle);
	}
	
	/**
	 * The parent's fields must come first, because readExternal reads them back in exactly this
	 * order.
	 */
	@Override
	public void writeExternal(ObjectOutput vOut) throws IOException {
		super.writeExternal(vOut);
		vOut.writeUTF(title);
		vOut.writeUTF(description);
	}
	
	@Override
	public void readExternal(ObjectInput vIn) throws IOException,ClassNotFoundException {
		super.readExternal(vIn);
		title = vIn.readUTF();
		description = vIn.readUTF();
	}
	

	/**
	 * The parameter name aside, this sets the description, not the title.
	 */
	public final void setDescription(String pTitle){
		description = pTitle;
	}
	
	public void setTitle(String pTitle){
		title = pTitle;
	}
	public final String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}
	

	/**
	 * Nom de la colonne : son titre est son alias, sa description le fichier logique d'où elle vient.
	 */
	public String getAlias() {
		return title;
	}

	public String getNomFichierLogique() {
		return description;
	}

	public String getNomColonne() {
		return nomColonne;
	}

	/**
	 * All three column attributes are set together; none of them is ever serialized.
	 */
	public void setColonne(String nom, int type, long taille) {
		nomColonne = nom;
		typeColonne = type;
		tailleColonne = taille;
	}

	public int getTypeColonne() {
		return typeColonne;
	}

	public long getTailleColonne() {
		return tailleColonne;
	}
}
