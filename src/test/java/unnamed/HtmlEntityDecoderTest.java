package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlEntityDecoderTest {

    @Test
    public void singleAndDoubleArrowsDecodeToTheirOwnCharacters() {
        assertEquals("\u2190 \u2192 \u21D0 \u21D2", HtmlEntityDecoder.decode("&larr; &rarr; &lArr; &rArr;"));
    }
}
