/*
 * Empty package-private class with no members or behavior.
 */
package fr.pcsoft.wdjava.media;

class MediaPlaceholder
{
}
