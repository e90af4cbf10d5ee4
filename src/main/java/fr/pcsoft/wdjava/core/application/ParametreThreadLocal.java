package fr.pcsoft.wdjava.core.application;

/**
 * Instance de parmètres de syntaxe pour chaque Thread.
 */
final class ParametreThreadLocal extends ThreadLocal<WDSelecteurSyntaxe.Parametre> {
    @Override
    protected WDSelecteurSyntaxe.Parametre initialValue() {
        return new WDSelecteurSyntaxe.Parametre();
    }
}
