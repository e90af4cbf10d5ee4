/*
 * Declares one accessor for objects that expose a Picture2 painter.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;

public interface PainterHolder
{
  Picture2 getPainter();
}
