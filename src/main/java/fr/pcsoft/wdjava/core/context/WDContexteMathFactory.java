/*
 * Factory behind WDContexteMath.CREATOR; each create call returns a new context.
 */
package fr.pcsoft.wdjava.core.context;

final class WDContexteMathFactory implements ContexteFactory<WDContexteMath>
{

    @Override
    public WDContexteMath create()
    {
        return new WDContexteMath();
    }

};
