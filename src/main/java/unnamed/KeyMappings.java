/*
 * Builds fixed tables of KeyEntry objects when the class is first loaded, each pairing a numeric
 * key code with a label fetched from ResourceManager by string id. Static fields and static blocks
 * run top to bottom, so ResourceManager.getInstance() must already return a usable instance before
 * anything touches this class, and a failure there aborts class initialization. Codes within a
 * table share a common numeric range, and some codes and labels recur across tables. Only menuKeys
 * varies at run time, chosen once by API level; every other public table is a final field.
 */
package unnamed;

public final class KeyMappings
{
	/**
	 * Five entries with consecutive codes 65537 to 65541, all built with the two-argument
	 * constructor, so each flags is 0.
	 */
	public static final KeyEntry modifierKeys[] = {
		new KeyEntry(65537, ResourceManager.getInstance().getString(27)),
		new KeyEntry(65538, ResourceManager.getInstance().getString(26)),
		new KeyEntry(65539, ResourceManager.getInstance().getString(0)),
		new KeyEntry(65540, ResourceManager.getInstance().getString(113)),
		new KeyEntry(65541, ResourceManager.getInstance().getString(70))
	};
	
	/**
	 * Codes run from 131073 to 131079 and then skip to 131081. Label ids are not unique across
	 * tables: string 101 also labels entries in several other tables.
	 */
	public static final KeyEntry letterKeys[] = {
		new KeyEntry(131073, ResourceManager.getInstance().getString(73)),
		new KeyEntry(131074, ResourceManager.getInstance().getString(101)),
		new KeyEntry(131075, ResourceManager.getInstance().getString(72)),
		new KeyEntry(131076, ResourceManager.getInstance().getString(85)),
		new KeyEntry(131077, ResourceManager.getInstance().getString(69)),
		new KeyEntry(131078, ResourceManager.getInstance().getString(74)),
		new KeyEntry(131079, ResourceManager.getInstance().getString(71)),
		new KeyEntry(131081, ResourceManager.getInstance().getString(105))
	};
	
	/**
	 * String 85 labels both 196610 here and 131076 in letterKeys, so a label does not identify a
	 * table.
	 */
	public static final KeyEntry digitKeys[] = {
		new KeyEntry(196609, ResourceManager.getInstance().getString(87)),
		new KeyEntry(196610, ResourceManager.getInstance().getString(85)),
		new KeyEntry(196611, ResourceManager.getInstance().getString(86))
	};
	
	// These tables are built but never kept
	static
	{
		KeyEntry group5Keys[] = {
			new KeyEntry(327681, ResourceManager.getInstance().getString(508)),
			new KeyEntry(327682, ResourceManager.getInstance().getString(125)),
			new KeyEntry(327683, ResourceManager.getInstance().getString(536))
		};
		KeyEntry group6Keys[] = {
			new KeyEntry(393217, ResourceManager.getInstance().getString(537)),
			new KeyEntry(393218, ResourceManager.getInstance().getString(508)),
			new KeyEntry(393219, ResourceManager.getInstance().getString(125)),
			new KeyEntry(393220, ResourceManager.getInstance().getString(536))
		};
	}
	
	/**
	 * Only the first entry uses the two-argument constructor and has flags 0; the other seven pass
	 * a byte and get flags 462848. Labels 84 and 82 each appear twice, on 462851/462853 and on
	 * 462852/462854, so look entries up by code, not by label.
	 */
	public static final KeyEntry navKeys[] = {
		new KeyEntry(458753, ResourceManager.getInstance().getString(83)),
		new KeyEntry(462849, ResourceManager.getInstance().getString(80), (byte) 0),
		new KeyEntry(462850, ResourceManager.getInstance().getString(81), (byte) 0),
		new KeyEntry(462851, ResourceManager.getInstance().getString(84), (byte) 0),
		new KeyEntry(462852, ResourceManager.getInstance().getString(82), (byte) 0),
		new KeyEntry(462853, ResourceManager.getInstance().getString(84), (byte) 0),
		new KeyEntry(462854, ResourceManager.getInstance().getString(82), (byte) 0),
		new KeyEntry(462855, ResourceManager.getInstance().getString(79), (byte) 0)
	};
	
	static
	{
		KeyEntry group8Keys[] = {
			new KeyEntry(524292, ResourceManager.getInstance().getString(94)),
			new KeyEntry(524289, ResourceManager.getInstance().getString(101)),
			new KeyEntry(524293, ResourceManager.getInstance().getString(98)),
			new KeyEntry(524294, ResourceManager.getInstance().getString(100)),
			new KeyEntry(524295, ResourceManager.getInstance().getString(96)),
			new KeyEntry(524296, ResourceManager.getInstance().getString(99)),
			new KeyEntry(524297, ResourceManager.getInstance().getString(105)),
			new KeyEntry(524290, ResourceManager.getInstance().getString(97)),
			new KeyEntry(524291, ResourceManager.getInstance().getString(95))
		};
	}
	
	/**
	 * Labels repeat within the table: string 414 serves both 589826 and 589837.
	 */
	public static final KeyEntry editKeys[] = {
		new KeyEntry(589836, ResourceManager.getInstance().getString(405)),
		new KeyEntry(589833, ResourceManager.getInstance().getString(101)),
		new KeyEntry(589839, ResourceManager.getInstance().getString(104)),
		new KeyEntry(589825, ResourceManager.getInstance().getString(78)),
		new KeyEntry(589826, ResourceManager.getInstance().getString(414)),
		new KeyEntry(589837, ResourceManager.getInstance().getString(414)),
		new KeyEntry(589827, ResourceManager.getInstance().getString(521)),
		new KeyEntry(589830, ResourceManager.getInstance().getString(412))
	};
	
