package fr.pcsoft.wdjava.media;

import com.google.zxing.Result;

/**
 * Interface that must be implemented by classes that want to receive 
 * barcode decoding feedback.
 */
public interface BarcodeDecodeListener {

  /**
   * On barcode decoded callback.
   * 
   * @param result Barcode decoded.
   */
  public void onBarcodeDecoded(Result result);

  /**
   * Method invoked when barcode decoding has 
   * not been possible.
   */
  public void onDecodingFailed();

}
