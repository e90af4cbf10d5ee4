package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class HFLocator implements Externalizable{


	@Override
	public void writeExternal(ObjectOutput vOut) throws IOException {
		vOut.writeUTF(label);
		vOut.writeInt(index);
		vOut.writeInt(size);
		vOut.writeLong(handle);
	}
	
	@Override
	public void readExternal(ObjectInput vIn) throws IOException,ClassNotFoundException {
		label = vIn.readUTF();
		index = vIn.readInt();
		size  = vIn.readInt();
		handle= vIn.readLong();
	}	
	
	private static final long serialVersionUID = 1L;
	private String label;
	private int    index=0,size=0;
	private long   handle=-1L;
	
	public HFLocator(){
	}
	public HFLocator(long pHandle){
		handle = pHandle;
	}
	/**
	 * Return the label of the locator
	 */
	public String getLabel(){
		return label;
	}
	/**
	 * Definition du label du locator
	 * @param pLabel
	 */
	public void setLabel(String pLabel){
		label = pLabel;
	}
	/**
	 * Return the index of the locator
	 */
	public int getIndex(){
		return index;
	}
	/**
	 * Definition de l'index du locator
	 * @param pIndex
	 */
	public void setIndex(int pIndex){
		index = pIndex;
	}
	public void setSize(int pSize){
		size = pSize;
	}
	/**
	 * Retourne la taille du locator
	 * @return un entier
	 */
	public int getSize(){
		return size;
	}

	/**
	 * Résolution pour obtenir le handle associé au locator
	 * @param pWDHF
	 * @param vNHandleData
	 * @throws WDJNIException
	 */
	public long resolveHandle(WDHF pWDHF,long vNHandleData)throws WDJNIException{
		handle = pWDHF.t(vNHandleData,label);
		return handle;
	}
	
	/**
	 * Retourne le handle associé au locator, en le résolvant s'il n'est pas encore connu
	 * @throws WDJNIException 
	 */
	public long fetchHandle(WDHF pWDHF,long vNHandleData) throws WDJNIException{
		if (handle == -1L) return resolveHandle(pWDHF,vNHandleData);
		else return handle;
	}
	/**
	 * Return the associated handle
	 * @return long
	 */
	public long getHandle(){
		return handle;
	}

	

}
