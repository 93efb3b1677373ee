package unnamed;

/**
 * What an API call's first step receives when its Observable is subscribed (ApiObservable). The
 * step builds the HttpRequest from its own arguments, so the input carries nothing else.
 */
public class ApiInput {
}
