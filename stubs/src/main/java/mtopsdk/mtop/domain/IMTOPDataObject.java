// Stand-in for the MTOP SDK's request marker interface, mtopsdk.mtop.domain.IMTOPDataObject.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
