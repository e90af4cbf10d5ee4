/*
 * Factory behind WDContexteHTTP.CREATOR, returning a new empty HTTP context on each call.
 */
package fr.pcsoft.wdjava.core.context;

final class WDContexteHTTPFactory implements ContexteFactory<WDContexteHTTP>
{
    @Override
    public WDContexteHTTP create()
    {
        return new WDContexteHTTP();
    }
};
