// Stand-in for the AWCN network SDK (anet): a host's horse-race (fastest connection) strategy.
package anet.channel.strategy;

public interface IHRStrategy {
    String getHost();
}
