/*
 * A leaf menu node; getKind reports KIND_ITEM and it adds no fields.
 */
package unnamed;

public class MenuGroupItem extends MenuNode {

	@Override
	public int getKind() {
		return KIND_ITEM;
	}
}
