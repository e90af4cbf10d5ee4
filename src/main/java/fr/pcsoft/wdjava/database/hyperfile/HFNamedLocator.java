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

	public HFNamedLocator(long pHandle) {
		super(pHandle);
	}
	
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
	

}
