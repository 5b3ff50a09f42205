package net.sourceforge.nc.onc.data;

/**
 * An enum to represent the possible bullet types
 * available to a header.
 *
 */
public enum Bullet {
	
	/**
	 * Indexes are zero-based, so index 0 gives "1".
	 */
	NUMBER {
		@Override
		public String getBulletValue(int index) {
			return (index + 1) + "";
		}
	},
	
	/**
	 * Index 0 converts the count 1, giving "I".
	 */
	UC_ROMAN {
		@Override
		public String getBulletValue(int index) {
			return convertToUCRoman(index + 1);
		}
	},
	
	LC_ROMAN {
		@Override
		public String getBulletValue(int index) {
			return convertToUCRoman(index + 1).toLowerCase();
		}
	},
	
	UC_ALPHA {
		@Override
		public String getBulletValue(int index) {
			// Letters repeat past Z without a zero digit: 25 gives "Z", 26 gives "AA", 51 gives
			// "AZ" and 52 gives "BA".
			if (index < 26) {
				return "" + (char)('A' + index);
			} else {
				String ret = getBulletValue(index / 26 - 1);
				ret += getBulletValue(index % 26);
				
				return ret;
			}
		}
	}, LC_ALPHA {
		@Override
		public String getBulletValue(int index) {
			if (index < 26) {
				return "" + (char)('a' + index);
			} else {
				String ret = getBulletValue(index / 26 - 1);
				ret += getBulletValue(index % 26);
				
				return ret;
			}
		}
	};
	
	/** Denotes the values used for roman numeral conversion */
	private static int[] values = new int[] {1000,900,500,400,100,90,50,40,10,9,5,4,1};
			
	/** Denotes the numeral text used for roman numeral conversion */
	private static String[] numerals = new String[] {"M","CM","D","CD","C","XC","L","XL","X","IX","V","IV","I"};
			
	
	/**
	 * Returns the bullet value for this bullet type at the
	 * given index. For example, NUMBER returns
	 * Integer.toString(index + 1), LC_ALPHA returns
	 * (char)('a' + index), etc.
	 * 
	 * @param index The index to get the bullet value for
	 * 
	 * @return The value to use for bullet text
	 */
	public abstract String getBulletValue(int index);
	
	/**
	 * This returns a string that represents the given number in uppercase
	 * Roman Numerals.
	 * 
	 * @param convert The number to convert to roman numerals
	 * 
	 * @return A string equivalent to the given number in Roman Numerals.
	 */
	private static String convertToUCRoman(int convert) {
		String roman = "";
		
		// Values are tried largest first, and the pairs such as 900 and 4 are listed so 14 becomes
		// "XIV", not "XIIII". A count of 0 or less returns an empty string.
		for ( int i=0; i<values.length; i++ ) {
			while (convert >= values[i]) {
				convert -= values[i];
				roman += numerals[i];
			}
		}
		
		return roman;
	}
	
}
