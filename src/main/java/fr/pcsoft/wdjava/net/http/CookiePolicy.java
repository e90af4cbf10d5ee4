package fr.pcsoft.wdjava.net.http;

/**
 * Forme des entêtes des parties d'un message multipart : tous les entêtes (STRICT), ou seulement
 * Content-Disposition et Content-Type, avec le jeu de caractères du message (BROWSER_COMPATIBLE).
 */
enum CookiePolicy
{
	STRICT,
	BROWSER_COMPATIBLE
}
