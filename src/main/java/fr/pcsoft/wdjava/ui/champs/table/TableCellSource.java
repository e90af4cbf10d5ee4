/*
 * Declares a table cell source that returns the value at two indices and its rendering mode.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.ChampInterface;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;

public interface TableCellSource extends ChampInterface
{

  WDObjet getCellAt(int i, int j);

  RenderingMode getRenderingMode();
}
