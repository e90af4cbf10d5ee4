package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of the beacon groups the detection rests on: a group becomes a region (UUID, major, minor; -1 leaves an
 * identifier unset) and back; two groups with the same identifiers are the same region; an invalid UUID or an
 * identifier out of range is an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconGroupRulesTest
{
	private static final String UUID_1 = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	private static WDBeaconGroupe group(String uuid, int major, int minor)
	{
		WDBeaconGroupe group = new WDBeaconGroupe();
		group.setProp(EWDPropriete.PROP_UUID, new WDChaine(uuid));
		group.setProp(EWDPropriete.PROP_MAJOR, new WDEntier4(major));
		group.setProp(EWDPropriete.PROP_MINOR, new WDEntier4(minor));
		group.setProp(EWDPropriete.PROP_DESCRIPTION, new WDChaine("entrée"));
		return group;
	}

	@Test
	public void groupToRegionAndBack() throws BeaconException
	{
		BeaconGroupData region = group(UUID_1, 12, 345).buildBeacon("r1");
		assertEquals("r1", region.getUniqueId());
		WDBeaconGroupe back = new WDBeaconGroupe(region);
		assertEquals(UUID_1, back.getProp(EWDPropriete.PROP_UUID).getString());
		assertEquals(12, back.getProp(EWDPropriete.PROP_MAJOR).getInt());
		assertEquals(345, back.getProp(EWDPropriete.PROP_MINOR).getInt());
		assertEquals("entrée", back.getProp(EWDPropriete.PROP_DESCRIPTION).getString());

		// -1: the identifier is not set, and stays -1 when read back
		BeaconGroupData anyMinor = group(UUID_1, 12, -1).buildBeacon("r2");
		assertEquals(-1, new WDBeaconGroupe(anyMinor).getProp(EWDPropriete.PROP_MINOR).getInt());

		// the identifiers take every 16-bit value, up to 65535
		WDBeaconGroupe highest = new WDBeaconGroupe(group(UUID_1, 65535, 65400).buildBeacon("r3"));
		assertEquals(65535, highest.getProp(EWDPropriete.PROP_MAJOR).getInt());
		assertEquals(65400, highest.getProp(EWDPropriete.PROP_MINOR).getInt());
	}

	@Test
	public void sameIdentifiersSameRegion() throws BeaconException
	{
		assertTrue(group(UUID_1, 1, 2).buildBeacon("a").hasSameIdentifiers(group(UUID_1.toUpperCase(), 1, 2).buildBeacon("b")));
		assertFalse(group(UUID_1, 1, 2).buildBeacon("a").hasSameIdentifiers(group(UUID_1, 1, 3).buildBeacon("b")));
		assertFalse(group(UUID_1, 1, 2).buildBeacon("a").hasSameIdentifiers(group(UUID_1, 1, -1).buildBeacon("b")));
	}

	@Test
	public void invalidGroups()
	{
		String[] uuids = { "pas-un-uuid", UUID_1, UUID_1, UUID_1 };
		int[] majors = { 1, 70000, 1, -2 };
		int[] minors = { 1, 1, 70000, 1 };
		for (int i = 0; i < uuids.length; i++)
		{
			try
			{
				group(uuids[i], majors[i], minors[i]).buildBeacon("x");
				fail("group " + i + " should be refused");
			}
			catch (BeaconException expected)
			{
				// refused
			}
		}
	}
}
