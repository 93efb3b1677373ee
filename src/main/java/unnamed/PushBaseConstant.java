package unnamed;

/**
 * Base of the push service's constants (see com.alibaba.tcms.PushConstant); the service itself
 * names its broadcast actions and keys there.
 */
public class PushBaseConstant {
}
