/*
 * Turns a JSON description of a calendar entry into an Android Intent carrying event extras, then
 * launches it from a BrowserActivity for a result. addEventToCalendar reads the event fields and
 * converts the start and end dates to epoch milliseconds through parseDateToMillis. When a
 * recurrence object is present, it hands that object to the nested Recurrence class, which parses
 * its own JSON and renders a rule string and a list of extra dates. Every JSON key, extra name,
 * action, MIME type, date pattern and separator is built at run time by decode or decodeString
 * from the two byte tables, so a table must be initialized before any string drawn from it is
 * built.
 */
package com.ads.mraid;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing a Calendar Entry on the device
 * 
 */
abstract class CalendarEvent {
	/**
	 * Delta table read only by decode. Each string starts from a computed byte, and every
	 * following byte subtracts one entry from here, so changing any entry alters every string
	 * whose range covers it. The table must stay declared above the static key fields, because
	 * static initializers run in textual order and those fields call decode during class
	 * initialization.
	 */
	private static final byte[] encodedData = {29, 52, 53, -39, -2, 8, 0, 12, -17, -7, -3, 12, 2, -19, 11, -6, 1, 0, -3, 9, 7,
			-45, 0, 3, -3, 82, -73, -5, 78, -82, 13, 2, -18, 3, 0, 13, -9, 11, -2, -9, 10, 16, -21, -4, 8, 2, 17, -13,
			-5, 3, 15, -17, 13, -9, 11, -22, -1, -14, 16, -15, 9, -7, -4, 11, -6, 1, 1, 17, -17, 17, -9, -6, 40, -35,
			12, 2, -19, 11, -6, 1, -1, 19, -19, -1, 2, -3, -2, -2, -5, 26, -21, -4, 8, -13, 10, -14, 3, 6, 5, 54, -59,
			-5, -6, 15, -9, -6, 70, -51, -2, -17, 11, -6, 1, 64, -27, -5, -5, 14, -13, -2, 13, 2, -18, 3, 0, 13, -9, 11,
			-2, -1, 19, -17, -2, 0, 0, 0, 76, -32, 0, 32, -55, 0, 61, -45, 45, -33, 0, 14, -51, 0, 51, -57, 0, 25, 13,
			-8, 4, -5, 10, -1, -13, -17, 17, -9, -6, 21, -10, 5, 8, 10, 54, -51, -13, 10, -14, 3, 6, 5, 54, -53, -18, 3,
			-1, 4, -3, 68, -59, -11, 15, -8, 62, -54, -17, 17, -9, -6, 5, 11, -11, 8, 7, -9, 10, 2, -11, 7, -9, 10, 3,
			-17, 19, -10, 5, 4, -5, -7, 1, 15, -14, -13, 10, -14, 3, 6, 5, 54, -59, -5, -6, 15, -9, -6, 70, -51, -2,
			-17, 11, -6, 1, 64, -23, 1, -5, -11, -19, 20, 3, -19, 15, -17, 17, -9, -6, 33, -33, 19, -19, -1, 2};
	/**
	 * Mutable and not final: two extra names in addEventToCalendar derive a decode argument from
	 * it, so assigning it a new value changes which strings those calls produce.
	 */
	private static int seed = 42;

	/**
	 * The event's start, end and recurrence keys and the begin time and rule extras, with the
	 * arguments addEventToCalendar uses; change both together.
	 */
	static final String startKey = decode(encodedData[153] - 1, encodedData[106], 124);
	static final String endKey = decode(encodedData[89], 56, 196);
	static final String recurrenceKey = decode(encodedData[81], encodedData[106] - 1, 115);
	static final String beginExtra = decode(encodedData[245], encodedData[2], 80);
	static final String ruleExtra = decode(encodedData[153] - 1, encodedData[106] - 1, encodedData[7]);

