/*
 * Reads an ad description in XML from a StringReader with one XmlPullParser that every class here
 * shares, and all the work happens in the XmlParser constructor. It checks the root element's
 * name, reads one root attribute, and then looks only at the root's first child. One name makes it
 * throw VastException carrying that child's code attribute and text, another starts a walk over
 * the child's descendants, and any other name throws InvalidVastXML. During the walk,
 * CompanionAdParser, Creative and, inside Creative, IconParser are each handed the parser on a
 * start tag and return with it on an end tag, so the caller's depth loop resumes in step.
 * AdParamsParser turns one element's JSON text into settings, and every element and attribute name
 * compared here comes from decodeString over a per-class byte table.
 */
package com.ads.mraid;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The constructor fills in all state, and the getters hand back the fields as it left them. A
 * field whose element never appeared stays null, except companionAds, which the constructor
 * creates first.
 */
final class XmlParser {
   /**
    * Stays null, and every require and getAttributeValue call in this class and its nested classes
    * passes it. The XmlPullParser contract for require treats a null namespace as matching any
    * namespace.
    */
   private static String namespace = null;
   /**
    * Read from an attribute of the ad element. Each Creative built by this object returns it from
    * getId, so all of them share one value.
    */
   private String adId;
   private String adSystem;
   private String adSystemValue;
   private String advertiser;
   private String adDescription;
   private String clickThroughUrl;
   /**
    * Holds one map per matching child, in document order, each with the element's id attribute and
    * its text. See impressionTextKey for the text key.
    */
   private List<HashMap<String, String>> impressions;
   private String impressionUrl;
   private String errorUrl;
   /**
    * Rebuilt from scratch each time its element appears, so only the last occurrence survives.
    * Values can be null when an attribute is missing, which HashMap allows.
    */
   private HashMap<String, String> attributeMap;
   /**
    * Values are CompanionAdParser or Creative objects, hence Object. The key is either the
    * element's attribute value or, for a Creative, a fixed decoded key, so a repeated element with
    * the same key replaces the earlier value.
    */
   private HashMap<String, Object> companionAds;
   /**
    * Read from a root attribute whose name comes from the same decodeString arguments as the
    * attribute the adSystem branch reads.
    */
   private String version;
   /**
    * Byte table consumed by decodeString. Several entries are also read as numeric arguments to
    * decodeString calls, so editing any byte can change both the text of some strings and the
    * arguments used to build others.
    */
   private static final byte[] encodedStrings = {83, 38, -105, -115, 30, 6, -8, -3, 18, 36, -67, 85, -10, 12, -7, -6, -42, -25, -11,
         79, -12, 13, -7, -42, -25, -12, -4, 2, 11, 36, -67, 38, 46, 1, -2, 4, -55, -25, 41, 4, 5, 6, -88, 53, 14, 7,
         -44, -25, 36, 19, -16, 14, 3, -10, 11, -13, -68, 79, -12, 13, -7, -42, -25, 36, -16, 39, -4, -14, 9, -76,
         87, -16, 14, 2, -9, 7, 0, -51, -25, -11, 81, 3, -8, -5, 3, -42, -25, 37, 4, 3, -12, 15, 1, -9, 7, 0, -77,
         42, 28, -41, -25, -20, 19, 2, -25, -25, 19, -2, 1, -12, 10, -10, 23, -16, 14, 2, -9, 7, 0, 38, 9, -20, 12,
         -2, -4, -67, 87, -20, 19, 2, -83, 57, -10, 32, 37, 4, 3, -12, 15, 1, -9, 7, 0, 13, 0, 7, -14, 10, 7, -17, 0,
         18, -11, 86, -2, -8, -46, -25, 13, 1, -3, -53, -10, 1, 74, -10, 0, 5, 6, -8, 1, -61, 66, 4, -10, -55, 72,
         -68, -1, 54, 12, -11, -51, 56, 0, -3, 20, 2, -2, -12, 15, -68, 59, 13, -6, 0, -72, 78, 3, -2, -11, 3, 15, 1,
         -69, 66, -12, 13, -7, 15, -2, -14, 3, 3, 15, 35, -2, 5, -16, 21, -88, 54, -2, -8, -14, -25, -11, 68, 19, -2,
         -55, -25, 35, -8, -5, 7, 6, -6, 34, 15, -15, -66, 27, 38, 6, -9, -4, 2, -68, 66, 4, -67, 85, -18, 7, 10, -9,
         0, -1, 18, -13, 12, 19, 2, -83, 87, -16, 14, 2, -9, 7, 0, -51, -25, 36, -26, -4, 2, -18, 20, 2, -1, -20, 19,
         2, 3, -10, 2, 8, -49, -25, 48, -12, -3, 20, -10, 14, -16, 3, -10, 2, 8, 4, 6, -4, -41, -25, 36, 19, -16, 14,
         3, -10, 11, -13, 14, -4, 36, 38, 46, 1, -2, 4, -55, -25, 34, -18, 20, 2, -1, -56, -25, 35, -2, 5, -16, 21,
         34, 15, -15, 16, -8, 8, 5, -10, 7, 0, 36, -16, 39, -5, 2, -14, 9, 36, -15, 22, 12, -7, -6, 46, 1, -2, 4, 18,
         18, 2, -9, 6, -6, -70, 87, -20, 19, 2, -83, 57, 22, 0, -45, 1, 1, 1, 1, 1, 1, -15, 1};
   /**
    * Used only as a numeric argument to decodeString calls, for example as seed | 0x46 or seed -
    * 4. Because it is static and not final, any change to it alters every string those calls
    * produce.
    */
   private static int seed = 136;

   /**
    * The nested parsers share this through XmlParser.log. It prepends one decoded prefix to the
    * message and sends the joined text to Logger.info.
    */
   private static void log(CharSequence message) {
      StringBuilder builder = new StringBuilder();
      Logger.info(builder.append(decodeString(encodedStrings[133], encodedStrings[35], encodedStrings[35] | 0x103)).append(message).toString());
   }

