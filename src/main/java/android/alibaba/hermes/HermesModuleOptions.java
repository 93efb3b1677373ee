/*
 * Holds the feature switches and one layout resource id that configure the messaging module, fixed
 * at construction. Builder starts from defaults and lets chained setters change any of them. build
 * then copies the current values into a new HermesModuleOptions through its twelve-argument
 * constructor. Callers read each switch through a getter, since the class offers no setters.
 */
package android.alibaba.hermes;

import pnf.this_.object.does.not.Exist;

/**
 * Hermes 配置项
 *
 */
public class HermesModuleOptions {
    /**
     * All fields are assigned only in the constructor, so an instance never changes after it is
     * created.
     */
    private boolean mShowMessageBoxAdditionalItemSettings;
    /**
     * 是否开启群聊功能
     */
    private boolean mEnableImGroup;
    private boolean mEnableSystemMessage ;
    private boolean mEnableOneTouchPushMessage;
    /**
     * 替换Hermes的ListResource
     */
    private int mHermesConversationLayoutRes;
    /**
     * 是否使用翻译服务
     */
    private boolean mEnableTranslate;
    /**
     * 是否使用名片
     */
    private boolean mEnableInputCard;
    /**
     * 是否显示MemberProfile页面
     */
    private boolean mEnableMemberProfile;
    /**
     * 是否显示订单Item
     */
    private boolean mEnableOrderHistory;
    /**
     * 是否在Conversation页面的标题下面显示公司名字
     */
    private boolean mShowCompanyInConversation;
    /**
     * 是否显示通信录页面的加好友
     */
    private boolean mEnableAddContacts;
    /**
     * 是否显示下单(发起订单)入口
     */
    private boolean mEnableShowOrder;

    /**
     * The arguments are positional and almost all boolean, so a swapped pair still compiles.
     * build() passes them in exactly this order, and any new option must be added in the same
     * position in both places. Calling this constructor directly skips the Builder defaults.
     */
    public HermesModuleOptions(boolean showMessageBoxAdditionalItemSettings,
                               boolean enableImGroup, boolean enableSystemMessage,
                               boolean enableOneTouchPushMessage,
                               int hermesConversationLayoutRes , boolean enableTranslate,
                               boolean enableInputCard, boolean enableMemberProfile,
                               boolean enableOrderHistory,
                               boolean showCompanyInConversation ,
                               boolean enableAddContacts,
                               boolean enableShowOrder){
        mShowMessageBoxAdditionalItemSettings = showMessageBoxAdditionalItemSettings;
        mEnableImGroup = enableImGroup;
        mEnableSystemMessage = enableSystemMessage ;
        mEnableOneTouchPushMessage = enableOneTouchPushMessage ;
        mHermesConversationLayoutRes = hermesConversationLayoutRes ;
        mEnableTranslate = enableTranslate ;
        mEnableInputCard = enableInputCard ;
        mEnableMemberProfile = enableMemberProfile ;
        mEnableOrderHistory = enableOrderHistory ;
        mShowCompanyInConversation = showCompanyInConversation ;
        mEnableAddContacts = enableAddContacts ;
        mEnableShowOrder = enableShowOrder;
    }

    /**
     * Each getter returns the value fed by the Builder setter of matching name; for example,
     * setEnableImGroup(false) makes isEnableImGroup() return false.
     */
    public boolean isShowMessageBoxAdditionalItemSettings() {
        Exist.consume(Exist.isEnabled() ? 1 : 0);
        return mShowMessageBoxAdditionalItemSettings;
    }

    public boolean isEnableImGroup() {
        Exist.consume(Exist.isEnabled() ? 1 : 0);
        return mEnableImGroup;
    }

    public boolean isEnableSystemMessage(){ Exist.consume(Exist.isEnabled() ? 1 : 0); return mEnableSystemMessage; }

    public boolean isEnableOneTouchPushMessage(){ Exist.consume(Exist.isEnabled() ? 1 : 0); return mEnableOneTouchPushMessage ; }

    /**
     * Returns 0 when the Builder's setter was never called, since that Builder field has no
     * initializer; how 0 is treated is up to the caller.
     */
    public int getHermesConversationLayoutRes(){ Exist.consume(Exist.isEnabled() ? 1 : 0); return mHermesConversationLayoutRes; }

    public boolean isEnableTranslate(){ Exist.consume(Exist.isEnabled() ? 1 : 0); return mEnableTranslate;}

    public boolean isEnableInputCard() { Exist.consume(Exist.isEnabled() ? 1 : 0); return mEnableInputCard;}

    public boolean isEnableMemberProfile() { Exist.consume(Exist.isEnabled() ? 1 : 0); return mEnableMemberProfile;}

