package fr.pcsoft.wdjava.ocr;

/**
 * Allocateur des éléments de type OCR.BlocTexte d'un tableau : voir {@link OCRTextBlockFactory}.
 */
class BlocTexteArrayCreator extends OCRTextBlockFactory
{
}
