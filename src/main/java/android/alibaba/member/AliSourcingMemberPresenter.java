/*
 * Holds checkMemberOrderPermission, whose empty body makes each call return at once.
 */
package android.alibaba.member;

public class AliSourcingMemberPresenter {

    public void checkMemberOrderPermission(){
    }
    
}
