package fr.pcsoft.wdjava.core.application;

import java.util.Iterator;

/**
 * Itérateur sur le projet principal de l'application puis sur les projets chargés.
 */
final class WDProjetIterator implements Iterator<WDProjet> {
    /**
     * Application actuelle
     */
    final ApplicationBase app;
    /**
     * Numéro de l'index du projet courant.
     */
    private int position;
    /**
     * Nombre de projets dans l'application.
     */
    private int count;

    public WDProjetIterator( ApplicationBase app ) {
        this.app = app;
        this.position = 0;
        count = 0;
        if(app.mainProject != null) {
            count++;
        }
        if(app.loadedProjects != null) {
            count += app.loadedProjects.size();
        }
    }

    @Override
    public boolean hasNext() {
        return position < count;
    }

    @Override
    public WDProjet next() {
        WDProjet projet = null;
        try {
            projet = position == 0 && app.mainProject != null ? app.mainProject : app.loadedProjects.get( position - (app.mainProject != null ? 1 : 0) );
        }
        finally {
            position++;
        }
        return projet;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
