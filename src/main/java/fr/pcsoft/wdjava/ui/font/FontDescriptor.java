package fr.pcsoft.wdjava.ui.font;

/**
 * Police décrite par le code généré (nom, taille, style), passée aux styles des champs.
 */
public interface FontDescriptor extends FontInfo
{
}
