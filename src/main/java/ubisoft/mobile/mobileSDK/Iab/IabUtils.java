/*
 * Splits a formatted price string into its currency text and numeric amount. findPrice normalizes
 * separators, then takes the first number matched by the shared pattern.
 */
package ubisoft.mobile.mobileSDK.Iab;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IabUtils {

	static final Pattern pricePattern = Pattern.compile("([0-9]*[\\.,]?[0-9]+)",java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.MULTILINE);
	
	public static String findCurrency(String price) {
		return(price.replaceAll("[0-9,. ]", "").trim());
	}

	public static double findPrice(String price) {
		// A comma before exactly three trailing digits is a thousands separator, so "1,234.56€"
		// becomes "1234.56€"; any other comma becomes a decimal dot.
		String str = price.replaceAll("\\s", "").replaceAll("[^0-9]+\\.", "").replaceAll(",(?=[0-9]{3}(?![0-9]))", "").replaceAll(",", ".");
		// keep only the last dot as the decimal separator
		while(str.indexOf(".") != str.lastIndexOf(".")) {
			str = str.substring(0, str.indexOf(".")) + str.substring(str.indexOf(".") + 1);
		}
		Matcher m = pricePattern.matcher(str);
		if (m.find()) {
			return (Double.parseDouble(m.group().replaceAll(",", ".")));
		} else {
			// Returned when no digit remains, so callers must check with isNaN.
			return (Double.NaN);
		}
	}

}
