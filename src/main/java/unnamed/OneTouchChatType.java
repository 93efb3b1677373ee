package unnamed;

import android.alibaba.hermes.im.model.impl.TextChattingType;

/**
 * The partner app's text row. It keeps the default text schema, so registering it replaces the
 * default text type under the type number that type had.
 */
public class OneTouchChatType extends TextChattingType {
}