	/**
	 * Requires start and end fields that parseDateToMillis can parse. An absent or null field
	 * becomes "", which fails to parse and throws out of this method before any activity starts.
	 * Other absent fields simply yield empty-string extras, and malformed params JSON also throws
	 * here.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void addEventToCalendar(BrowserActivity activity, String params) throws ActivityNotFoundException, Exception {
		// Create a new event
		JSONObject json = new JSONObject(params);

		// Each field follows the same pattern: isNull is true for both a missing key and an
		// explicit JSON null, and either case yields "" instead of an exception, so later checks
		// compare against "" rather than null.
		String title = json.isNull(decode(-encodedData[32], -encodedData[140], encodedData[150]))?"":json.getString(decode(-encodedData[32], -encodedData[140], encodedData[150]));
		String location = json.isNull(decode(-encodedData[114], encodedData[142] - 1, (encodedData[142] - 1) | 0x83))?"":json.getString(decode(-encodedData[114], encodedData[142] - 1, (encodedData[142] - 1) | 0x83));
		String description = json.isNull(decode(-encodedData[55], encodedData[106], encodedData[56]))?"":json.getString(decode(-encodedData[55], encodedData[106], encodedData[56]));
		String summary = json.isNull(decode(encodedData[165], encodedData[165] | 0x2a, encodedData[98]))?"":json.getString(decode(encodedData[165], encodedData[165] | 0x2a, encodedData[98]));
		String start = json.isNull(decode(encodedData[153] - 1, encodedData[106], 124))?"":json.getString(decode(encodedData[153] - 1, encodedData[106], 124));
		String end = json.isNull(decode(encodedData[89], 56, 196))?"":json.getString(decode(encodedData[89], 56, 196));
		// The all-day flag is kept as the string read from JSON and put on the intent as a String
		// extra, not converted to a boolean.
		String allday = json.isNull(decode(-encodedData[240], encodedData[106], encodedData[106] + 5))?"":json.getString(decode(-encodedData[240], encodedData[106], encodedData[106] + 5));
		String timezone = json.isNull(decode(encodedData[46], encodedData[106] + 1, encodedData[72]))?"":json.getString(decode(encodedData[46], encodedData[106] + 1, encodedData[72]));
		String dtstart = json.isNull(decode(encodedData[165], encodedData[106] - 1, 149))?"":json.getString(decode(encodedData[165], encodedData[106] - 1, 149));
		String recurrenceParams = json.isNull(decode(encodedData[81], encodedData[106] - 1, 115))?"":json.getString(decode(encodedData[81], encodedData[106] - 1, 115));

		Intent intent = new Intent(decode(encodedData[16], encodedData[1], 88));

		// setAction replaces the action given to the constructor, so only this action reaches the
		// launched activity.
		intent.setAction(decode(encodedData[23], encodedData[1], 214));
		intent.putExtra(decode(-encodedData[32], encodedData[99], 198), location);
		intent.putExtra(decode(encodedData[41], encodedData[41] | 0x28, (encodedData[41] | 0x28) | 7), summary);
		// Start and end go on the intent as long epoch milliseconds. A parse failure here
		// propagates as the method's exception, unlike failures in the recurrence and dtstart
		// blocks below.
		intent.putExtra(decode(encodedData[245], encodedData[2], 80), parseDateToMillis(start));
		intent.putExtra(decode(-encodedData[55], 56, seed & 0xf7), parseDateToMillis(end));
		intent.putExtra(decode(-encodedData[32], 56, 244), allday);
		intent.putExtra(decode(encodedData[46], encodedData[106] + 1, encodedData[72]), timezone);

		// A recurrence that fails to parse or to build its rule is only logged; the event is still
		// sent, just without recurrence extras.
		if(recurrenceParams != null && !recurrenceParams.equals("")) {
			try {
				Recurrence recurrence = new Recurrence(recurrenceParams);
				intent.putExtra(decode(encodedData[153] - 1, encodedData[106] - 1, encodedData[7]), recurrence.getRrule());

				// When the recurrence JSON has no extra-dates array, the extra is still added, as
				// an empty string.
				String dates = recurrence.extraDates != null ? recurrence.getDate(recurrence.extraDates) : "";
				intent.putExtra(decode(-encodedData[240], 56, seed | 0xc5), dates);
			} catch (Exception e) {
				Logger.errorWithThrowable(decode(encodedData[40], encodedData[153] - 1, encodedData[41]), e);
			}
		}

		try {
			if (dtstart != null && !dtstart.equals("")) {
				intent.putExtra(decode(encodedData[165], 56, 156), location);

				// The extra's type depends on the prefix: a matching dtstart is passed through as
				// the raw String, and any other is parsed and passed as a long in milliseconds.
				if (dtstart.startsWith(decode(encodedData[0] - 1, encodedData[6], encodedData[6] | 0x58))) {
					intent.putExtra(decode(-encodedData[55], encodedData[113], encodedData[113] | 0x90), dtstart);
				} else {
					intent.putExtra(decode(-encodedData[55], encodedData[113], encodedData[113] | 0x90), parseDateToMillis(dtstart));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		intent.setType(decode(encodedData[6], -encodedData[26], 163));
		intent.putExtra(decode(encodedData[153] - 1, encodedData[106] + 1, 192), description);
		intent.putExtra(decode(-encodedData[32], -encodedData[140], encodedData[150]), title);
		// Request code 7 lets the activity's onActivityResult tell this launch's result apart from
		// others. ActivityNotFoundException escapes if no installed app handles the intent.
		activity.startActivityForResult(intent, 7);
	}

	/**
	 * The date is parsed in a fixed zone, and the result is the instant it names, to the
	 * millisecond, whatever the device's default zone.
	 */
	private static long parseDateToMillis(String s) throws Exception {
		long milliseconds;
		// A new formatter is built on each call, so no parse state is shared between calls.
		// Parsing reads from the start of the string and ignores trailing text; input that does
		// not match from its first character throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat(decode(encodedData[20], encodedData[136], 128));
		sdf.setTimeZone(TimeZone.getTimeZone(decode(encodedData[89], encodedData[72], encodedData[142])));
		Date dt = sdf.parse(s);
		// Only the printed form of the Date uses the device's default zone; the returned
		// millisecond value does not depend on it.
		System.out.println(dt);
		milliseconds = dt.getTime();
		return milliseconds;
	}

