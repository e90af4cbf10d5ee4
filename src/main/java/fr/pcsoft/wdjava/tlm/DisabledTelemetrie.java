/*
 * No-op telemetry: start and stop do nothing, isStarted is always false, delay is zero.
 */
package fr.pcsoft.wdjava.tlm;

final class DisabledTelemetrie extends WDTelemetrie {
	@Override
	public int getDelay() {
		return 0;
	}

	@Override
	public void start(final String _tlmURL_) {
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean isStarted() {
		return false;
	}

}
