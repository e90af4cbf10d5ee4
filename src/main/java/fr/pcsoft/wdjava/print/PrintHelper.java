/*
 * Package-private class holding only an empty package-private constructor.
 */
package fr.pcsoft.wdjava.print;

class PrintHelper
{
	PrintHelper(){

	}
}
