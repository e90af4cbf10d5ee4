package fr.pcsoft.wdjava.pdf;

public final class PdfLoadOptions {
    public String path = null;
    public byte[] data = null;
    public String password = null;
    public boolean loadAll = false;
    /** Ouverture hors du thread UI. */
    public boolean async = false;
}