	/**
	 * Decodes one of the obfuscated strings stored in the encoded data table.
	 */
	private static String decode(int lengthBase, int value, int index) {
		// The output has 29 - lengthBase bytes. The first is value + 45, and byte k is byte k-1
		// minus encodedData[index + 4 + k]. For example, lengthBase 26 gives three bytes built
		// with two table entries. A lengthBase of 29 or more leaves no room for the first byte and
		// throws.
		index += 4;
		int last = 29 - lengthBase;
		value += 45;
		byte[] data = encodedData;
		int pos = 0;
		byte[] out = new byte[last];
		last--;
		int previous = 0;
		int delta = 0;
		boolean store;
		if (data == null) {
			previous = value;
			delta = last;
			store = false;
		} else {
			store = true;
		}
		while (true) {
			if (store) {
				// index is advanced before the delta read at the bottom of this branch, so the
				// first delta comes from the entry just after index + 4.
				index++;
				out[pos] = (byte) value;
				if (pos == last) {
					// The String(byte[], int) constructor maps each byte to a char with a zero
					// high byte, so negative bytes become chars from U+0080 to U+00FF. intern lets
					// repeated calls share one instance.
					return new String(out, 0).intern();
				}
				previous = value;
				pos++;
				delta = data[index];
				store = false;
				continue;
			}
			// The subtraction is done in int and may leave the byte range; only the low eight bits
			// survive the cast when the next byte is stored.
			value = previous - delta;
			store = true;
		}
	}

	/**
	 * Class representing a Recurrence entry for a Calendar Entry
	 *
	 */
	public static class Recurrence {
		/**
		 * Seven names, indexed by the byDay values that joinDayNames looks up, so valid byDay
		 * values run 0 to 6. They are built per instance from the static table, which is
		 * initialized before any instance exists.
		 */
		String[] dayNames = new String[]{
				decodeString(encodedStrings[145], encodedStrings[145] | 6, encodedStrings[159]),
				decodeString(98, encodedStrings[45], encodedStrings[159]),
				decodeString(89, 37, encodedStrings[159]),
				decodeString(encodedStrings[37], encodedStrings[40], encodedStrings[159]),
				decodeString(53, 37, encodedStrings[159]),
				decodeString(encodedStrings[145] - 1, -encodedStrings[115], encodedStrings[159]),
				decodeString(encodedStrings[159] - 1, (encodedStrings[159] - 1) | 0x26, encodedStrings[159])};

