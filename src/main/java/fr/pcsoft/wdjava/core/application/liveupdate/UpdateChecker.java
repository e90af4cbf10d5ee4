/*
 * Checks an update server for a newer application version. check() first requires a network
 * connection, then fetches the server's version info and compares it with the running
 * application's version, filling an UpdateResult. A LiveUpdateException from either step is stored
 * in the result instead of being thrown, so callers always get a result object back.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.net.NetworkUtils;

class UpdateChecker
{
    private UpdateOptions provider;

    UpdateChecker(UpdateOptions liveUpdateProvider)
    {
        this.provider = liveUpdateProvider;
    }

    /**
     * If checkNetwork throws, compareVersions never runs, so download and both flags keep whatever
     * defaults UpdateResult gives them and only error is set.
     */
    public final UpdateResult check()
    {
        UpdateResult result = new UpdateResult();
        try {
            checkNetwork();
            compareVersions(result);
        } catch(LiveUpdateException exception) {
            result.error = exception;
        }
        return result;
    }

    private void compareVersions(UpdateResult updateResult) throws LiveUpdateException
    {
        ApplicationRuntime applicationRuntime = ApplicationRuntime.getInstance();
        UpdateInfo info = UpdateInfo.fetch(this.provider.serverUrl);
        updateResult.download = info;
        AppVersion version = AppVersion.parse(applicationRuntime.getMainProject().getVersionApplication());


        // Both flags use strict less-than, so a running version equal to the server value gives
        // false; for example, a local version equal to the minimum version leaves updateAvailable
        // false.
        updateResult.updateAvailable = version.compareTo(info.getMinVersion()) < 0;
        updateResult.needsRestart = version.compareTo(info.getLatestVersion()) < 0;
    }

    /**
     * Protected so a subclass can replace the connectivity test; it throws code 2 only when
     * NetworkUtils reports no network.
     */
    protected void checkNetwork() throws LiveUpdateException {
        if (!NetworkUtils.isNetworkAvailable()) {
            throw new LiveUpdateException(2);
        }
    }
}