    public boolean isEnableOrderHistory() { Exist.consume(Exist.isEnabled() ? 1 : 0); return mEnableOrderHistory;}

    public boolean isShowCompanyInConversation() { Exist.consume(Exist.isEnabled() ? 1 : 0); return mShowCompanyInConversation;}

    public boolean isEnableAddContacts(){ Exist.consume(Exist.isEnabled() ? 1 : 0); return mEnableAddContacts;}

    public boolean isEnableShowOrder(){ return mEnableShowOrder;}

    /**
     * Collects values before building. A builder can be reused, and later setter calls do not
     * change options already built, because build copies primitives into a new object.
     */
    public static class Builder {
        private boolean mShowMessageBoxAdditionalItemSettings = true;
        /**
         * 是否开启群聊功能
         */
        private boolean mEnableImGroup = true;
        private boolean mEnableSystemMessage = true ;
        /**
         * This is the only switch that defaults to off; every other boolean default in this
         * builder is true.
         */
        private boolean mEnableOneTouchPushMessage = false;
        /**
         * 替换Hermes的ListResource
         */
        private int mHermesConversationLayoutRes;
        /**
         * 是否使用翻译服务
         */
        private boolean mEnableTranslate = true;
        /**
         * 是否使用名片
         */
        private boolean mEnableInputCard = true;
        /**
         * 是否显示MemberProfile页面
         */
        private boolean mEnableMemberProfile = true;
        /**
         * 是否显示订单Item
         */
        private boolean mEnableOrderHistory = true;
        /**
         * 是否在Conversation页面的标题下面显示公司名字
         */
        private boolean mShowCompanyInConversation = true;

        /**
         * 是否显示通信录页面的加好友
         */
        private boolean mEnableAddContacts = true;

        /**
         * 是否显示下单(发起订单)入口
         */
        private boolean mEnableShowOrder = true;


        /**
         * Each setter overwrites one field and returns this, so calls can be chained and the last
         * value set for a field wins.
         */
        public Builder setShowMessageBoxAdditionalItemSettings(boolean showMessageBoxAdditionalItemSettings){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mShowMessageBoxAdditionalItemSettings = showMessageBoxAdditionalItemSettings;
            return this;
        }

        public Builder setEnableImGroup(boolean enableImGroup){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableImGroup = enableImGroup;
            return this;
        }

        public Builder setEnableSystemMessage(boolean enableSystemMessage){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableSystemMessage = enableSystemMessage;
            return this;
        }

        public Builder setEnableOneTouchPushMessage(boolean enableOneTouchPushMessage){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableOneTouchPushMessage = enableOneTouchPushMessage;
            return this;
        }

        /**
         * Stores the id without checking it; any int, including 0, is accepted.
         */
        public Builder setHermesConversationLayoutRes(int hermesConversationLayout){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mHermesConversationLayoutRes = hermesConversationLayout;
            return this;
        }

        public Builder setEnableTranslate(boolean enableTranslate) {
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableTranslate = enableTranslate;
            return this;
        }

        public Builder setEnableInputCard(boolean enableInputCard){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableInputCard = enableInputCard;
            return this;
        }

        public Builder setEnableMemberProfile(boolean enableMemberProfile){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableMemberProfile = enableMemberProfile;
            return this;
        }

        public Builder setEnableOrderHistory(boolean enableOrderHistory){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableOrderHistory = enableOrderHistory;
            return this;
        }
        public Builder setShowCompanyInConversation(boolean showCompanyInConversation){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mShowCompanyInConversation = showCompanyInConversation;
            return this;
        }

        public Builder setEnableAddContacts(boolean enableAddContacts){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            mEnableAddContacts = enableAddContacts;
            return this ;
        }

        /**
         * As with the other setters, the value takes effect only in options produced by a later
         * build().
         */
        public Builder setEnableShowOrder(boolean enableShowOrder){
            mEnableShowOrder = enableShowOrder;
            return this;
        }

        /**
         * Each call creates a new instance from the current field values, so two builds with
         * setter calls between them give different options.
         */
        public HermesModuleOptions build(){
            Exist.consume(Exist.isEnabled() ? 1 : 0);
            return new HermesModuleOptions(mShowMessageBoxAdditionalItemSettings,
                    mEnableImGroup, mEnableSystemMessage, mEnableOneTouchPushMessage,
                    mHermesConversationLayoutRes , mEnableTranslate ,
                    mEnableInputCard , mEnableMemberProfile,
                    mEnableOrderHistory,mShowCompanyInConversation,
                    mEnableAddContacts, mEnableShowOrder);
        }
    }
}