	/**
	 * Shares 589836, 589833, 589827 and 589830 with editKeys, each with the same label as there.
	 */
	public static final KeyEntry mediaKeys[] = {
		new KeyEntry(589836, ResourceManager.getInstance().getString(405)),
		new KeyEntry(589833, ResourceManager.getInstance().getString(101)),
		new KeyEntry(589832, ResourceManager.getInstance().getString(65)),
		new KeyEntry(589827, ResourceManager.getInstance().getString(521)),
		new KeyEntry(589829, ResourceManager.getInstance().getString(13)),
		new KeyEntry(589830, ResourceManager.getInstance().getString(412)),
		new KeyEntry(589835, ResourceManager.getInstance().getString(413))
	};
	
	/**
	 * Overlaps mediaKeys on 589832, 589829, 589830 and 589835 with identical labels, and adds
	 * 589828 and 589838.
	 */
	public static final KeyEntry fnKeys[] = {
		new KeyEntry(589828, ResourceManager.getInstance().getString(406)),
		new KeyEntry(589832, ResourceManager.getInstance().getString(65)),
		new KeyEntry(589829, ResourceManager.getInstance().getString(13)),
		new KeyEntry(589830, ResourceManager.getInstance().getString(412)),
		new KeyEntry(589835, ResourceManager.getInstance().getString(413)),
		new KeyEntry(589838, ResourceManager.getInstance().getString(105))
	};
	
	/**
	 * Not final: the static block that follows assigns it, so it is null only while this class is
	 * still initializing. Both branches give eight entries.
	 */
	public static KeyEntry menuKeys[] = null;
	static
	{
		// The two variants differ only in their last entry: below API 14 it is 655371 with string
		// 413, from API 14 on it is 655373 with string 75. The choice is made once per process, at
		// class load.
		if (com.uc.platform.DeviceInfo.getApiLevel() < 14)
		{
			menuKeys = new KeyEntry[] {
				new KeyEntry(655361, ResourceManager.getInstance().getString(102)),
				new KeyEntry(655364, ResourceManager.getInstance().getString(406)),
				new KeyEntry(655369, ResourceManager.getInstance().getString(101)),
				new KeyEntry(655368, ResourceManager.getInstance().getString(65)),
				new KeyEntry(655363, ResourceManager.getInstance().getString(77)),
				new KeyEntry(655365, ResourceManager.getInstance().getString(13)),
				new KeyEntry(655366, ResourceManager.getInstance().getString(412)),
				new KeyEntry(655371, ResourceManager.getInstance().getString(413))
			};
		}
		else
		{
			menuKeys = new KeyEntry[] {
				new KeyEntry(655361, ResourceManager.getInstance().getString(102)),
				new KeyEntry(655364, ResourceManager.getInstance().getString(406)),
				new KeyEntry(655369, ResourceManager.getInstance().getString(101)),
				new KeyEntry(655368, ResourceManager.getInstance().getString(65)),
				new KeyEntry(655363, ResourceManager.getInstance().getString(77)),
				new KeyEntry(655365, ResourceManager.getInstance().getString(13)),
				new KeyEntry(655366, ResourceManager.getInstance().getString(412)),
				new KeyEntry(655373, ResourceManager.getInstance().getString(75))
			};
		}
	}
	
	/**
	 * Reuses menuKeys codes with the same labels, plus 655372 and 655362, which neither menuKeys
	 * variant contains.
	 */
	public static final KeyEntry shiftKeys[] = {
		new KeyEntry(655369, ResourceManager.getInstance().getString(101)),
		new KeyEntry(655361, ResourceManager.getInstance().getString(102)),
		new KeyEntry(655372, ResourceManager.getInstance().getString(78)),
		new KeyEntry(655362, ResourceManager.getInstance().getString(414)),
		new KeyEntry(655363, ResourceManager.getInstance().getString(77)),
		new KeyEntry(655366, ResourceManager.getInstance().getString(412))
	};
	
	/**
	 * Each of these five codes is also in the pre-API-14 menuKeys with the same label; from API 14
	 * on, 655371 is absent from menuKeys.
	 */
	public static final KeyEntry tabKeys[] = {
		new KeyEntry(655364, ResourceManager.getInstance().getString(406)),
		new KeyEntry(655368, ResourceManager.getInstance().getString(65)),
		new KeyEntry(655365, ResourceManager.getInstance().getString(13)),
		new KeyEntry(655366, ResourceManager.getInstance().getString(412)),
		new KeyEntry(655371, ResourceManager.getInstance().getString(413))
	};
	
	/**
	 * Same codes and labels as the first two shiftKeys entries, in the same order.
	 */
	public static final KeyEntry arrowKeys[] = {
		new KeyEntry(655369, ResourceManager.getInstance().getString(101)),
		new KeyEntry(655361, ResourceManager.getInstance().getString(102))
	};
	
	// These tables are built but never kept
	static
	{
		KeyEntry group11ShortKeys[] = {
			new KeyEntry(720900, ResourceManager.getInstance().getString(406)),
			new KeyEntry(720897, ResourceManager.getInstance().getString(65))
		};
		KeyEntry group11Keys[] = {
			new KeyEntry(720901, ResourceManager.getInstance().getString(405)),
			new KeyEntry(720898, ResourceManager.getInstance().getString(101)),
			new KeyEntry(720897, ResourceManager.getInstance().getString(65)),
			new KeyEntry(720899, ResourceManager.getInstance().getString(535))
		};
		KeyEntry group12Keys[] = {
			new KeyEntry(786433, ResourceManager.getInstance().getString(538)),
			new KeyEntry(786434, ResourceManager.getInstance().getString(544))
		};
	}
}
