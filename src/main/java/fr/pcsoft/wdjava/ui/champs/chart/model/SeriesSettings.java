package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.style.PointStyle;
import fr.pcsoft.wdjava.ui.color.TintSource;

/**
 * Classe qui porte les propriétés générales d'une série.
 */
public class SeriesSettings {
    final WDChartSeries owner; 			// Owner de la serie
    TintSource            primary;
    TintSource            secondary;
    String          title;                // Titre de la serie
    PointStyle  style;                // Style de la serie
    int                  index;                // Index de la serie

    public SeriesSettings(WDChartSeries owner) {
        super();
        this.owner = owner;
        primary = secondary = null;
        index = -1;
        style = null;
        title = null;
    }
}