   /**
    * Parses the whole document before returning, so a caller gets either a filled object or an
    * exception. The reader is consumed from its current position. It declares Throwable because
    * Creative's constructor does, and it throws VastException or InvalidVastXML when the root's
    * first child takes one of the two non-walking branches.
    */
   public XmlParser(StringReader reader) throws VastException, InvalidVastXML, XmlPullParserException, Exception, Throwable {
      Logger.info(decodeString(encodedStrings[1], encodedStrings[112], encodedStrings[76]));
      // Created before parsing and never set back to null, so getCompanionAds gives an empty map
      // rather than null when no matching element is found.
      this.companionAds = new HashMap<>();
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      // With namespace processing on, getName returns local names without prefixes, so the name
      // comparisons below ignore any prefix an element carries.
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      // Turns one parser feature off. The pull-parser API only accepts feature changes before
      // parsing starts, so this must stay ahead of the first nextTag.
      parser.setFeature(decodeString(encodedStrings[44], encodedStrings[183], seed | 0x46), false);
      parser.setInput(reader);
      // Moves from the start of the document to the root's start tag, passing over the XML
      // declaration and whitespace.
      parser.nextTag();
      // This fails unless the root element has the
      // expected name.
      parser.require(XmlPullParser.START_TAG, namespace, decodeString(encodedStrings[133], encodedStrings[27], encodedStrings[27] | 0x50));
      // Attributes can only be read while the parser is on the start tag, so this runs before the
      // next nextTag. A missing attribute yields null.
      this.version = parser.getAttributeValue(namespace, decodeString(encodedStrings[76], encodedStrings[40], seed | 0x73));
      Logger.info(decodeString(encodedStrings[133], encodedStrings[13], 103) + this.version);
      // Moves to the root's first child start tag. If the root has no child element, this lands on
      // the root's own end tag, and getName then returns the root's name, which goes through the
      // same comparisons.
      parser.nextTag();
      String name = parser.getName();
      // Only this first child is examined. The branches below either throw or walk this one
      // element, and the constructor returns at its end tag without reading any later sibling.
      if (name.equals(decodeString(-encodedStrings[289], encodedStrings[52], encodedStrings[35]))) {
         // The code attribute must be read before readText, which moves the parser off the start
         // tag. VastException turns it into an int and uses 0 when it is missing or not a decimal
         // number.
         String code = parser.getAttributeValue(namespace, decodeString(encodedStrings[52], encodedStrings[35], encodedStrings[70]));
         String message = readText(parser);
         log(decodeString(encodedStrings[215], encodedStrings[5], encodedStrings[65]) + code + decodeString(encodedStrings[153], encodedStrings[5], encodedStrings[32]) + message);
         throw new VastException(message, code);
      } else if (name.equals(decodeString(encodedStrings[43], encodedStrings[76], encodedStrings[76] | 0x2f))) {
         log(decodeString(-encodedStrings[379], encodedStrings[28], 121));
         // Uses the same decodeString arguments as the id read for each impression, so both read
         // the same attribute name.
         this.adId = parser.getAttributeValue(namespace, decodeString(encodedStrings[21], encodedStrings[76], encodedStrings[291]));

         // The loop ends at the ad's own end tag, the first
         // one at its depth, so each handled child must consume its own end tag. The end tags of
         // children no branch handles lie deeper and do not end it. Text and other events are
         // skipped.
         int depth = parser.getDepth();
         // Worked example: with the ad element at depth 2, a skipped child's end tag reports depth
         // 3 and a skipped grandchild's reports 4. Both are greater than 2, so only the ad's own
         // end tag at depth 2 stops the loop.
         while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
               String tag = parser.getName();
               // An empty element is skipped even when its name matches a branch below, so a
               // self-closing handled element leaves its field untouched. nextTag moves onto the
               // element's implied end tag, which lies one level below the loop's depth and so
               // could not have ended it.
               if (parser.isEmptyElementTag()) {
                  log(decodeString(-encodedStrings[289], encodedStrings[68], 326) + tag);
                  parser.nextTag();
               } else if (tag.equals(decodeString(-encodedStrings[289], encodedStrings[52], encodedStrings[35]))) {
                  // Each single-valued branch overwrites its field, so when an element repeats,
                  // the last occurrence wins.
                  this.errorUrl = readText(parser);
                  log(decodeString(encodedStrings[43], encodedStrings[288], encodedStrings[288] | 0x147) + this.errorUrl);
               } else if (tag.equals(decodeString(encodedStrings[43], encodedStrings[5], -encodedStrings[149]))) {
                  // The attribute is read before readText because readText moves the parser past
                  // the start tag, after which attributes are no longer available.
                  this.adSystem = parser.getAttributeValue(namespace, decodeString(encodedStrings[76], encodedStrings[40], seed | 0x73));
                  this.adSystemValue = readText(parser);
                  log(decodeString(encodedStrings[43], encodedStrings[91], 301) + this.adSystem + decodeString(encodedStrings[164], encodedStrings[5], 346) + this.adSystemValue);
               } else if (tag.equals(decodeString(encodedStrings[43], encodedStrings[40], encodedStrings[110]))) {
                  this.clickThroughUrl = readText(parser);
                  log(decodeString(encodedStrings[43], encodedStrings[288], 355) + this.clickThroughUrl);
               } else if (tag.equals(decodeString(50, encodedStrings[68], encodedStrings[242]))) {
                  this.impressionUrl = readText(parser);
                  log(decodeString(50, encodedStrings[35], encodedStrings[35] | 0x7a) + this.impressionUrl);
               } else if (tag.equals(decodeString(encodedStrings[43], encodedStrings[288], encodedStrings[131]))) {
                  this.advertiser = readText(parser);
                  log(decodeString(encodedStrings[43], encodedStrings[44], 316) + this.advertiser);
               } else if (tag.equals(decodeString(encodedStrings[215], encodedStrings[35], encodedStrings[133]))) {
                  this.adDescription = readText(parser);
                  log(decodeString(encodedStrings[215], encodedStrings[110], 149) + this.adDescription);
               } else if (tag.equals(decodeString(encodedStrings[1], encodedStrings[40], seed - 4))) {
                  // A fresh map each time, so repeated elements keep only the last set of values.
                  this.attributeMap = new HashMap<>();
                  String firstAttribute = parser.getAttributeValue(namespace, decodeString(encodedStrings[68], encodedStrings[52], encodedStrings[172]));
                  String secondAttribute = parser.getAttributeValue(namespace, decodeString(encodedStrings[49], encodedStrings[5], 258));
                  String text = readText(parser);
                  // The two attribute keys repeat the decodeString arguments used to read those
                  // attributes just above.
                  this.attributeMap.put(decodeString(encodedStrings[68], encodedStrings[52], encodedStrings[172]), firstAttribute);
                  this.attributeMap.put(decodeString(encodedStrings[49], encodedStrings[5], 258), secondAttribute);
                  // The element's text is stored under the element's own name, because this key
                  // uses the same decodeString arguments as the name compared in this branch.
                  this.attributeMap.put(decodeString(encodedStrings[1], encodedStrings[40], seed - 4), text);
                  log(decodeString(encodedStrings[68], encodedStrings[40], encodedStrings[19]) + firstAttribute
                        + decodeString(encodedStrings[164], encodedStrings[40], seed + 2) + secondAttribute
                        + decodeString(encodedStrings[164], encodedStrings[45], 285) + text);
               } else if (tag.equals(decodeString(-encodedStrings[379], encodedStrings[288], 230))) {
                  // The list is created lazily. It stays null when no matching element appears, so
                  // callers of getImpressions must handle null.
                  if (this.impressions == null) {
                     this.impressions = new ArrayList<>();
                  }

                  // Each matching element adds its own map, so repeats are kept in document order,
                  // unlike the single-valued fields above.
                  HashMap<String, String> impression = new HashMap<>();
                  String impressionId = parser.getAttributeValue(namespace, decodeString(encodedStrings[21], encodedStrings[76], encodedStrings[291]));
                  String text = readText(parser);
                  // The id key shares its decodeString arguments with the adId attribute. The text
                  // key on the next line matches the element name and the key that
                  // impressionTextKey returns.
                  impression.put(decodeString(encodedStrings[21], encodedStrings[76], encodedStrings[291]), impressionId);
                  impression.put(decodeString(-encodedStrings[379], encodedStrings[288], 230), text);
                  this.impressions.add(impression);
                  log(decodeString(-encodedStrings[379], encodedStrings[21], 277) + impressionId + decodeString(encodedStrings[164], encodedStrings[40], 212) + text);
               } else if (tag.equals(decodeString(-encodedStrings[77], encodedStrings[5], encodedStrings[164] - 1))) {
                  // This attribute selects one of three ways of handling the element below. A
                  // missing attribute gives null, which falls through to the last branch.
                  String attributeValue = parser.getAttributeValue(namespace, decodeString(encodedStrings[43], encodedStrings[27], encodedStrings[27] | 0x58));
                  log(decodeString(encodedStrings[219], encodedStrings[35], encodedStrings[35] | 0x3a) + attributeValue);
                  if (this.companionAds == null) {
                     this.companionAds = new HashMap<>();
                  }

                  if (attributeValue != null && attributeValue.equals(decodeString(-encodedStrings[149], encodedStrings[40], encodedStrings[40] | 0x68))) {
                     // CompanionAdParser starts with the parser on this element's start tag, moves
                     // to its first child itself, and returns with the parser on that child's end
                     // tag. A second element with the same attribute value replaces the first in
                     // the map.
                     this.companionAds.put(decodeString(-encodedStrings[149], encodedStrings[40], encodedStrings[40] | 0x68), new CompanionAdParser(parser));
                     // Steps past the inner element's end tag. When that element is the only
                     // child, this consumes the enclosing element's end tag. If another child
                     // follows, the parser stops on that child's start tag and the loop walks its
                     // content unhandled. Non-whitespace text here makes nextTag throw.
                     parser.nextTag();
                  } else if (attributeValue != null && attributeValue.equals(decodeString(encodedStrings[49], encodedStrings[288], encodedStrings[288] | 0xd5))) {
                     this.companionAds.put(decodeString(encodedStrings[49], encodedStrings[288], encodedStrings[288] | 0xd5), new CompanionAdParser(parser));
                     parser.nextTag();
                  } else {
                     // Without a recognized attribute value, the first child decides. nextTag
                     // moves to that child, or to this element's end tag when there is no child
                     // element, in which case getName gives this element's own name.
                     parser.nextTag();
                     String childName = parser.getName();
                     // Any other first child leaves the parser on its start tag, and the outer
                     // loop then walks that subtree without handling it.
                     if (childName != null && childName.equals(decodeString(encodedStrings[97], encodedStrings[35], 360))) {
                        // Creative checks the name again with require and returns on its own end
                        // tag. It is stored under a fixed key, not under the attribute value, so a
                        // later element of this kind replaces it.
                        this.companionAds.put(decodeString(encodedStrings[76], encodedStrings[52], encodedStrings[52] | 0x150), new Creative(parser));
                        // As after a CompanionAdParser, this steps to the tag after the Creative's
                        // end tag, which is this element's end tag when the Creative was its only
                        // child.
                        parser.nextTag();
                     }
                  }
               }
            }
         }
      } else {
         // Reached when the root's first child matches neither of the names compared above.
         throw new InvalidVastXML(decodeString(-encodedStrings[379], encodedStrings[44], 245));
      }
   }

   /**
    * Returns the text content of the element whose start tag is current and leaves the parser on
    * that element's end tag. nextText yields an empty string for an element with no content and
    * throws XmlPullParserException when the element holds a child element, so it suits only
    * elements that hold text alone.
    */
   private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
      String text;
      // Only this method locks on the parser. The other parser calls in these classes take no
      // lock, so the lock serializes readText calls and nothing else.
      synchronized (parser) {
         text = parser.nextText();
         // A successful nextText is specified to leave the parser on the end tag. If it does not,
         // this check moves the parser on to the next tag, so callers' depth loops resume after
         // the element.
         if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
         }
      }
      return text;
   }

   /**
    * Returns the int value of a decimal string, or 0 when the string is null, empty, not a number,
    * or outside the int range. For example, "320" gives 320 and "-5" gives -5, while "320px",
    * "12.5" and "3000000000" give 0. CompanionAdParser and Creative use it, while IconParser calls
    * Integer.parseInt directly and lets failures propagate.
    */
   private static int parseIntSafe(String value) {
      try {
         return Integer.parseInt(value);
      } catch (NumberFormatException e) {
         return 0;
      } catch (Exception e) {
         return 0;
      }
   }

   public final String getClickThroughUrl() {
      return this.clickThroughUrl;
   }

   /**
    * Returns null, not an empty list, when no matching element appeared, and otherwise returns the
    * live list.
    */
   public final List<HashMap<String, String>> getImpressions() {
      return this.impressions;
   }

   /**
    * The key each getImpressions() entry keeps its element's text under, for VpaidLayout.
    */
   static String impressionTextKey() {
      // Must use the same decodeString arguments as the text key written into each impression map.
      // Changing one without the other makes lookups by this key return null.
      return decodeString(-encodedStrings[379], encodedStrings[288], 230);
   }

   public final String getImpressionUrl() {
      return this.impressionUrl;
   }

   public final String getAdvertiser() {
      return this.advertiser;
   }

   public final String getAdDescription() {
      return this.adDescription;
   }

   /**
    * Returns the live map, not a copy. Callers must test each value's type before casting, since
    * the map holds both CompanionAdParser and Creative objects.
    */
   public final HashMap<String, Object> getCompanionAds() {
      return this.companionAds;
   }

   // Decodes an entry of the encoded string table.
   private static String decodeString(int base, int length, int offset) {
      // The start index counts back from 363, so a larger offset starts reading earlier in the
      // table.
      int index = 363 - offset;
      int value = 118 - base;
      byte[] data = encodedStrings;
      // new String(bytes, 0) turns each byte's low eight bits into one char, so every char code
      // lies between 0 and 255. intern lets equal results share one instance.
      byte[] out = new byte[length + 2];
      int last = length + 1;
      int pos = 0;

      while (true) {
         index++;
         out[pos] = (byte) value;
         if (pos == last) {
            return new String(out, 0).intern();
         }
         pos++;
         // value is an int and can drift outside the byte range. The cast when storing keeps only
         // the low eight bits, so a value of 300 is stored as 44.
         value = value + data[index] - 1;
      }
   }

   /**
    * Thrown when the root's first child matches neither expected name. As an IOException, it is
    * caught by any handler for IOException.
    */
   public static class InvalidVastXML extends IOException {
      public InvalidVastXML(String message) {
         super(message);
      }
   }

   /**
    * Carries the text of the element that triggered it as its message, and a numeric code parsed
    * from that element's attribute.
    */
   public static class VastException extends IOException {
      /**
       * Stays 0 when the code string is missing or not a decimal int, because the parse failure is
       * swallowed.
       */
      private int code;

      public VastException(String message, String code) {
         super(message);

         try {
            // Examples: "303" gives 303, while null, "" and "abc" throw NumberFormatException,
            // which leaves code at 0.
            this.code = Integer.parseInt(code);
         } catch (NumberFormatException e) {
         }

      }

      public int getCode() {
         return this.code;
      }
   }

   /**
    * Static, so it needs no enclosing XmlParser. The constructor reads every setting from one JSON
    * object. A key that is missing or holds JSON null gives the default shown beside it. A value
    * the JSONObject getter cannot read as the requested type makes it throw JSONException, which
    * propagates out of the constructor.
    */
   public static class AdParamsParser {
      private String adType;
      private String adParams;
      private boolean sdkRedirect;
      private String videoPlayerBG;
      private String cicon;
      private long delay;
      private int refreshTime;
      private int closeRefreshTime;
      private int clickRefreshTime;
      private int doubleClick;
      /**
       * Stored already multiplied by 1000, unlike delay, which keeps the JSON value as given.
       */
      private long closeDelay;
      private boolean addClose;
      private int contentBar;
      private int tagTypeEndcard;
      private int tagTypeContentbar;
      /**
       * These initializers match the constructor's defaults, and the constructor assigns all three
       * again, so they only matter before those assignments run.
       */
      private int playerHeight = 180;
      private int contentBarHeight = 50;
      private int enableIframe = 0;
      private String trackUrl;
      /**
       * This class's own table, which hides XmlParser's table of the same name inside this class.
       * Some entries are also read as decodeString arguments.
       */
      private static final byte[] encodedStrings = {20, -97, -110, 27, 0, -17, -10, 1, -29, 11, -24, -2, -21, 10, -22, -10, -4, 0,
            -22, -11, 8, 0, -17, 0, -22, -8, 1, -16, -37, 20, 3, -26, 3, -17, 0, -10, 0, -8, -9, -22, -8, 3, -22, 5,
            -20, 3, -20, -5, -17, 1, -8, -28, -3, -43, 32, -19, -10, -11, 8, -23, -11, -26, -7, -1, -21, 13, -12,
            -15, 1, -8, -28, -3, -45, 35, -10, -3, -24, 0, -3, -27, -10, 8, 50, 6, -10, -5, -65, -22, -14, -8, 1,
            -54, 28, 66, -5, -15, -4, -66, -6, -9, -42, 32, -6, -5, -23, -6, 3, -24, 8, -26, 3, -3, 61, -1, -66,
            -13, -20, 15, -29, 4, -51, 20, -5, -11, -8, 3, 3, -10, -3, -24, 0, -3, -59, 22, 8, -51, 20, -5, -11, -8,
            3, -3, -15, 3, -10, 50, 3, -6, -62, 6, -7, -6, 7, -4, -18, -20, 56, 4, -66, 3, -10, -3, -24, 0, -3, -59,
            22, 8};
      /**
       * Used only in argument expressions such as seed >>> 2 and seed + 2. It hides the outer seed
       * inside this class.
       */
      private static int seed = 135;

      /**
       * json must be non-null. With isEncoded true, its text goes through the replacements below
       * before it is parsed.
       */
      public AdParamsParser(String json, boolean isEncoded) throws JSONException {
         if (isEncoded) {
            // Five replaceAll calls run in order, each over the previous one's output, so a later
            // pattern can match text that an earlier replacement produced. replaceAll treats its
            // first argument as a regular expression and gives $ and backslash a special meaning
            // in the replacement.
            json = json.replaceAll(decodeString(141, encodedStrings[119], encodedStrings[119]), decodeString(30, encodedStrings[4], encodedStrings[119]))
                  .replaceAll(decodeString(78, encodedStrings[43], encodedStrings[119]), decodeString(30, encodedStrings[4], encodedStrings[43]))
                  .replaceAll(decodeString(89, encodedStrings[43], encodedStrings[119]), decodeString(-encodedStrings[55], encodedStrings[4], encodedStrings[4]))
                  .replaceAll(decodeString(108, encodedStrings[30], encodedStrings[119]), decodeString(encodedStrings[73], encodedStrings[4], -encodedStrings[31]))
                  .replaceAll(decodeString(152, encodedStrings[30], encodedStrings[119]), decodeString(encodedStrings[73], encodedStrings[4], encodedStrings[92]));
         }

         // Throws JSONException unless the text is a single JSON object. An empty element reaches
         // here as an empty string, which fails.
         JSONObject object = new JSONObject(json);
         // isNull is true both for a missing key and for an explicit JSON null, so either case
         // gives the default.
         this.adType = object.isNull(decodeString(147, encodedStrings[43], encodedStrings[43] | 0x3a)) ? null
               : object.getString(decodeString(147, encodedStrings[43], encodedStrings[43] | 0x3a));
         // The getInt of org.json accepts a numeric string as well as a number, so "30" and 30
         // both give 30, while a non-numeric string throws.
         this.refreshTime = object.isNull(decodeString(encodedStrings[73], encodedStrings[13], 80)) ? 45
               : object.getInt(decodeString(encodedStrings[73], encodedStrings[13], 80));
         this.closeRefreshTime = object.isNull(decodeString(145, -encodedStrings[11], -encodedStrings[86])) ? 45
               : object.getInt(decodeString(145, -encodedStrings[11], -encodedStrings[86]));
         this.clickRefreshTime = object.isNull(decodeString(30, encodedStrings[30], -encodedStrings[86])) ? 45
               : object.getInt(decodeString(30, encodedStrings[30], -encodedStrings[86]));
         // sdkRedirect and addClose default to true. Every int default is 0 except refreshTime and
         // its two siblings (45), playerHeight (180) and contentBarHeight (50).
         this.sdkRedirect = object.isNull(decodeString(encodedStrings[30], -encodedStrings[88], 71)) ? true
               : object.getBoolean(decodeString(encodedStrings[30], -encodedStrings[88], 71));
         // Read with getLong and kept as given. A missing key gives 500.
         this.delay = object.isNull(decodeString(-encodedStrings[5], -encodedStrings[11], -encodedStrings[86])) ? 500L
               : object.getLong(decodeString(-encodedStrings[5], -encodedStrings[11], -encodedStrings[86]));
         this.doubleClick = object.isNull(decodeString(encodedStrings[4], encodedStrings[30], -encodedStrings[86])) ? 0
               : object.getInt(decodeString(encodedStrings[4], encodedStrings[30], -encodedStrings[86]));
         // The JSON value is read as an int and multiplied by 1000L, so the product is a long and
         // cannot overflow. For example, 3 gives 3000, and a missing key gives 1000, the same
         // result as 1.
         this.closeDelay = object.isNull(decodeString(seed >>> 2, -encodedStrings[11], -encodedStrings[86])) ? 1000L
               : object.getInt(decodeString(seed >>> 2, -encodedStrings[11], -encodedStrings[86])) * 1000L;
         this.addClose = object.isNull(decodeString(94, encodedStrings[152], encodedStrings[152] | 0x38)) ? true
               : object.getBoolean(decodeString(94, encodedStrings[152], encodedStrings[152] | 0x38));
         this.contentBar = object.isNull(decodeString(155, -encodedStrings[38], -encodedStrings[86])) ? 0
               : object.getInt(decodeString(155, -encodedStrings[38], -encodedStrings[86]));
         this.adParams = object.isNull(decodeString(101, encodedStrings[152], encodedStrings[152] | 0x38)) ? null
               : object.getString(decodeString(101, encodedStrings[152], encodedStrings[152] | 0x38));
         this.cicon = object.isNull(decodeString(seed + 2, encodedStrings[119], -encodedStrings[86])) ? null
               : object.getString(decodeString(seed + 2, encodedStrings[119], -encodedStrings[86]));
         this.videoPlayerBG = object.isNull(decodeString(83, encodedStrings[83], 84)) ? null
               : object.getString(decodeString(83, encodedStrings[83], 84));
         this.tagTypeContentbar = object.isNull(decodeString(64, -encodedStrings[88], 71)) ? 0
               : object.getInt(decodeString(64, -encodedStrings[88], 71));
         this.tagTypeEndcard = object.isNull(decodeString(-encodedStrings[72], encodedStrings[9], 71)) ? 0
               : object.getInt(decodeString(-encodedStrings[72], encodedStrings[9], 71));
         this.playerHeight = object.isNull(decodeString(111, encodedStrings[9], 78)) ? 180
               : object.getInt(decodeString(111, encodedStrings[9], 78));
         this.contentBarHeight = object.isNull(decodeString(122, encodedStrings[117], -encodedStrings[86])) ? 50
               : object.getInt(decodeString(122, encodedStrings[117], -encodedStrings[86]));
         this.enableIframe = object.isNull(decodeString(-encodedStrings[55], encodedStrings[9], seed >>> 1)) ? 0
               : object.getInt(decodeString(-encodedStrings[55], encodedStrings[9], seed >>> 1));
         this.trackUrl = object.isNull(decodeString(encodedStrings[156], encodedStrings[20], 82)) ? null
               : object.getString(decodeString(encodedStrings[156], encodedStrings[20], 82));
      }

      public String getAdtype() {
         return this.adType;
      }

      public String getAdparams() {
         return this.adParams;
      }

      public boolean isSdkRedirect() {
         return this.sdkRedirect;
      }

      public String getVideoPlayerBG() {
         return this.videoPlayerBG;
      }

      public String getCicon() {
         return this.cicon;
      }

      public long getDelay() {
         return this.delay;
      }

      public int getRefreshTime() {
         return this.refreshTime;
      }

      public int getCloseRefreshTime() {
         return this.closeRefreshTime;
      }

      public int getClickRefreshTime() {
         return this.clickRefreshTime;
      }

      public int getDoubleClick() {
         return this.doubleClick;
      }

      public long getCloseDelay() {
         return this.closeDelay;
      }

      public boolean isAddClose() {
         return this.addClose;
      }

      public int getContentBar() {
         return this.contentBar;
      }

      public int getTagTypeContentbar() {
         return this.tagTypeContentbar;
      }

      public int getTagTypeEndcard() {
         return this.tagTypeEndcard;
      }

      public int getPlayerHeight() {
         return this.playerHeight;
      }

      public int getContentBarHeight() {
         return this.contentBarHeight;
      }

      public int getEnableIframe() {
         return this.enableIframe;
      }

      public String getTrackUrl() {
         return this.trackUrl;
      }

      // Decodes an entry of the encoded string table.
      private static String decodeString(int offset, int length, int base) {
         int index = offset + 4;
         int value = base + 34;
         byte[] data = encodedStrings;
         byte[] out = new byte[length + 1];
         int last = length;
         int pos = 0;

         while (true) {
            // The value is stored before pos is checked, so the final value is written before
            // returning, and the byte cast keeps only its low eight bits.
            out[pos] = (byte) value;
            if (pos == last) {
               return new String(out, 0).intern();
            }
            pos++;
            value = value + data[index] + 9;
            index++;
         }
      }
   }

   /**
    * An inner class, created in XmlParser's constructor with the parser on the start tag of the
    * element around it. It steps into that element's first child, requires that child's name, and
    * fills its fields from the child's descendants, returning with the parser on the child's end
    * tag.
    */
   public class CompanionAdParser {
      private String staticUrl;
      private String creativeType;
      private String htmlUrl;
      private String iframeUrl;
      private int width;
      private int height;
      private String altText;
      private String companionClickThrough;
      /**
       * URLs from the nested tracking entries, merged into one set whatever their event attribute.
       * It stays null until the first entry, is unordered, and keeps duplicate URLs only once.
       */
      private Set<String> trackingUrls;
      /**
       * Null until the first matching element is read. As a HashSet, it keeps repeated URLs once,
       * and its iteration order is not document order.
       */
      private Set<String> companionClickTracking;
      private static final byte[] encodedStrings = {33, 6, -45, -25, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22,
            -12, 1, -8, 12, -3, 44, 24, -39, -7, 8, 3, -3, 67, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15,
            -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 68, -19, 15, -11, -8, 10, -74, 1, -6, 0, -3, -14, 56, 24,
            -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -69, -17, 11, 2, -21, 9, -15, 15, 41, 24, -46, 0, -5,
            13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8, -1,
            -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, -46, 0, -5, 13, -15, 3, -8, -1, 76, -54, -32, 15, -4, -10,
            0, -7, 5, 69, -71, -19, 15, -11, -8, 56, 24, -20, 3, -18, 10, 44, 24, -46, 5, -1, 74, -55, -31, 4, 48,
            24, -31, -14, 15, -14, 6, 67, -87, 1, 4, 48, 24, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8,
            -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, 43, 24, -42, -5, -6, -7, 87, -86, 17, -8, 69,
            -75, -7, 76, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 43, 24, -32, 15,
            -4, -10, 0, -7, 5, 32, -51, 15, -11, -8, -1, 1, -46, 15, -14, 6, 17, -21, -16, 2, -8, 1, 13, -4, 1, -6,
            0, -3, -14, -45, -10, 30, -19, -21, 2, 56, 24, -14, 5, -1, -8, -21, -16, 2, -8, 1, 13, -4, -46, 0, -5,
            13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, -45, -10, 30, -19, -21, 2, 12, 3,
            -18, 10, 10, -53, -35, 17, -21, 9, 4, 65, -87, 1, 4, 48, 24, 10, -87, 1, 4, 48, 24, -35, 17, -21, 9, 4,
            15, -21, -16, 2, -8, 1, 13, -4, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, 41, 24, -46, 0, -5, 13, -15,
            3, -8, -1, 43, -37, -17, 13, -19, -3, 8, -7, 5, 69, -69, -14, 0, -5, 13, -15, 3, -8, -1, 76, -67, -5};
      private static int seed = 214;

      /**
       * Precondition: the parser is on the start tag of the enclosing element. The
       * XmlPullParserException from require propagates out of XmlParser's constructor when the
       * first child has another name.
       */
      public CompanionAdParser(XmlPullParser parser) throws XmlPullParserException, IOException {
         XmlParser.log(decodeString(encodedStrings[130], encodedStrings[5], encodedStrings[7]));
         // Moves to the first child's start tag. Non-whitespace text before it makes nextTag
         // throw.
         parser.nextTag();
         parser.require(XmlPullParser.START_TAG, XmlParser.namespace, decodeString(52, encodedStrings[84], encodedStrings[17]));

         // Stops at this element's own end tag; the end tags of unmatched children lie deeper.
         // Nested loops below each run to their own element's end tag.
         int depth = parser.getDepth();
         while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
               String name = parser.getName();
               if (parser.isEmptyElementTag()) {
                  XmlParser.log(decodeString(50, 311, encodedStrings[61]) + name);
                  parser.nextTag();
               } else if (name.equals(decodeString(52, 268, encodedStrings[25]))) {
                  // parseIntSafe turns a missing or non-numeric attribute into 0 instead of
                  // failing, so an element without size attributes still loads, with width and
                  // height of 0.
                  this.width = parseIntSafe(parser.getAttributeValue(XmlParser.namespace,
                        decodeString(encodedStrings[5], encodedStrings[5] | 0x3c, (encodedStrings[5] | 0x3c) & 0x5f)));
                  this.height = parseIntSafe(parser.getAttributeValue(XmlParser.namespace, decodeString(encodedStrings[44], 110, 27)));
                  XmlParser.log(decodeString(encodedStrings[252], encodedStrings[252] | 0xc0, 26) + this.width
                        + decodeString(-encodedStrings[79], 320, encodedStrings[25] - 1) + this.height);

                  // Walks the children of the sized element until its own end tag. Unmatched child
                  // elements only have their tags passed: their end tags lie deeper and do not end
                  // this loop.
                  int childDepth = parser.getDepth();
                  while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > childDepth) {
                     if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String childName = parser.getName();
                        if (parser.isEmptyElementTag()) {
                           XmlParser.log(decodeString(50, 311, encodedStrings[61]) + childName);
                           parser.nextTag();
                        } else if (childName.equals(decodeString(encodedStrings[170] - 1, 97, encodedStrings[17]))) {
                           this.htmlUrl = readText(parser);
                           XmlParser.log(decodeString(encodedStrings[170] - 1, seed + 4, encodedStrings[25] - 1) + this.htmlUrl);
                        } else if (childName.equals(decodeString(-encodedStrings[4], 123, -encodedStrings[52]))) {
                           this.iframeUrl = readText(parser);
                           XmlParser.log(decodeString(-encodedStrings[4], seed - 5, encodedStrings[17]) + this.iframeUrl);
                        } else if (childName.equals(decodeString(36, -encodedStrings[32], -encodedStrings[52]))) {
                           // creativeType must be read while the parser is on the start tag,
                           // before readText moves it to the end tag.
                           this.creativeType = parser.getAttributeValue(XmlParser.namespace, decodeString(-encodedStrings[157], 260, encodedStrings[17]));
                           this.staticUrl = readText(parser);
                           XmlParser.log(decodeString(-encodedStrings[157], encodedStrings[25], -encodedStrings[52]) + this.creativeType
                                 + decodeString(-encodedStrings[79], encodedStrings[68], -encodedStrings[52]) + this.staticUrl);
                        } else if (childName.equals(decodeString(-encodedStrings[141], seed & 0x16b, 26))) {
                           this.altText = readText(parser);
                           XmlParser.log(decodeString(-encodedStrings[141], 105, encodedStrings[25]) + this.altText);
                        } else if (childName.equals(decodeString(52, -encodedStrings[42], encodedStrings[22]))) {
                           this.companionClickThrough = readText(parser);
                           XmlParser.log(decodeString(52, 377, encodedStrings[61]) + this.companionClickThrough);
                        } else if (childName.equals(decodeString(52, 289, encodedStrings[84]))) {
                           String trackingUrl = readText(parser);
                           if (this.companionClickTracking == null) {
                              this.companionClickTracking = new HashSet<>();
                           }

                           // Adding the same URL twice keeps one copy.
                           this.companionClickTracking.add(trackingUrl);
                           XmlParser.log(decodeString(52, 191, encodedStrings[87]) + trackingUrl);
                        } else if (childName.equals(decodeString(-encodedStrings[327], 136, -encodedStrings[52]))) {
                           XmlParser.log(decodeString(-encodedStrings[4], 355, encodedStrings[14]));

                           int trackingDepth = parser.getDepth();
                           while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > trackingDepth) {
                              if (parser.getEventType() == XmlPullParser.START_TAG) {
                                 String trackingTag = parser.getName();
                                 if (parser.isEmptyElementTag()) {
                                    XmlParser.log(decodeString(50, 168, encodedStrings[5]) + trackingTag);
                                    parser.nextTag();
                                 } else if (trackingTag.equals(decodeString(-encodedStrings[327], seed & 0x3ef, -encodedStrings[3]))) {
                                    if (this.trackingUrls == null) {
                                       this.trackingUrls = new HashSet<>();
                                    }

                                    // The event attribute only goes to the log. Every URL lands in
                                    // the same trackingUrls set whatever its event, so two events
                                    // with one URL keep one entry.
                                    String event = parser.getAttributeValue(XmlParser.namespace, decodeString(-encodedStrings[159], 324, 28));
                                    String trackingUrl = readText(parser);
                                    XmlParser.log(decodeString(52, 249, encodedStrings[130]) + event
                                          + decodeString(-encodedStrings[79], encodedStrings[211], 26) + trackingUrl);
                                    this.trackingUrls.add(trackingUrl);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

      }

      public String getStaticUrl() {
         return this.staticUrl;
      }

      public String getCreativeType() {
         return this.creativeType;
      }

      public String getHtmlUrl() {
         return this.htmlUrl;
      }

      public int getWidth() {
         return this.width;
      }

      public int getHeight() {
         return this.height;
      }

      public String getAltText() {
         return this.altText;
      }

      public String getCompanionClickThrough() {
         return this.companionClickThrough;
      }

      /**
       * Returns null, not an empty set, when no tracking entry was read, and otherwise returns the
       * live set.
       */
      public Set<String> getTrackingUrls() {
         return this.trackingUrls;
      }

      public Set<String> getCompanionClickTracking() {
         return this.companionClickTracking;
      }

      public String getIframeUrl() {
         return this.iframeUrl;
      }

      // Decodes an entry of the encoded string table.
      private static String decodeString(int base, int offset, int length) {
         int index = 380 - offset;
         int count = 33 - length;
         int value = 119 - base;
         byte[] data = encodedStrings;
         byte[] out = new byte[count];
         int pos = 0;

         while (true) {
            out[pos++] = (byte) value;
            if (pos == count) {
               return new String(out, 0).intern();
            }
            index++;
            value = value - data[index] - 2;
         }
      }
   }

   /**
    * An inner class that Creative creates with the parser on the start tag of the element it
    * handles. It steps into that element's first child, requires its name, reads its attributes,
    * and then reads its children until that child's end tag. Width and height go through
    * Integer.parseInt, so a missing or non-numeric value throws NumberFormatException, which
    * Creative catches.
    */
   public class IconParser {
      private String staticUrl;
      private String creativeType;
      private String htmlUrl;
      private String iframeUrl;
      private int width;
      private int height;
      private String iconClickThrough;
      private Set<String> iconViewTracking;
      private Set<String> iconClickTracking;
      private String duration;
      private String offset;
      private String xPosition;
      private String yPosition;
      private String apiFramework;
      private String program;
      private static final byte[] encodedStrings = {51, 33, -103, -1, -26, -12, 1, 24, -19, 4, -18, 35, -30, 17, -2, -8, 2, -5, 7,
            12, -65, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7, 49, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7, 12,
            -72, 3, -4, 2, -1, -12, 58, 26, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -73, 6, -12, 1, 11,
            -9, 3, 6, -8, 49, 26, -26, -12, 1, 24, -19, 4, -18, 35, -30, 17, -2, -8, 2, -5, 7, 45, 26, -15, 13, 4,
            -19, 11, -13, 17, 17, -37, 9, 11, 12, -80, -2, 3, 8, -11, 17, -12, 51, 26, -26, -12, 1, 43, -41, 3, 6,
            -8, 23, -30, 17, -2, -8, 2, -5, 7, -47, 13, 4, -19, 11, -13, 17, 69, -84, -5, 9, 11, 43, -44, 7, 1, 76,
            -53, -29, 6, 50, 26, 41, -31, -4, 10, -11, 11, -6, 1, -26, -12, 1, 78, -78, 13, -12, 8, 43, 26, -26,
            -12, 1, 43, -41, 3, 6, -8, 23, -30, 17, -2, -8, 2, -5, 7, 45, 26, 3, -44, 17, -12, 8, 19, -19, -14, 4,
            -6, 3, 15, -2, 3, -4, 2, -1, -12, -12, 7, 1, -6, -19, -14, 4, -6, 3, 15, -2, 14, 5, -16, 12, -33, 19,
            -19, 11, 6, 17, -19, -14, 4, -6, 3, 15, -2, -26, -12, 1, 78, -67, -9, 3, 6, -8, 75, -84, 12, -10, 3, -6,
            14, -1, 46, 26, -26, -12, 1, 43, -41, 3, 6, -8, 23, -20, -10, 3, -6, 14, -1, -40, -3, -4, -5, 89, -84,
            19, -6, 71, -73, -5, 78, -73, 6, -12, 1, 52, 26, -2, 3, 8, -11, 17, -12, 40, -31, -4, 10, -11, 11, -6,
            1, -26, -12, 1, 43, -41, 3, 6, -8, -8, 6, -12, 1, 20, 26, -87, 14, 5, -16, 12, 46, 26, -17, -17, -1, 10,
            -5, 7, 71, -73, 6, -12, 1, 78, -84, 19, -6, 12, -79, 9, 0, -13, 14, -15, 58, 9, 0, -13, 14, -15, 12,
            -68, -17, 3, 17, -19, 11, -6, 1, 52, 12, -51, -33, 19, -19, 11, 6, 67, -82, 13, -14, 57, 26, 12, -88,
            40, -31, -4, 10, -11, 11, -6, 1, 52, 26, -17, 3, 17, -19, 11, -6, 1, -26, -12, 1, 78, -67, -9, 3, 6, -8,
            49, 26, -26, -12, 1};
      private static int seed = 227;

      /**
       * Precondition: the parser is on the start tag of the enclosing element. require throws if
       * the first child has another name.
       */
      public IconParser(XmlPullParser parser) throws XmlPullParserException, IOException {
         XmlParser.log(decodeString(81, encodedStrings[27], encodedStrings[11] + 1));
         parser.nextTag();
         parser.require(XmlPullParser.START_TAG, XmlParser.namespace, decodeString(encodedStrings[339], encodedStrings[312], -encodedStrings[148]));
         // Unlike parseIntSafe, a null or non-numeric attribute throws NumberFormatException here,
         // before any child is read. The parser is then still on this start tag, and Creative's
         // recovery loop skips from that depth.
         this.width = Integer.parseInt(parser.getAttributeValue(XmlParser.namespace, decodeString(185, encodedStrings[59], encodedStrings[243])));
         this.height = Integer.parseInt(parser.getAttributeValue(XmlParser.namespace, decodeString(201, -encodedStrings[10], 60)));
         // These are plain strings and stay null when the attribute is absent.
         this.program = parser.getAttributeValue(XmlParser.namespace, decodeString(116, encodedStrings[13], -encodedStrings[350]));
         this.xPosition = parser.getAttributeValue(XmlParser.namespace, decodeString(110, encodedStrings[199], encodedStrings[146]));
         this.yPosition = parser.getAttributeValue(XmlParser.namespace, decodeString(250, encodedStrings[199], encodedStrings[64] - 1));
         this.duration = parser.getAttributeValue(XmlParser.namespace, decodeString(-encodedStrings[10], -encodedStrings[219], -encodedStrings[219] | 0x28));
         this.apiFramework = parser.getAttributeValue(XmlParser.namespace, decodeString(369, encodedStrings[19], -encodedStrings[147]));
         this.offset = parser.getAttributeValue(XmlParser.namespace, decodeString(encodedStrings[51], -encodedStrings[10], encodedStrings[366]));
         XmlParser.log(decodeString(93, encodedStrings[69], -encodedStrings[148]) + this.width
               + decodeString(358, encodedStrings[217], encodedStrings[339]) + this.height
               + decodeString(298, encodedStrings[94], encodedStrings[339]) + this.program
               + decodeString(-encodedStrings[12], encodedStrings[69], encodedStrings[339]) + this.xPosition
               + decodeString(-encodedStrings[147], encodedStrings[94], encodedStrings[339]) + this.duration
               + decodeString(383, encodedStrings[102], encodedStrings[339]) + this.apiFramework
               + decodeString(seed & 0x15e, encodedStrings[199], encodedStrings[339]) + this.offset);

         // Any child other than the ones matched below has only its tags passed. Its end tag lies
         // deeper than the icon's and does not end this loop.
         int depth = parser.getDepth();
         while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
               String name = parser.getName();
               // Every start tag at any depth inside this element is logged, including the ones
               // that no branch handles.
               XmlParser.log(decodeString(242, encodedStrings[94], -encodedStrings[148]) + name);
               if (parser.isEmptyElementTag()) {
                  XmlParser.log(decodeString(134, encodedStrings[218], encodedStrings[52] - 1) + name);
                  parser.nextTag();
               } else if (name.equals(decodeString(181, encodedStrings[155], encodedStrings[292] - 1))) {
                  // As in the other parsers, creativeType is taken from the start tag before
                  // readText moves the parser on.
                  this.creativeType = parser.getAttributeValue(XmlParser.namespace, decodeString(309, encodedStrings[19], 55));
                  this.staticUrl = readText(parser);
                  XmlParser.log(decodeString(272, encodedStrings[155], encodedStrings[122]) + this.creativeType
                        + decodeString(encodedStrings[117], encodedStrings[155], encodedStrings[339]) + this.staticUrl);
               } else if (name.equals(decodeString(196, encodedStrings[19], encodedStrings[19] | 0x10))) {
                  this.htmlUrl = readText(parser);
                  XmlParser.log(decodeString(259, encodedStrings[217], encodedStrings[217] << 1) + this.htmlUrl);
               } else if (name.equals(decodeString(214, encodedStrings[155], -encodedStrings[148]))) {
                  this.iframeUrl = readText(parser);
               } else if (name.equals(decodeString(102, encodedStrings[217], -encodedStrings[148]))) {
                  // This child's own loop gathers the click-through URL and the click-tracking
                  // URLs from its children. Other descendants are walked and ignored, and the loop
                  // ends on this child's end tag.
                  int childDepth = parser.getDepth();
                  while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > childDepth) {
                     if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String childName = parser.getName();
                        XmlParser.log(decodeString(encodedStrings[69], encodedStrings[19], -encodedStrings[148]) + childName);
                        if (parser.isEmptyElementTag()) {
                           XmlParser.log(decodeString(349, encodedStrings[339], encodedStrings[339] | 0x19) + childName);
                           parser.nextTag();
                        } else if (childName.equals(decodeString(149, encodedStrings[27], -encodedStrings[148]))) {
                           this.iconClickThrough = readText(parser);
                           XmlParser.log(decodeString(168, encodedStrings[9], -encodedStrings[148]) + this.iconClickThrough);
                        } else if (childName.equals(decodeString(288, encodedStrings[18], -encodedStrings[148]))) {
                           String trackingUrl = readText(parser);
                           // Null until the first entry is read, and repeated URLs are kept once.
                           if (this.iconClickTracking == null) {
                              this.iconClickTracking = new HashSet<>();
                           }

                           this.iconClickTracking.add(trackingUrl);
                           XmlParser.log(decodeString(seed + 5, encodedStrings[218], -encodedStrings[148]) + trackingUrl);
                        }
                     }
                  }
               } else if (name.equals(decodeString(398, encodedStrings[27], -encodedStrings[148]))) {
                  // Each matching element adds one URL to iconViewTracking. As a HashSet, it
                  // collapses duplicates and loses order.
                  String trackingUrl = readText(parser);
                  if (this.iconViewTracking == null) {
                     this.iconViewTracking = new HashSet<>();
                  }

                  this.iconViewTracking.add(trackingUrl);
                  XmlParser.log(decodeString(326, encodedStrings[66], -encodedStrings[148]) + trackingUrl);
               }
            }
         }

      }

      public String getStaticUrl() {
         return this.staticUrl;
      }

      public String getCreativeType() {
         return this.creativeType;
      }

      public String getHtmlUrl() {
         return this.htmlUrl;
      }

      public String getIframeUrl() {
         return this.iframeUrl;
      }

      public int getWidth() {
         return this.width;
      }

      public int getHeight() {
         return this.height;
      }

      public String getIconClickThrough() {
         return this.iconClickThrough;
      }

      /**
       * Returns null when no matching element was read, and otherwise the live set.
       */
      public Set<String> getIconViewTracking() {
         return this.iconViewTracking;
      }

      public Set<String> getIconClickTracking() {
         return this.iconClickTracking;
      }

      public String getDuration() {
         return this.duration;
      }

      public String getOffset() {
         return this.offset;
      }

      public String getxPosition() {
         return this.xPosition;
      }

      public String getyPosition() {
         return this.yPosition;
      }

      public String getApiFramework() {
         return this.apiFramework;
      }

      public String getProgram() {
         return this.program;
      }

      // Decodes an entry of the encoded string table.
      private static String decodeString(int offset, int length, int base) {
         int value = base + 44;
         int count = 24 - length;
         int index = 401 - offset;
         byte[] data = encodedStrings;
         byte[] out = new byte[count];
         int pos = 0;

         while (true) {
            out[pos++] = (byte) value;
            if (pos == count) {
               return new String(out, 0).intern();
            }
            index++;
            value = value - data[index];
         }
      }
   }

   /**
    * An inner class built by XmlParser's constructor with the parser on its own start tag. It
    * walks its children up to its own end tag and collects skip information, an optional
    * IconParser, duration, tracking URLs grouped by event, AdParamsParser settings, click data and
    * media attribute maps. Failures other than those from IconParser propagate out of XmlParser's
    * constructor.
    */
   public class Creative {
      private boolean adLinearSkipable;
      private String skipOffSet;
      private String duration;
      /**
       * Maps each event attribute value to the set of URLs given for it. A null event is kept as a
       * null key, which HashMap allows.
       */
      private HashMap<String, Set<String>> trackingEventMap;
      private AdParamsParser adParams;
      private IconParser iconParser;
      private String videoClickThrough;
      /**
       * Holds one map per entry in document order, with the id attribute and the text. See
       * clickTrackingTextKey for the text key.
       */
      private List<HashMap<String, String>> videoClickTracking;
      private List<HashMap<String, String>> videoCustomClickTracking;
      /**
       * Keyed by one attribute of each media element. A repeated key replaces the earlier entry,
       * and a missing attribute is stored under the null key.
       */
      private HashMap<String, HashMap<String, Object>> mediaFiles;
      private static final byte[] encodedStrings = {101, 52, -122, -11, 29, 5, -9, -4, 17, 12, -11, 1, -2, -12, 77, -4, 5, -44, 39,
            11, -2, -17, 19, -15, -43, -26, -12, 67, 12, -11, 1, -2, -41, -26, 47, -13, -4, 19, -11, 13, -17, -69,
            46, 19, 12, -8, -43, -26, 19, -5, 1, 10, -79, 67, 9, -3, -6, 8, -75, 84, -12, 10, -3, 6, -14, 1, -72,
            85, -3, -6, -50, -26, 17, -17, 9, 6, 15, -7, -35, 44, -17, 12, -8, 18, -8, 3, -7, -12, 72, -3, 4, -2, 1,
            12, -58, -26, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 77, -8, -1, 5, -8, -39, -26, 24, -1, 5, -8,
            -65, 73, -5, -42, -26, 49, -3, -17, 19, -11, 6, -1, -52, -26, -12, 83, -16, -2, 11, -11, 1, 10, -7, -43,
            -26, -12, 77, -12, 23, -54, 39, 11, -2, -17, 19, -15, -43, -26, 17, 17, 1, -10, 5, -7, -71, 73, -6, 12,
            -1, -78, 70, -5, 8, 3, -7, -1, -42, -26, 35, -20, 17, 17, -17, 12, -8, 15, -15, 13, 1, 40, 3, 4, 5, -89,
            84, -19, 6, -71, 73, 5, -78, 67, 15, -13, -4, 19, -11, 13, -17, -43, -26, -12, 65, 18, -3, -11, -2, 17,
            -84, 82, -17, 19, -11, 6, -53, -26, 1, 7, -3, 13, -17, 13, 7, 19, -5, 1, 10, -79, 35, 50, -2, 1, -5, -2,
            -77, 67, 9, -3, -6, 8, -75, 84, -2, -17, 2, 8, -2, 5, -7, -71, 41, -5, -10, -26, -12, 84, 5, -9, -11,
            -43, -26, -12, 23, -54, 39, 11, -2, -17, 19, -15, -4, 5, -44, 39, 11, -2, -17, 19, -15, 19, -5, 1, 10,
            -44, 41, -3, -6, 8, 8, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 84, -2, -17, 2, 8, -2, 5, -7, -45,
            -26, 30, -17, 2, 8, -2, 5, -7, -12, 65, 15, -7, -35, 44, -17, 12, -8, 10, 8, -5, -7, -49, -26, -12, 51,
            24, -2, 7, -80, 79, -9, 0, 13, -14, 15, -58, -26, 35, -20, 17, 17, -17, 12, -8, 15, -15, 13, 1, -57,
            -26, -12, 87, -14, -5, 16, -12, -46, -26, 30, -17, 2, 8, -2, 5, -7, -34, 49, -17, 9, 6, -1, -12, 53, -3,
            -9, -15, -26, 17, 17, 1, -10, 5, -7, -71, 35, 47, -13, -4, 19, -11, 13, -17, -69, 68, -3, 19, -19, 5,
            -9, -11, 30, -17, 2, 8, -2, 5, -7, -71, 69, 17, -17, 9, 6, -58, -26, -3, 4, -2, 1, 12, 50, -2, 1, -5,
            -2, -42, 41, -3, -6, 8, -14, -5, 16, -12, 24, -1, 5, -8, -27, 35, 3, -7, -11, -1, -39, 41, -11, 12, -11,
            1, -1, 41, -3, -6, 8, -23, 30, -17, 2, 8, -2, 5, -7, -12, 85, -3, -6, -50, -26, 24, -1, 5, -8, -27, 35,
            3, -7, 14, -5, -12, 8, 5, 6, -19, 8, 5, -45, 50, -3, -11, -2, 17, -34, 15, 19, -11, 6, 26, 12, -1, 5,
            -16, -2, 11, -11, 1, 10, -7, 49, -3, -17, 19, -11, 6, -1, 19, -5, 1, 10, -79, 67, 9, -3, -6, 8, -75, 84,
            -2, -17, 2, 8, -2, 5, -7, -71, 41, -5, -10, -26, 35, -17, 24, -2, 7, -15, 1, 10, -7, -43, -26, -12, 88,
            -11, -1, -39, 41, -11, 12, -11, 1, -1, -42, -26, -8, -2, 7, -1, -9, 0, 13, -14, 15, 5, 5, -10, -5, 1,
            -69, 84, -2, -17, 2, 8, -2, 5, -7, -71, 69, 17, -17, 9, 6, -70, 41, -3, -6, 8, -23, 20, 10, -3, 6, -14,
            1, -12, 68, 1, 7, -3, 13, -17, 13, 7, -63, -26, 7, 11, -2, -17, 19, -15, -12, 66, 7, 11, -2, -17, 19,
            -15, -43, -26};
      private static int seed = 5;

      /**
       * Precondition: the parser is on this element's start tag, which require checks again. On
       * return, the parser is on this element's end tag.
       */
      public Creative(XmlPullParser parser) throws XmlPullParserException, Exception, Throwable {
         XmlParser.log(decodeString(seed | 0x182, encodedStrings[96], encodedStrings[22]));
         parser.require(XmlPullParser.START_TAG, XmlParser.namespace, decodeString(encodedStrings[110], encodedStrings[79], encodedStrings[90]));
         String skipOffset = parser.getAttributeValue(XmlParser.namespace, decodeString(577, seed, encodedStrings[57]));
         // An empty attribute counts as absent, so only a non-empty value makes the creative
         // skippable. Otherwise skipOffSet stays null.
         if (skipOffset != null && !skipOffset.isEmpty()) {
            this.adLinearSkipable = true;
            this.skipOffSet = skipOffset;
            XmlParser.log(decodeString(553, seed | 0x32, encodedStrings[51]) + this.adLinearSkipable
                  + decodeString(337, encodedStrings[14] - 1, encodedStrings[39]) + this.skipOffSet);
         } else {
            this.adLinearSkipable = false;
            XmlParser.log(decodeString(553, seed | 0x32, encodedStrings[51]) + this.adLinearSkipable);
         }

         int depth = parser.getDepth();
         // Same depth rule as in XmlParser: only the end tag at this element's depth stops the
         // loop, so each handled child consumes its own end tag.
         while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
               String name = parser.getName();
               // Logs every start tag inside this element, whatever its depth, before deciding how
               // to handle it.
               XmlParser.log(decodeString(encodedStrings[4], encodedStrings[391], encodedStrings[39]) + name);
               if (parser.isEmptyElementTag()) {
                  XmlParser.log(decodeString(seed | 0xb2, encodedStrings[343], seed | 0x10) + name);
                  parser.nextTag();
               } else if (name.equals(decodeString(seed | 0x1fa, encodedStrings[34], encodedStrings[85]))) {
                  // A failure in IconParser, including a bad width or height, is only logged, and
                  // iconParser then stays null. A bad width or height fails on the icon's start
                  // tag, so the rest of the icon is passed over up to its end tag.
                  try {
                     this.iconParser = new IconParser(parser);
                  } catch (Exception e) {
                     Logger.warn(decodeString(152, encodedStrings[96], encodedStrings[22]) + e.getMessage());
                     // iconDepth is the depth where the failure left the parser. The loop calls
                     // next until it reaches an end tag at that depth or shallower, and if the
                     // parser is already on such an end tag, it does not move.
                     int iconDepth = parser.getDepth();
                     while (parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() > iconDepth) {
                        parser.next();
                     }
                  }

                  // Steps past the inner element's end tag, normally onto the end tag of the
                  // element that contained it, so the enclosing loop resumes at the same level.
                  parser.nextTag();
               } else if (name.equals(decodeString(522, encodedStrings[1], encodedStrings[63]))) {
                  this.duration = readText(parser);
                  XmlParser.log(decodeString(seed | 0x72, encodedStrings[1], encodedStrings[57]) + this.duration);
               } else if (name.equals(decodeString(372, 36, encodedStrings[9]))) {
                  XmlParser.log(decodeString(586, encodedStrings[76], encodedStrings[617]));

                  // Runs to this element's end tag. Each matching entry is read by readText, and
                  // any other descendant is walked and ignored.
                  int childDepth = parser.getDepth();
                  while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > childDepth) {
                     if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String childName = parser.getName();
                        if (parser.isEmptyElementTag()) {
                           XmlParser.log(decodeString(seed | 0x120, encodedStrings[343], seed | 0x10) + childName);
                           parser.nextTag();
                        } else if (childName.equals(decodeString(315, encodedStrings[177] + 1, encodedStrings[63]))) {
                           if (this.trackingEventMap == null) {
                              this.trackingEventMap = new HashMap<>();
                           }

                           // Read before readText, since attributes are only available on the
                           // start tag.
                           String event = parser.getAttributeValue(XmlParser.namespace, decodeString(encodedStrings[27], encodedStrings[22], encodedStrings[85]));
                           String trackingUrl = readText(parser);
                           XmlParser.log(decodeString(414, encodedStrings[177] + 1, encodedStrings[496]) + event
                                 + decodeString(seed | 0x1d8, (seed | 0x1d8) & 0x6e, seed) + trackingUrl);
                           // Groups URLs by event: two entries with the same event and different
                           // URLs give one key holding a set of two, while the same URL twice
                           // gives a set of one.
                           if (this.trackingEventMap.containsKey(event)) {
                              this.trackingEventMap.get(event).add(trackingUrl);
                           } else {
                              HashSet<String> urls = new HashSet<>();
                              urls.add(trackingUrl);
                              this.trackingEventMap.put(event, urls);
                           }
                        }
                     }
                  }
               } else if (name.equals(decodeString(172, seed | 0x32, encodedStrings[51]))) {
                  // Boolean.parseBoolean gives true only for "true" in any letter case. A missing
                  // attribute or any other text gives false.
                  boolean isEncoded = Boolean.parseBoolean(parser.getAttributeValue(XmlParser.namespace,
                        decodeString(456, encodedStrings[350], encodedStrings[57])));
                  String params = readText(parser);
                  // AdParamsParser parses the text at once, so a JSON error here aborts the whole
                  // XmlParser construction. A repeated element replaces the earlier settings.
                  this.adParams = new AdParamsParser(params, isEncoded);
                  XmlParser.log(decodeString(seed | 0x15a, seed | 0x32, encodedStrings[9]) + params
                        + decodeString(564, encodedStrings[14] - 1, encodedStrings[9]) + isEncoded);
               } else if (name.equals(decodeString(283, -encodedStrings[384], encodedStrings[54]))) {
                  // Walks this element's children for one click-through URL and two lists of id
                  // and text pairs. Other descendants are ignored.
                  int childDepth = parser.getDepth();
                  while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > childDepth) {
                     if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String childName = parser.getName();
                        if (parser.isEmptyElementTag()) {
                           XmlParser.log(decodeString(seed | 0xb2, encodedStrings[343], seed | 0x10) + childName);
                           parser.nextTag();
                        } else if (childName.equals(decodeString(seed | 0x25a, encodedStrings[391], encodedStrings[51]))) {
                           this.videoClickThrough = readText(parser);
                           XmlParser.log(decodeString(-encodedStrings[24], -encodedStrings[384], encodedStrings[147]) + this.videoClickThrough);
                        } else if (childName.equals(decodeString(465, encodedStrings[391], encodedStrings[19]))) {
                           HashMap<String, String> tracking = new HashMap<>();
                           // The id key uses the same decodeString arguments as the first media
                           // attribute below. The text key matches this element's name and
                           // clickTrackingTextKey.
                           String trackingId = parser.getAttributeValue(XmlParser.namespace, decodeString(492, encodedStrings[76], encodedStrings[350]));
                           String trackingUrl = readText(parser);
                           tracking.put(decodeString(492, encodedStrings[76], encodedStrings[350]), trackingId);
                           tracking.put(decodeString(465, encodedStrings[391], encodedStrings[19]), trackingUrl);
                           if (this.videoClickTracking == null) {
                              this.videoClickTracking = new ArrayList<>();
                           }

                           this.videoClickTracking.add(tracking);
                           XmlParser.log(decodeString(529, -encodedStrings[384], encodedStrings[147]) + trackingId
                                 + decodeString(seed | 0x1d8, (seed | 0x1d8) & 0x6e, seed) + trackingUrl);
                        } else if (childName.equals(decodeString(434, encodedStrings[391], encodedStrings[54]))) {
                           // Same shape as the entry above, but stored in its own list, with its
                           // own element name as the text key.
                           HashMap<String, String> tracking = new HashMap<>();
                           String trackingId = parser.getAttributeValue(XmlParser.namespace, decodeString(492, encodedStrings[76], encodedStrings[350]));
                           String trackingUrl = readText(parser);
                           tracking.put(decodeString(492, encodedStrings[76], encodedStrings[350]), trackingId);
                           tracking.put(decodeString(434, encodedStrings[391], encodedStrings[54]), trackingUrl);
                           if (this.videoCustomClickTracking == null) {
                              this.videoCustomClickTracking = new ArrayList<>();
                           }

                           this.videoCustomClickTracking.add(tracking);
                           XmlParser.log(decodeString(227, -encodedStrings[384], encodedStrings[320]) + trackingId
                                 + decodeString(seed | 0x1d8, (seed | 0x1d8) & 0x6e, seed) + trackingUrl);
                        }
                     }
                  }
               } else if (name.equals(decodeString(483, -encodedStrings[24], encodedStrings[57]))) {
                  // Each matching child becomes one map of thirteen entries: twelve attribute
                  // values and its text, under keys that repeat the decodeString arguments used to
                  // read them.
                  int childDepth = parser.getDepth();
                  while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > childDepth) {
                     if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String childName = parser.getName();
                        if (parser.isEmptyElementTag()) {
                           XmlParser.log(decodeString(91, encodedStrings[343], encodedStrings[83]) + childName);
                           parser.nextTag();
                        } else if (childName.equals(decodeString(448, -encodedStrings[24], encodedStrings[226]))) {
                           String attributeValue1 = parser.getAttributeValue(XmlParser.namespace, decodeString(492, encodedStrings[76], encodedStrings[350]));
                           String attributeValue2 = parser.getAttributeValue(XmlParser.namespace, decodeString(220, encodedStrings[617], encodedStrings[63]));
                           String mediaKey = parser.getAttributeValue(XmlParser.namespace, decodeString(411, encodedStrings[90], encodedStrings[253]));
                           // Numeric attributes go through parseIntSafe, so missing or malformed
                           // values become 0. Booleans go through parseBoolean and default to
                           // false, and string attributes stay null when missing.
                           int intValue1 = parseIntSafe(parser.getAttributeValue(XmlParser.namespace, decodeString(seed | 0x270, encodedStrings[147] - 1, seed)));
                           int intValue2 = parseIntSafe(parser.getAttributeValue(XmlParser.namespace, decodeString(444, encodedStrings[11], encodedStrings[85])));
                           int intValue3 = parseIntSafe(parser.getAttributeValue(XmlParser.namespace, decodeString(seed | 0x1a8, encodedStrings[373], encodedStrings[90])));
                           boolean flag1 = Boolean.parseBoolean(parser.getAttributeValue(XmlParser.namespace, decodeString(515, seed, encodedStrings[63])));
                           boolean flag2 = Boolean.parseBoolean(parser.getAttributeValue(XmlParser.namespace, decodeString(seed | 0x1e8, encodedStrings[19], encodedStrings[8])));
                           String attributeValue4 = parser.getAttributeValue(XmlParser.namespace, decodeString(-encodedStrings[104], encodedStrings[147], encodedStrings[51]));
                           String attributeValue5 = parser.getAttributeValue(XmlParser.namespace, decodeString(encodedStrings[90], encodedStrings[90] | 0x11, encodedStrings[85]));
                           int intValue4 = parseIntSafe(parser.getAttributeValue(XmlParser.namespace, decodeString(265, encodedStrings[19], encodedStrings[57])));
                           int intValue5 = parseIntSafe(parser.getAttributeValue(XmlParser.namespace, decodeString(274, encodedStrings[19], encodedStrings[57])));
                           // readText comes after every attribute read, because it moves the
                           // parser off the start tag.
                           String mediaUrl = readText(parser);
                           XmlParser.log(decodeString(110, -encodedStrings[24], encodedStrings[57]) + attributeValue1
                                 + decodeString(618, encodedStrings[14] - 1, encodedStrings[51]) + attributeValue2
                                 + decodeString(258, encodedStrings[14] - 1, encodedStrings[63]) + mediaKey
                                 + decodeString(635, encodedStrings[14] - 1, encodedStrings[54]) + intValue1
                                 + decodeString(364, 76, encodedStrings[226]) + intValue2
                                 + decodeString(encodedStrings[218], encodedStrings[14] - 1, encodedStrings[57]) + intValue3
                                 + decodeString(128, encodedStrings[14] - 1, encodedStrings[51]) + flag1
                                 + decodeString(seed | 0xc8, (seed | 0xc8) & 0x17e, encodedStrings[496]) + flag2
                                 + decodeString(322, encodedStrings[14] - 1, encodedStrings[496]) + attributeValue4
                                 + decodeString(seed | 0x10, encodedStrings[14] - 1, encodedStrings[226]) + attributeValue5
                                 + decodeString(139, encodedStrings[14] - 1, encodedStrings[9]) + intValue4
                                 + decodeString(encodedStrings[57], encodedStrings[57] | 0x44, encodedStrings[9]) + intValue5
                                 + decodeString(385, encodedStrings[14] - 1, seed) + mediaUrl);
                           HashMap<String, Object> media = new HashMap<>();
                           media.put(decodeString(492, encodedStrings[76], encodedStrings[350]), attributeValue1);
                           media.put(decodeString(220, encodedStrings[617], encodedStrings[63]), attributeValue2);
                           media.put(decodeString(411, encodedStrings[90], encodedStrings[253]), mediaKey);
                           media.put(decodeString(seed | 0x270, encodedStrings[147] - 1, seed), intValue1);
                           media.put(decodeString(444, encodedStrings[11], encodedStrings[85]), intValue2);
                           media.put(decodeString(seed | 0x1a8, encodedStrings[373], encodedStrings[90]), intValue3);
                           media.put(decodeString(515, seed, encodedStrings[63]), flag1);
                           media.put(decodeString(seed | 0x1e8, encodedStrings[19], encodedStrings[8]), flag2);
                           media.put(decodeString(-encodedStrings[104], encodedStrings[147], encodedStrings[51]), attributeValue4);
                           media.put(decodeString(encodedStrings[90], encodedStrings[90] | 0x11, encodedStrings[85]), attributeValue5);
                           media.put(decodeString(265, encodedStrings[19], encodedStrings[57]), intValue4);
                           media.put(decodeString(274, encodedStrings[19], encodedStrings[57]), intValue5);
                           // The text is stored under the element's own name, the same key the
                           // comparison above uses.
                           media.put(decodeString(448, -encodedStrings[24], encodedStrings[226]), mediaUrl);
                           if (this.mediaFiles == null) {
                              this.mediaFiles = new HashMap<>();
                           }

                           // mediaKey is one of the attributes read above. Two media elements with
                           // the same value keep only the later map.
                           this.mediaFiles.put(mediaKey, media);
                        }
                     }
                  }
               }
            }
         }

      }

      public boolean isAdLinearSkipable() {
         return this.adLinearSkipable;
      }

      public String getSkipOffSet() {
         return this.skipOffSet;
      }

      /**
       * Reads the enclosing XmlParser's adId, so every Creative of one parser returns the same
       * value. It is null when the ad element had no such attribute.
       */
      public String getId() {
         return XmlParser.this.adId;
      }

      public IconParser getIconParser() {
         return this.iconParser;
      }

      public String getDuration() {
         return this.duration;
      }

      /**
       * Returns null when no tracking entry was read, and otherwise the live map.
       */
      public HashMap<String, Set<String>> getTrackingEventMap() {
         return this.trackingEventMap;
      }

      public AdParamsParser getAdParams() {
         return this.adParams;
      }

      public String getVideoClickThrough() {
         return this.videoClickThrough;
      }

      public List<HashMap<String, String>> getVideoClickTracking() {
         return this.videoClickTracking;
      }

      /**
       * The key each getVideoClickTracking() entry keeps its element's text under, for VpaidLayout.
       */
      static String clickTrackingTextKey() {
         // Must match the decodeString arguments of the text key put in each videoClickTracking
         // map. If they differ, lookups by this key return null.
         return decodeString(465, encodedStrings[391], encodedStrings[19]);
      }

      public List<HashMap<String, String>> getVideoCustomClickTracking() {
         return this.videoCustomClickTracking;
      }

      /**
       * Returns null when no media element was read. The values are the thirteen-entry maps built
       * in the constructor, holding Integer, Boolean or String values.
       */
      public HashMap<String, HashMap<String, Object>> getMediaFiles() {
         return this.mediaFiles;
      }

      // Decodes an entry of the encoded string table.
      private static String decodeString(int offset, int base, int length) {
         int value = 120 - base;
         int index = offset + 4;
         byte[] data = encodedStrings;
         byte[] out = new byte[length + 2];
         int last = length + 1;
         int pos = 0;

         while (true) {
            out[pos] = (byte) value;
            // pos is compared before it is incremented, so the check sees the slot just written.
            // The last write goes to slot length + 1.
            if (pos++ == last) {
               return new String(out, 0).intern();
            }
            index++;
            value = value + data[index];
         }
      }
   }
}
