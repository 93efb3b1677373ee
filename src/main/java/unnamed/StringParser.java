package unnamed;

/**
 * A TCMS reply parser whose data is text (a channel number, a client id): the subclass turns the reply's "data" value
 * into the string in convertData.
 */
public abstract class StringParser extends TCMResultParser<String> {

    @Override
    public String parseData(Object json) {
        Object data = convertData(json);
        return data != null ? data.toString() : null;
    }

    protected abstract Object convertData(Object data);
}
