/*
 * Deprecated ContextClient subclass that always passes 0 as the second constructor argument.
 */
package unnamed;

import android.content.Context;

@Deprecated
public class LegacyContextClient extends ContextClient {
    public LegacyContextClient(Context context) {
        super(context, 0);
    }
}
