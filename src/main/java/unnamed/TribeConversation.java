package unnamed;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

/**
 * <strong>IMCORE群会话对象</strong>
 * <br>
 * 表示群聊会话。
 * <br>
 *
 */
public abstract class TribeConversation extends BaseConversation {
    /**
     * 获取该会话中的群对象
     *
     * @return 群对象
     */
    public abstract YWTribe getTribe();
}
