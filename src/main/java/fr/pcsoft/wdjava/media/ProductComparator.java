/*
 * Orders "A<tab>B" strings by the product A×B: "640\t480" (307200) sorts before "1280\t720"
 * (921600). A string whose tab is missing, first or last scores 0.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.ValueConverter;

import java.util.Comparator;

class ProductComparator implements Comparator< String > {

  final CameraController cameraController;
  
  @Override
  public int compare(String lhs, String rhs) {
    return parseTabProduct(lhs) - parseTabProduct(rhs);
  }
  
  private int parseTabProduct(String p_sTaille) {
    int r = 0;
    int p = p_sTaille.indexOf("\t");
    if (p > 0 && p < p_sTaille.length() - 1) {
      r = ValueConverter.parseInt(p_sTaille.substring(0, p)) * ValueConverter.parseInt(p_sTaille.substring(p + 1));
    }
    return r;
  }

  ProductComparator(CameraController p_cameraController) {
    cameraController = p_cameraController;
  }
}
