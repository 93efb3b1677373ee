/*
 * Turns HTML character references in a string back into characters. A static table filled once at
 * class load maps entity names to code points. decode walks the input from one '&' to the next,
 * copies plain text, and swaps each recognized '&name;' or '&#digits;' for its char while leaving
 * everything else untouched. Apart from the table, which decode only reads, no state outlives a
 * call.
 */
package unnamed;

import java.util.HashMap;

public class HtmlEntityDecoder {
    /**
     * Keys are entity names without the '&' and ';' and values are code points. Lookup is
     * case-sensitive, so "Prime" and "prime" are separate entries, and "&AMP;" finds nothing and
     * stays as written.
     */
    private static HashMap<String, Integer> ENTITY_MAP = new HashMap();

    static {

        // The entries from here through "yuml" cover every value from 160 to 255 once each in
        // ascending order; for example, "&nbsp;" decodes to char 160.
        ENTITY_MAP.put("nbsp", 160);
        ENTITY_MAP.put("iexcl", 161);
        ENTITY_MAP.put("cent", 162);
        ENTITY_MAP.put("pound", 163);
        ENTITY_MAP.put("curren", 164);
        ENTITY_MAP.put("yen", 165);
        ENTITY_MAP.put("brvbar", 166);
        ENTITY_MAP.put("sect", 167);
        ENTITY_MAP.put("uml", 168);
        ENTITY_MAP.put("copy", 169);
        ENTITY_MAP.put("ordf", 170);
        ENTITY_MAP.put("laquo", 171);
        ENTITY_MAP.put("not", 172);
        ENTITY_MAP.put("shy", 173);
        ENTITY_MAP.put("reg", 174);
        ENTITY_MAP.put("macr", 175);
        ENTITY_MAP.put("deg", 176);
        ENTITY_MAP.put("plusmn", 177);
        ENTITY_MAP.put("sup2", 178);
        ENTITY_MAP.put("sup3", 179);
        ENTITY_MAP.put("acute", 180);
        ENTITY_MAP.put("micro", 181);
        ENTITY_MAP.put("para", 182);
        ENTITY_MAP.put("middot", 183);
        ENTITY_MAP.put("cedil", 184);
        ENTITY_MAP.put("sup1", 185);
        ENTITY_MAP.put("ordm", 186);
        ENTITY_MAP.put("raquo", 187);
        ENTITY_MAP.put("frac14", 188);
        ENTITY_MAP.put("frac12", 189);
        ENTITY_MAP.put("frac34", 190);
        ENTITY_MAP.put("iquest", 191);
        ENTITY_MAP.put("Agrave", 192);
        ENTITY_MAP.put("Aacute", 193);
        ENTITY_MAP.put("Acirc", 194);
        ENTITY_MAP.put("Atilde", 195);
        ENTITY_MAP.put("Auml", 196);
        ENTITY_MAP.put("Aring", 197);
        ENTITY_MAP.put("AElig", 198);
        ENTITY_MAP.put("Ccedil", 199);
        ENTITY_MAP.put("Egrave", 200);
        ENTITY_MAP.put("Eacute", 201);
        ENTITY_MAP.put("Ecirc", 202);
        ENTITY_MAP.put("Euml", 203);
        ENTITY_MAP.put("Igrave", 204);
        ENTITY_MAP.put("Iacute", 205);
        ENTITY_MAP.put("Icirc", 206);
        ENTITY_MAP.put("Iuml", 207);
        ENTITY_MAP.put("ETH", 208);
        ENTITY_MAP.put("Ntilde", 209);
        ENTITY_MAP.put("Ograve", 210);
        ENTITY_MAP.put("Oacute", 211);
        ENTITY_MAP.put("Ocirc", 212);
        ENTITY_MAP.put("Otilde", 213);
        ENTITY_MAP.put("Ouml", 214);
        ENTITY_MAP.put("times", 215);
        ENTITY_MAP.put("Oslash", 216);
        ENTITY_MAP.put("Ugrave", 217);
        ENTITY_MAP.put("Uacute", 218);
        ENTITY_MAP.put("Ucirc", 219);
        ENTITY_MAP.put("Uuml", 220);
        ENTITY_MAP.put("Yacute", 221);
        ENTITY_MAP.put("THORN", 222);
        ENTITY_MAP.put("szlig", 223);
        ENTITY_MAP.put("agrave", 224);
        ENTITY_MAP.put("aacute", 225);
        ENTITY_MAP.put("acirc", 226);
        ENTITY_MAP.put("atilde", 227);
        ENTITY_MAP.put("auml", 228);
        ENTITY_MAP.put("aring", 229);
        ENTITY_MAP.put("aelig", 230);
        ENTITY_MAP.put("ccedil", 231);
        ENTITY_MAP.put("egrave", 232);
        ENTITY_MAP.put("eacute", 233);
        ENTITY_MAP.put("ecirc", 234);
        ENTITY_MAP.put("euml", 235);
        ENTITY_MAP.put("igrave", 236);
        ENTITY_MAP.put("iacute", 237);
        ENTITY_MAP.put("icirc", 238);
        ENTITY_MAP.put("iuml", 239);
        ENTITY_MAP.put("eth", 240);
        ENTITY_MAP.put("ntilde", 241);
        ENTITY_MAP.put("ograve", 242);
        ENTITY_MAP.put("oacute", 243);
        ENTITY_MAP.put("ocirc", 244);
        ENTITY_MAP.put("otilde", 245);
        ENTITY_MAP.put("ouml", 246);
        ENTITY_MAP.put("divide", 247);
        ENTITY_MAP.put("oslash", 248);
        ENTITY_MAP.put("ugrave", 249);
        ENTITY_MAP.put("uacute", 250);
        ENTITY_MAP.put("ucirc", 251);
        ENTITY_MAP.put("uuml", 252);
        ENTITY_MAP.put("yacute", 253);
        ENTITY_MAP.put("thorn", 254);
        ENTITY_MAP.put("yuml", 255);
        // From here on, values are not in ascending order. That does not matter, because lookups
        // go through the HashMap by name.
        ENTITY_MAP.put("fnof", 402);
        ENTITY_MAP.put("Alpha", 913);
        ENTITY_MAP.put("Beta", 914);
        ENTITY_MAP.put("Gamma", 915);
        ENTITY_MAP.put("Delta", 916);
        ENTITY_MAP.put("Epsilon", 917);
        ENTITY_MAP.put("Zeta", 918);
        ENTITY_MAP.put("Eta", 919);
        ENTITY_MAP.put("Theta", 920);
        ENTITY_MAP.put("Iota", 921);
        ENTITY_MAP.put("Kappa", 922);
        ENTITY_MAP.put("Lambda", 923);
        ENTITY_MAP.put("Mu", 924);
        ENTITY_MAP.put("Nu", 925);
        ENTITY_MAP.put("Xi", 926);
        ENTITY_MAP.put("Omicron", 927);
        ENTITY_MAP.put("Pi", 928);
        ENTITY_MAP.put("Rho", 929);
        ENTITY_MAP.put("Sigma", 931);
        ENTITY_MAP.put("Tau", 932);
        ENTITY_MAP.put("Upsilon", 933);
        ENTITY_MAP.put("Phi", 934);
        ENTITY_MAP.put("Chi", 935);
        ENTITY_MAP.put("Psi", 936);
        ENTITY_MAP.put("Omega", 937);
        ENTITY_MAP.put("alpha", 945);
        ENTITY_MAP.put("beta", 946);
        ENTITY_MAP.put("gamma", 947);
        ENTITY_MAP.put("delta", 948);
        ENTITY_MAP.put("epsilon", 949);
        ENTITY_MAP.put("zeta", 950);
        ENTITY_MAP.put("eta", 951);
        ENTITY_MAP.put("theta", 952);
        ENTITY_MAP.put("iota", 953);
        ENTITY_MAP.put("kappa", 954);
        ENTITY_MAP.put("lambda", 955);
        ENTITY_MAP.put("mu", 956);
        ENTITY_MAP.put("nu", 957);
        ENTITY_MAP.put("xi", 958);
        ENTITY_MAP.put("omicron", 959);
        ENTITY_MAP.put("pi", 960);
        ENTITY_MAP.put("rho", 961);
        ENTITY_MAP.put("sigmaf", 962);
        ENTITY_MAP.put("sigma", 963);
        ENTITY_MAP.put("tau", 964);
        ENTITY_MAP.put("upsilon", 965);
        ENTITY_MAP.put("phi", 966);
        ENTITY_MAP.put("chi", 967);
        ENTITY_MAP.put("psi", 968);
        ENTITY_MAP.put("omega", 969);
        ENTITY_MAP.put("thetasym", 977);
        ENTITY_MAP.put("upsih", 978);
        ENTITY_MAP.put("piv", 982);
        ENTITY_MAP.put("bull", 8226);
        ENTITY_MAP.put("hellip", 8230);
        ENTITY_MAP.put("prime", 8242);
        ENTITY_MAP.put("Prime", 8243);
        ENTITY_MAP.put("oline", 8254);
        ENTITY_MAP.put("frasl", 8260);
        ENTITY_MAP.put("weierp", 8472);
        ENTITY_MAP.put("image", 8465);
        ENTITY_MAP.put("real", 8476);
        ENTITY_MAP.put("trade", 8482);
        ENTITY_MAP.put("alefsym", 8501);
        ENTITY_MAP.put("larr", 8592);
        ENTITY_MAP.put("uarr", 8593);
        ENTITY_MAP.put("rarr", 8594);
        ENTITY_MAP.put("darr", 8595);
        ENTITY_MAP.put("harr", 8596);
        ENTITY_MAP.put("crarr", 8629);
        ENTITY_MAP.put("lArr", 8656);
        ENTITY_MAP.put("uArr", 8657);
        ENTITY_MAP.put("rArr", 8658);
        ENTITY_MAP.put("dArr", 8659);
        ENTITY_MAP.put("hArr", 8660);
        ENTITY_MAP.put("forall", 8704);
        ENTITY_MAP.put("part", 8706);
        ENTITY_MAP.put("exist", 8707);
        ENTITY_MAP.put("empty", 8709);
        ENTITY_MAP.put("nabla", 8711);
        ENTITY_MAP.put("isin", 8712);
        ENTITY_MAP.put("notin", 8713);
        ENTITY_MAP.put("ni", 8715);
        ENTITY_MAP.put("prod", 8719);
        ENTITY_MAP.put("sum", 8721);
        ENTITY_MAP.put("minus", 8722);
        ENTITY_MAP.put("lowast", 8727);
        ENTITY_MAP.put("radic", 8730);
        ENTITY_MAP.put("prop", 8733);
        ENTITY_MAP.put("infin", 8734);
        ENTITY_MAP.put("ang", 8736);
        ENTITY_MAP.put("and", 8743);
        ENTITY_MAP.put("or", 8744);
        ENTITY_MAP.put("cap", 8745);
        ENTITY_MAP.put("cup", 8746);
        ENTITY_MAP.put("int", 8747);
        ENTITY_MAP.put("there4", 8756);
        ENTITY_MAP.put("sim", 8764);
        ENTITY_MAP.put("cong", 8773);
        ENTITY_MAP.put("asymp", 8776);
        ENTITY_MAP.put("ne", 8800);
        ENTITY_MAP.put("equiv", 8801);
        ENTITY_MAP.put("le", 8804);
        ENTITY_MAP.put("ge", 8805);
        ENTITY_MAP.put("sub", 8834);
        ENTITY_MAP.put("sup", 8835);
        ENTITY_MAP.put("nsub", 8836);
        ENTITY_MAP.put("sube", 8838);
        ENTITY_MAP.put("supe", 8839);
        ENTITY_MAP.put("oplus", 8853);
        ENTITY_MAP.put("otimes", 8855);
        ENTITY_MAP.put("perp", 8869);
        ENTITY_MAP.put("sdot", 8901);
        ENTITY_MAP.put("lceil", 8968);
        ENTITY_MAP.put("rceil", 8969);
        ENTITY_MAP.put("lfloor", 8970);
        ENTITY_MAP.put("rfloor", 8971);
        ENTITY_MAP.put("lang", 9001);
        ENTITY_MAP.put("rang", 9002);
        ENTITY_MAP.put("loz", 9674);
        ENTITY_MAP.put("spades", 9824);
        ENTITY_MAP.put("clubs", 9827);
        ENTITY_MAP.put("hearts", 9829);
        ENTITY_MAP.put("diams", 9830);
        // The markup escapes, e.g. "&lt;" decodes to '<' (60) and "&amp;" to '&' (38).
        ENTITY_MAP.put("quot", 34);
        ENTITY_MAP.put("amp", 38);
        ENTITY_MAP.put("lt", 60);
        ENTITY_MAP.put("gt", 62);
        ENTITY_MAP.put("OElig", 338);
        ENTITY_MAP.put("oelig", 339);
        ENTITY_MAP.put("Scaron", 352);
        ENTITY_MAP.put("scaron", 353);
        ENTITY_MAP.put("Yuml", 376);
        ENTITY_MAP.put("circ", 710);
        ENTITY_MAP.put("tilde", 732);
        ENTITY_MAP.put("ensp", 8194);
        ENTITY_MAP.put("emsp", 8195);
        ENTITY_MAP.put("thinsp", 8201);
        ENTITY_MAP.put("zwnj", 8204);
        ENTITY_MAP.put("zwj", 8205);
        ENTITY_MAP.put("lrm", 8206);
        ENTITY_MAP.put("rlm", 8207);
        ENTITY_MAP.put("ndash", 8211);
        ENTITY_MAP.put("mdash", 8212);
        ENTITY_MAP.put("lsquo", 8216);
        ENTITY_MAP.put("rsquo", 8217);
        ENTITY_MAP.put("sbquo", 8218);
        ENTITY_MAP.put("ldquo", 8220);
        ENTITY_MAP.put("rdquo", 8221);
        ENTITY_MAP.put("bdquo", 8222);
        ENTITY_MAP.put("dagger", 8224);
        ENTITY_MAP.put("Dagger", 8225);
        ENTITY_MAP.put("permil", 8240);
        ENTITY_MAP.put("lsaquo", 8249);
        ENTITY_MAP.put("rsaquo", 8250);
        // Every value in the table lies between 34 and 9830, so each named entity passes the 65535
        // check in decode and is always replaced.
        ENTITY_MAP.put("euro", 8364);
    }

