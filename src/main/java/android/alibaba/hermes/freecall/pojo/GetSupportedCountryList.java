/*
 * Holds a list of supported countries under entity, typed as List, while freecallSupportedCountry
 * builds an ArrayList through getListBody.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;
import java.util.List;

public class GetSupportedCountryList implements Serializable {
    
    private List<GetSupportedCountryInfo> entity;

    public List<GetSupportedCountryInfo> getEntity() {
        return entity;
    }

    public void setEntity(List<GetSupportedCountryInfo> entity) {
        this.entity = entity;
    }
}
