package fr.pcsoft.wdjava.ui.gesture;

public interface DragListener {
	/**
	 * Appelé lorsqu'un élément est déplacé pendant le D&D
	 * @param position
	 * 			Index dans la liste de l'item en cours de déplacement (correspond a l'index de la donnée correspondante à la vue depuis l'adapter)
	 * @return
	 * 			True si le déplacement est autorisé false sinon
	 */
	boolean onDrag(int position);
	/**
	 * Appelé lorsqu'un élément est installé dans sa nouvelle position (fin du D&D)
	 * @param fromPosition
	 * 			Index de départ de l'élément
	 * @param toPosition
	 * 			Index d'arrivé de l'élément
	 * @return
	 * 			True si l'installation est autorisée false sinon
	 */
	boolean onDrop(int fromPosition,int toPosition);
}
