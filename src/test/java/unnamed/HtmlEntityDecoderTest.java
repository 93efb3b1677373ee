package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlEntityDecoderTest {

    @Test
    public void singleAndDoubleArrowsDecodeToTheirOwnCharacters() {
        assertEquals("\u2190 \u2192 \u21D0 \u21D2", HtmlEntityDecoder.decode("&larr; &rarr; &lArr; &rArr;"));
    }

    @Test
    public void capitalLettersDecodeUnderTheirCapitalNames() {
        assertEquals("\u00C9cole \u00E9t\u00E9 \u03A3\u03C3", HtmlEntityDecoder.decode("&Eacute;cole &eacute;t&eacute; &Sigma;&sigma;"));
    }
}
