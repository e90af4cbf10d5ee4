package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.Drawable;

import java.io.OutputStream;

public interface ChampImageInterface extends fr.pcsoft.wdjava.ui.champs.Champ,fr.pcsoft.wdjava.ui.dessin.DrawingSurface {
   void disableImageSubsampling();
   int getHauteurOriginaleImage();
   int getLargeurOriginaleImage();
   int getParamAnimationImage(String nom);
   void setParamAnimationImage(String nom,int val);
   void setDrawable(Drawable dr);
   void libererImageMemoire();
   /**
    * Permet de sauvegarder le contenu de l'image.
    * @param out OutputStream de sortie
    */
   boolean sauverImage(OutputStream out);
   /**
    * Convertit une position en position dans l'image.
    * @param coordonnees int[] : coordonnées à convertir
    */
   void convertirPositionDansImage(int[] coordonnees);

   boolean isClicable();
}
