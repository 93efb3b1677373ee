package unnamed;

import static org.junit.Assert.assertSame;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReadCountCallbackTest {

    @Test
    public void messagesOfAConversationThatIsNoTribePassOn() {
        final Object[] got = new Object[1];
        List<Object> messages = new ArrayList<Object>();
        new ReadCountCallback(null, new IWxCallback() {
            public void onSuccess(Object... result) { got[0] = result[0]; }
            public void onError(int code, String info) { }
            public void onProgress(int progress) { }
        }).onSuccess(messages);
        assertSame(messages, got[0]);
    }
}