		/**
		 * These key fields use the same arguments as the lookups in the constructor, so they name
		 * the same JSON keys. The constructor recomputes the strings instead of reading these
		 * fields, so a change must be made in both places.
		 */
		final String frequencyKey = decodeString(49, encodedStrings[68], encodedStrings[91]);
		final String intervalKey = decodeString(encodedStrings[125] - 1, encodedStrings[14], encodedStrings[39]);
		final String untilKey = decodeString(122, encodedStrings[0], encodedStrings[37]);
		final String extraDatesKey = decodeString(179, encodedStrings[0], encodedStrings[52]);

		final String byDayKey = decodeString(-encodedStrings[126], encodedStrings[11], encodedStrings[15]);
		final String byMonthKey = decodeString(148, encodedStrings[11], encodedStrings[55]);
		final String byMonthDayKey = decodeString(encodedStrings[20], encodedStrings[11], encodedStrings[15]);
		final String byYearDayKey = decodeString(keySeed - 3, encodedStrings[66], encodedStrings[96]);
		final String bySetPosKey = decodeString(keySeed | 0x17, encodedStrings[10], encodedStrings[96]);

		/**
		 * The list separator, with the arguments joinDayNames uses.
		 */
		final String separator = decodeString(97, 77, encodedStrings[159] - 1);

		/**
		 * Parsed values: frequency and until are "" when absent, interval is 0, and the array
		 * fields stay null, which getRrule treats as unset.
		 */
		String frequency;
		short interval;
		String until;
		String[] extraDates;
		short[] byDay;
		short[] byMonth;
		short[] byMonthDay;
		short[] byYearDay;
		short[] bySetPos;

		/**
		 * Kept after construction so parseIndexList can read from it; for that reason it is
		 * assigned first in the constructor.
		 */
		final JSONObject json;

		/**
		 * Parses each input with one pattern and re-formats it with another, joining the results
		 * with the separator. An empty array gives "", and any unparseable entry throws, dropping
		 * the whole result. These formatters use the device's default time zone, unlike
		 * parseDateToMillis, and each parsed date is also printed to standard output.
		 */
		public String getDate(String[] dates) throws Exception {
			String extraDatesStr = "";

			for (int i = 0; i < dates.length; i++) {
				if (i == 0) {
					Date dt = new SimpleDateFormat(decodeString(88, encodedStrings[159] - 1, encodedStrings[15])).parse(dates[i]);
					System.out.println(decodeString(52, encodedStrings[11], encodedStrings[49]) + dt);

					SimpleDateFormat sdf = new SimpleDateFormat(decodeString(encodedStrings[1] - 1, encodedStrings[159] - 1, encodedStrings[68]));
					String sdt = sdf.format(dt);
					extraDatesStr = extraDatesStr + sdt;
				} else {
					Date dt = new SimpleDateFormat(decodeString(88, encodedStrings[159] - 1, encodedStrings[15])).parse(dates[i]);
					System.out.println(decodeString(52, encodedStrings[11], encodedStrings[49]) + dt);

					SimpleDateFormat sdf = new SimpleDateFormat(decodeString(encodedStrings[1] - 1, encodedStrings[159] - 1, encodedStrings[68]));
					String sdt = sdf.format(dt);
					extraDatesStr = extraDatesStr + decodeString(97, 77, encodedStrings[159] - 1) + sdt;
				}
			}

			return extraDatesStr;
		}

		/**
		 * Performs the same conversion as the array form, for a single date; getRrule uses it for
		 * the until value.
		 */
		public String getDate(String s) throws Exception {
			Date dt = new SimpleDateFormat(decodeString(88, encodedStrings[159] - 1, encodedStrings[15])).parse(s);
			System.out.println(decodeString(52, encodedStrings[11], encodedStrings[49]) + dt);

			SimpleDateFormat sdf = new SimpleDateFormat(decodeString(encodedStrings[1] - 1, encodedStrings[159] - 1, encodedStrings[68]));
			String sdt = sdf.format(dt);
			return new StringBuilder().append(sdt).toString();
		}