    /**
     * All members are static, so callers use decode without creating an instance.
     */
    public HtmlEntityDecoder() {
    }

    /** Replaces named and decimal numeric entities; unknown or out-of-range ones are kept as written. */
    public static String decode(String source) {
        // A null source throws NullPointerException here. Output is never longer than the input,
        // since every decoded reference is at least four characters long and becomes one char.
        // Example: "a&lt;b&#65;c" gives "a<bAc".
        StringBuffer stringBuffer = new StringBuffer(source.length());
        // The source is only read, so every index below refers to the unmodified input.
        String ret = source;
        // idx_amp is the '&' under inspection and -1 means none is left. A string with no '&'
        // skips the loop and is copied whole at the end.
        int idx_amp = ret.indexOf("&");
        // copied_up_to marks the first source char not yet in the buffer. Text past it is copied
        // only when a reference is replaced or after the loop, so an '&' that is skipped is
        // carried along unchanged.
        int copied_up_to = 0;

        while (idx_amp >= 0) {
            // A ';' only closes this reference if no other '&' comes first. For example, "x&y&lt;"
            // skips the first '&' and gives "x&y<".
            int next_amp = ret.indexOf("&", idx_amp + 1);
            int idx_col = ret.indexOf(";", idx_amp + 1);
            // If no ';' follows, or another '&' comes first, this '&' is left alone: nothing is
            // appended and the loop moves on to next_amp.
            if (idx_col != -1 && (next_amp == -1 || idx_col < next_amp)) {
                // sub is the text strictly between '&' and ';', such as "lt" or "#65". For "&;" it
                // is empty and matches nothing.
                String sub = ret.substring(idx_amp + 1, idx_col);
                // -1 means unrecognized. It stays -1 for unknown names and for numbers that fail
                // to parse.
                int chr = -1;

                // The catch handles only NumberFormatException from parseInt, which covers "&#;"
                // and numbers too large for an int. In both cases chr stays -1 and the reference
                // is kept.
                try {
                    if (sub.startsWith("#")) {
                        // Only decimal digits are read. "&#x41;" makes parseInt throw, so it is
                        // kept, while "&#0065;" still gives 65. "&#-5;" parses to -5 and is kept
                        // by the lower bound of the range check.
                        chr = Integer.parseInt(sub.substring(1), 10);
                    } else if (ENTITY_MAP.containsKey(sub)) {
                        chr = ENTITY_MAP.get(sub);
                    }
                } catch (NumberFormatException e) {
                }

                // This copies the plain text from the last consumed point up to this '&',
                // including any '&' that was skipped earlier.
                stringBuffer.append(ret.substring(copied_up_to, idx_amp));
                // The scan moves past the ';' whether or not the reference decoded, because the
                // else branch writes the kept form back itself; "&foo;" comes out as "&foo;".
                copied_up_to = idx_col + 1;
                // Only values that fit in a single UTF-16 unit are decoded. For example,
                // "&#128512;" is above 65535 and stays as written.
                if (chr >= 0 && chr <= 65535) {
                    stringBuffer.append((char) chr);
                } else {
                    stringBuffer.append("&").append(sub).append(";");
                }
            }

            // Scanning follows the next '&' in the source, not in the output, so decoded text is
            // never decoded again. "&amp;lt;" becomes "&lt;", not "<".
            idx_amp = next_amp;
        }

        // This copies the tail after the last replaced reference. When nothing was replaced, the
        // tail is the whole source.
        stringBuffer.append(ret.substring(copied_up_to));
        return stringBuffer.toString();
    }
}
