package fr.pcsoft.wdjava.net.http;

/**
 * Ensemble des données d'un envoi multipart (un formulaire HTTP) auquel appartiennent ses parties.
 */
interface MultipartData
{
}