		/**
		 * Parts are added only for set fields; interval 0 means unset. An exception, such as a
		 * byDay value outside 0-6 or an until date that fails to parse, reaches the caller, so no
		 * partial rule is returned.
		 */
		public String getRrule() throws Exception {
			// Each present part is a prefix, its value and the same closing string, appended in a
			// fixed order: frequency, interval, until, day, month, month-day, year-day,
			// set-position. For example, a recurrence with only interval 2 yields one part holding
			// 2, and one with interval 0 and no other fields yields "".
			StringBuilder builder = new StringBuilder();
			if (frequency != null && !frequency.equals("")) {
				builder.append(decodeString(183, -encodedStrings[115], encodedStrings[41]) + frequency
						+ decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			if (interval != 0) {
				builder.append(decodeString(116, -encodedStrings[136], encodedStrings[91]) + interval
						+ decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			if (until != null && !until.equals("")) {
				String dd = getDate(until);
				builder.append(decodeString(keySeed + 2, 36, -encodedStrings[19]) + dd + decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			if (byDay != null) {
				// Example: byDay {1, 3} gives dayNames[1], the separator, then dayNames[3].
				String bywhichday = joinDayNames(byDay);
				builder.append(decodeString(-encodedStrings[19], encodedStrings[116], -encodedStrings[19]) + bywhichday
						+ decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			if (byMonth != null) {
				builder.append(decodeString(108, encodedStrings[116], encodedStrings[55]) + join(byMonth) + decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			if (byMonthDay != null) {
				builder.append(decodeString(encodedStrings[71], encodedStrings[116], encodedStrings[15]) + join(byMonthDay) + decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			if (byYearDay != null) {
				builder.append(decodeString(97, encodedStrings[116], encodedStrings[91]) + join(byYearDay) + decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			if (bySetPos != null) {
				builder.append(decodeString(166, encodedStrings[116], encodedStrings[39]) + join(bySetPos) + decodeString(89, encodedStrings[125] + 1, encodedStrings[159] - 1));
			}

			new StringBuilder().append(decodeString(encodedStrings[8] + 1, encodedStrings[17], encodedStrings[37])).append(builder.toString());
			Logger.debug();
			return builder.toString();
		}

		public String joinDayNames(short[] bywhichday) {
			String bywhichdayStr = "";

			// Entries keep their given order and duplicates are repeated, since each value is
			// looked up on its own; an empty array gives "".
			for (int i = 0; i < bywhichday.length; i++) {
				if (i == 0) {
					bywhichdayStr = bywhichdayStr + dayNames[bywhichday[i]];
				} else {
					bywhichdayStr = bywhichdayStr + decodeString(97, 77, encodedStrings[159] - 1) + dayNames[bywhichday[i]];
				}
			}

			return bywhichdayStr;
		}

		/**
		 * The values as numbers, joined with the same separator as joinDayNames.
		 */
		String join(short[] values) {
			String valuesStr = "";

			for (int i = 0; i < values.length; i++) {
				// Example: {1, 15} gives "1", the separator, then "15"; an empty array gives "".
				valuesStr = valuesStr + (i == 0 ? "" : separator) + values[i];
			}

			return valuesStr;
		}

		private short[] parseIndexList(String indexes) throws NullPointerException, JSONException {
			short[] values = null;
			// A missing or null key leaves the result null, so getRrule omits that part. A value
			// that is not an array, or an element getInt cannot turn into an int, throws
			// JSONException.
			JSONArray valuesJSONArray = json.isNull(indexes)?null:json.getJSONArray(indexes);

			if (valuesJSONArray != null) {
				values = new short[valuesJSONArray.length()];
				for (int i = 0; i < values.length; i++) {
					// The cast keeps only the low 16 bits, so out-of-range numbers wrap: 70000
					// becomes 4464.
					values[i] = (short) valuesJSONArray.getInt(i);
				}
			}

			return values;
		}

		public Recurrence(String recurrenceParams) throws NullPointerException, JSONException {
			json = new JSONObject(recurrenceParams);

			frequency = json.isNull(decodeString(49, encodedStrings[68], encodedStrings[91]))?"":json.getString(decodeString(49, encodedStrings[68], encodedStrings[91]));
			// interval is read as a string and parsed by Short.parseShort. A non-integer, or a
			// value outside -32768 to 32767, throws NumberFormatException, which
			// addEventToCalendar catches along with the other recurrence errors.
			interval = (short) (json.isNull(decodeString(encodedStrings[125] - 1, encodedStrings[14], encodedStrings[39]))?0:Short.parseShort(json.getString(decodeString(encodedStrings[125] - 1, encodedStrings[14], encodedStrings[39]))));
			until = json.isNull(decodeString(122, encodedStrings[0], encodedStrings[37]))?"":json.getString(decodeString(122, encodedStrings[0], encodedStrings[37]));

			JSONArray daysValuesJSONArray = json.isNull(decodeString(179, encodedStrings[0], encodedStrings[52]))?null:json.getJSONArray(decodeString(179, encodedStrings[0], encodedStrings[52]));
			if (daysValuesJSONArray != null) {
				extraDates = new String[daysValuesJSONArray.length()];
				for (int i = 0; i < extraDates.length; i++) {
					extraDates[i] = daysValuesJSONArray.getString(i);
				}
			}

			// Each by-list is read through parseIndexList, which depends on json already being set
			// above.
			byDay = parseIndexList(decodeString(-encodedStrings[126], encodedStrings[11], encodedStrings[15]));
			byMonth = parseIndexList(decodeString(148, encodedStrings[11], encodedStrings[55]));
			byMonthDay = parseIndexList(decodeString(encodedStrings[20], encodedStrings[11], encodedStrings[15]));
			byYearDay = parseIndexList(decodeString(keySeed - 3, encodedStrings[66], encodedStrings[96]));
			bySetPos = parseIndexList(decodeString(keySeed | 0x17, encodedStrings[10], encodedStrings[96]));
		}

		/**
		 * Decodes one of the obfuscated strings stored in the recurrence data table.
		 */
		private static String decodeString(int indexBase, int valueBase, int size) {
			byte[] data = encodedStrings;
			// The output has size + 1 bytes. The first is 121 - valueBase, and byte k is byte k-1
			// plus encodedStrings[187 - indexBase + k - 1] minus 10. For example, size 2 gives
			// three bytes built from two table entries starting at 187 - indexBase. A size of -1
			// leaves no room for the first byte and throws.
			int value = 121 - valueBase;
			int pos = 0;
			int index = 187 - indexBase;
			size++;
			byte[] out = new byte[size];
			int previous = 0;
			int delta = 0;
			boolean store;
			if (data == null) {
				previous = index;
				delta = value;
				store = false;
			} else {
				store = true;
			}
			while (true) {
				if (store) {
					out[pos++] = (byte) value;
					if (pos == size) {
						return new String(out, 0).intern();
					}
					previous = value;
					delta = data[index];
					store = false;
					continue;
				}
				index++;
				// index moves before the value is computed, but the delta was read before the
				// move, so the first added entry is the one at 187 - indexBase itself.
				value = previous + delta - 10;
				store = true;
			}
		}

		/**
		 * Delta table read only by decodeString. The instance fields above and the calls in
		 * getDate and getRrule all take their strings from it, so editing an entry changes each
		 * string whose range covers it.
		 */
		private static final byte[] encodedStrings = {20, 80, -56, 126, 22, -3, 22, -10, 29, -11, 12, 21, 14, -1, 16, 9, -32, 39, 29,
				-5, 24, 33, -2, 12, 9, 16, -2, -1, 12, 9, 16, -2, 21, -32, 47, -11, 22, 6, 27, 7, 34, 4, -32, 47, -23,
				44, 9, 16, -2, 3, 16, -1, 13, -5, -8, 10, 16, 18, -32, 47, -23, 44, 9, 16, -2, 29, 2, 3, 19, -3, 24, 15,
				16, -5, 23, 14, -11, 21, -5, 33, -2, 12, 9, 16, -2, 6, 7, 34, -18, 12, 33, 8, -8, 10, 16, 13, 11, -8,
				11, 10, 10, 10, -66, 42, 10, -22, 65, 10, 10, 10, 10, -34, 10, 33, 10, -51, 55, -35, 43, 10, 47, 10, 16,
				10, -66, 61, -41, 15, 16, -5, 23, 14, -11, 21, -2, 26, -48, -16, 22, -3, 22, 14, -6, 19, -1, 32, 7, 34,
				4, -32, 47, -13, 24, 10, 16, 12, 22, 42, 13, 1, 3, -33, -16, 7, 34, 4, -32, 47, -11, 22, 6, 27, 33, 10,
				-10, 6, 27, -4, 7, 34, -18, -8, 33, -11, 7, 34, -18, -8};
		/**
		 * Mutable: it feeds decodeString arguments for two key fields, the constructor's matching
		 * lookups and the until prefix in getRrule, so changing it moves all of them together.
		 */
		private static int keySeed = 136;
	}
}
