/*
 * Common type for report rows; isHeader tells the adapter which row layout to build.
 */
package fr.pcsoft.wdjava.core.erreur.report;

interface ReportItem
	{
	boolean isHeader();
	}
