/*
 * Allocator that builds WDSSHSession objects, either fresh through the no-argument constructor or
 * bound to an identifier given to allocateById.
 */
package fr.pcsoft.wdjava.net.ssh;

final class SshSessionAllocator implements fr.pcsoft.wdjava.core.allocation.IdAllocator<fr.pcsoft.wdjava.net.ssh.WDSSHSession>
{
	@Override
	public WDSSHSession create()
	{
		return new WDSSHSession();
	}

	@Override
	public WDSSHSession allocateById(long id)
	{
		return new WDSSHSession(id);
	}
}
